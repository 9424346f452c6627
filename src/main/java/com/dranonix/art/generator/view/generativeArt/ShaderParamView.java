package com.dranonix.art.generator.view.generativeArt;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dranonix.art.generator.bean.project.GenerativeArtBlock;
import com.weltetec.artblocks.param.ArtBlockParamConfig;

/**
 * The detail-adjust panel of one generative effect, laid over the editor's bottom area: a slider
 * per parameter (its count steps over the parameter's range), a delete button and a done button.
 * A tap above the panel finishes the adjustment as done does.
 */
public class ShaderParamView extends FrameLayout {
    private final LinearLayout rows;
    private Listener listener;
    private GenerativeArtBlock block;
    private boolean finished;

    public ShaderParamView(Context context, int panelHeight) {
        super(context);
        int padding = dp(12);
        setOnClickListener(v -> finish());

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.parseColor("#1E1E22"));
        panel.setPadding(padding, padding, padding, padding);
        panel.setClickable(true);
        addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        ImageButton delete = new ImageButton(context);
        delete.setImageResource(android.R.drawable.ic_menu_delete);
        delete.setBackgroundColor(Color.TRANSPARENT);
        delete.setOnClickListener(v -> onDeleteClicked());
        bar.addView(delete);
        bar.addView(new FrameLayout(context), new LinearLayout.LayoutParams(0, 1, 1f));
        Button done = new Button(context);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> finish());
        bar.addView(done);
        panel.addView(bar);

        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        panel.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** One labelled slider per parameter of the effect, at its current slider value. */
    public void bind(GenerativeArtBlock target) {
        block = target;
        rows.removeAllViews();
        if (target == null) {
            return;
        }
        for (ArtBlockParamConfig config : target.paramConfigs) {
            TextView label = new TextView(getContext());
            label.setText(config.getDisplayName());
            label.setTextColor(Color.WHITE);
            rows.addView(label);

            SeekBar slider = new SeekBar(getContext());
            int steps = Math.max(1, config.getCount());
            slider.setMax(steps);
            slider.setProgress(Math.round(config.getSliderValue() * steps));
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!fromUser) {
                        return;
                    }
                    config.setSliderValue(progress / (float) steps);
                    if (listener != null) {
                        listener.onParamChanging();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            rows.addView(slider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void onDeleteClicked() {
        if (finished) {
            return;
        }
        finished = true;
        removeFromParent();
        if (listener != null && block != null) {
            listener.onDelete(block);
        }
    }

    /** Closes the panel once; the listener then compares the effect with its state before. */
    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        removeFromParent();
        if (listener != null) {
            listener.onAdjustFinished();
        }
    }

    private void removeFromParent() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public interface Listener {
        void onDelete(GenerativeArtBlock shape);

        void onParamChanging();

        void onAdjustFinished();
    }
}
