/*
 * Shows the variation settings over an activity and turns the slider position into a strength
 * value. The chosen strength and a retry signal go back through the EditViewModel scoped to that
 * activity, so the dialog keeps no result of its own.
 */
package com.dranonix.art.generator.dialog;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.rangeSeekBar.RangeSeekBar;
import com.dranonix.art.generator.vm.EditViewModel;

import java.util.Arrays;
import java.util.List;

import app.ui.binding.MicroPaintingSettingsBinding;
import listener.EmptyRangeSeekBarListener;

/**
 * The variation (micro-painting) settings of a finished dream, as a dialog over the save page: the
 * result image (the page's EditViewModel query), a five-step strength and the start button with
 * the draft's points. Start stores the strength as the page's threshold and fires its retryEvent,
 * which redraws with it; the same steps as MicroPaintingSettingActivity.
 */
public class AiDreamVariationDialog extends BaseDialog {
    /**
     * Indexed in step with INTENSITY_LABELS: slider step i selects strength INTENSITY_VALUES[i]
     * and label INTENSITY_LABELS[i], so the two must keep the same length.
     */
    private static final List<Float> INTENSITY_VALUES = Arrays.asList(0.05f, 0.1f, 0.2f, 0.3f, 0.4f);
    private static final int[] INTENSITY_LABELS = {
            R.string.variation_instensity_1, R.string.variation_instensity_2, R.string.variation_instensity_3,
            R.string.variation_instensity_4, R.string.variation_instensity_5};

    /**
     * Inflated in a field initializer, which runs after super(activity) returns, so
     * getLayoutInflater already has the dialog's context.
     */
    private final MicroPaintingSettingsBinding binding = MicroPaintingSettingsBinding.inflate(getLayoutInflater());
    private final EditViewModel editViewModel;
    private final AiDreamDraft draft;
    /**
     * Step 2, strength 0.2. onCreate sets it again through setIntensityIndex so the label matches.
     */
    private int intensityIndex = 2;

    public AiDreamVariationDialog(AppCompatActivity activity, AiDreamDraft draft) {
        super(activity);
        this.draft = draft;
        this.editViewModel = new ViewModelProvider(activity).get(EditViewModel.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        String imagePath = editViewModel.query.getValue();
        if (imagePath != null) {
            Glide.with(binding.ivImage).load(imagePath).into(binding.ivImage);
        }
        setIntensityIndex(2);
        // Places the thumb at the start of the current step, the inverse of the division in
        // onRangeChanged.
        binding.rsbStrength.setProgress(intensityIndex * binding.rsbStrength.getMaxProgress() / binding.rsbStrength.getSteps());
        binding.rsbStrength.setOnRangeChangedListener(new EmptyRangeSeekBarListener() {
            @Override
            public void onRangeChanged(RangeSeekBar seekBar, float min, float max, boolean fromUser) {
                // Dividing the progress by the width of one step gives the step index, truncated
                // toward zero by the int cast. For example, progress 50 with a step width of 25
                // gives index 2.
                setIntensityIndex((int) (seekBar.getLeftSeekBar().getProgress() / (seekBar.getMaxProgress() / seekBar.getSteps())));
            }
        });
        binding.btnStart.setLocked(false);
        binding.btnStart.setUseRewardPoints(draft.getPointsDemand());
        binding.btnStart.setSelected(true);
        binding.btnStart.setOnClickListener(v -> start());
        binding.btnClose.setOnClickListener(v -> animateOut());
        binding.viewBg.setOnClickListener(v -> animateOut());
    }

    private void setIntensityIndex(int index) {
        // Clamps to 0..4, so a progress at or past the last step, or a negative one, still maps to
        // a valid strength and label.
        intensityIndex = Math.max(0, Math.min(index, INTENSITY_VALUES.size() - 1));
        binding.tvStrength.setText(INTENSITY_LABELS[intensityIndex]);
    }

    private void start() {
        // threshold is set before retryEvent fires, so anything that reacts to retryEvent and
        // reads threshold already sees the chosen strength.
        editViewModel.threshold.setValue(INTENSITY_VALUES.get(intensityIndex));
        dismiss();
        editViewModel.retryEvent.setValue(true);
    }
}
