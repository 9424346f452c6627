package com.dranonix.art.generator.view.p5js;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;

/**
 * A numeric parameter of a p5.js template (edit types 2, 4): an int parameter (valueType 1) slides
 * over 0..100, a float one over 0..1 in hundredths.
 */
public class SliderEditView extends LinearLayout {
    public interface OnValueChangeListener {
        void onValueChanged(String key, float value);
    }

    private static final int STEPS = 100;
    private final TextView label;
    private final SeekBar seekBar;
    private P5JSTemplate.P5JSTemplateElement param;
    private OnValueChangeListener listener;

    public SliderEditView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        label = new TextView(context);
        seekBar = new SeekBar(context);
        seekBar.setMax(STEPS);
        addView(label);
        addView(seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            /** The value is reported once, when the finger lifts. */
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null && param != null) {
                    listener.onValueChanged(param.paramName, toValue(bar.getProgress()));
                }
            }
        });
    }

    private float toValue(int progress) {
        return param.valueType == 1 ? progress : progress / (float) STEPS;
    }

    public void setParam(P5JSTemplate.P5JSTemplateElement param) {
        this.param = param;
        label.setText(param.paramName);
        refresh();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the parameter's current value. */
    public void refresh() {
        if (param != null && param.value instanceof Number) {
            float v = ((Number) param.value).floatValue();
            seekBar.setProgress(Math.round(param.valueType == 1 ? v : v * STEPS));
        }
    }
}
