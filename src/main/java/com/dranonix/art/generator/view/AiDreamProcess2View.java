/*
 * Shows a three-step progress row whose lit steps and blinking icon follow a draft's state from
 * AiDreamDraftViewModel. initViews sizes the three step containers equally and draws the initial
 * state. Only when hosted by AiDreamLoading3Activity does it subscribe to the view model's
 * finishEvent, so that each event redraws. refreshState turns the draft's lineart state and
 * progress into a display state and restarts a 500 ms timer that blinks the waiting step's icon
 * and repaints the others on every tick. The timer runs until stopBlinking is called.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import app.ui.binding.AiDreamLoadingBinding4;

import com.dranonix.art.generator.activity.AiDreamLoading3Activity;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.vm.AiDreamDraftViewModel;

public class AiDreamProcess2View extends RelativeLayout {
    private AiDreamLoadingBinding4 binding;
    /**
     * Computed once when the class loads: screen width minus 60, 48 and 4 dp, split into three. If
     * dpToPx gives 180, 144 and 12 px on a 1080 px screen, each item is (1080 - 336) / 3 = 248 px.
     */
    private static final int ITEM_WIDTH = (DensityUtils.getScreenWidthCached() - DensityUtils.dpToPx(20 * 3) - DensityUtils.dpToPx(16 * 3) - DensityUtils.dpToPx(2 * 2)) / 3;

    public AiDreamProcess2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private CountDownTimer timer;
    private AiDreamDraftViewModel viewModel;

    /**
     * refreshState runs before viewModel is assigned, so the first draw always uses state 0.
     */
    private void initViews() {
        binding = AiDreamLoadingBinding4.inflate(LayoutInflater.from(getContext()), this, true);
        ViewGroup.LayoutParams params1 = binding.rlProcessLine.getLayoutParams();
        params1.width = ITEM_WIDTH;
        binding.rlProcessLine.setLayoutParams(params1);

        ViewGroup.LayoutParams params2 = binding.rlProcessDraw.getLayoutParams();
        params2.width = ITEM_WIDTH;
        binding.rlProcessDraw.setLayoutParams(params2);

        ViewGroup.LayoutParams params3 = binding.rlEnhanceDraw.getLayoutParams();
        params3.width = ITEM_WIDTH;
        binding.rlEnhanceDraw.setLayoutParams(params3);
        refreshState();
        // Posted so the text views are selected on a later main-thread pass, after inflation and
        // the initial setup finish.
        this.binding.getRoot().post(this::selectAllSteps);

        if (getContext() instanceof AiDreamLoading3Activity) {
            // The activity's stateHolder must already hold a value. The observer is bound to the
            // activity's lifecycle, so events stop once it is destroyed.
            viewModel = ((AiDreamLoading3Activity) getContext()).stateHolder.getValue().get(AiDreamDraftViewModel.class);
            viewModel.finishEvent.observe((LifecycleOwner) getContext(), this::onDraftChanged);
        }
    }

    private void selectAllSteps() {
        binding.tvProcessLine.setSelected(true);
        binding.tvProcessDraw.setSelected(true);
        binding.tvEnhanceDraw.setSelected(true);

    }

    /**
     * 根据草稿线稿状态和进度返回显示状态：0、1 或 2
     */
    private int getOnStateType() {
        // A missing view model or draft, or any lineart state other than 0, 1 or 2, falls through
        // to 0. For lineart state 0 with progress 35 the result is 1, and lineart state 2 gives 2
        // whatever the progress. progress is unboxed, so it must hold a value whenever
        // lineartDraftState is 0.
        if (viewModel != null && viewModel.draftLiveData.getValue() != null) {
            AiDreamDraft bean = viewModel.draftLiveData.getValue();
            if (bean.lineartDraftState == 0 && viewModel.progress.getValue() == 0) {
                return 0;
            } else if (bean.lineartDraftState == 0 && viewModel.progress.getValue() != 0) {
                return 1;
            } else if (bean.lineartDraftState == 1 || bean.lineartDraftState == 2) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * The event's value is ignored; any emission just redraws from the current draft.
     */
    private void onDraftChanged(Boolean integer) {
        this.refreshState();
    }

    /**
     * States 0 and 1 render the same, with only the line step lit. State 2 also lights the draw
     * step and ivWaitBeautify. Either way the blink timer is restarted.
     */
    private void refreshState() {
        int stateType = getOnStateType();
        if (stateType == 0 || stateType == 1) {
            binding.rlProcessLine.setSelected(true);
            binding.tvProcessLine.setTextColor(Color.parseColor("#EDFEFA"));
            binding.rlProcessDraw.setSelected(false);
            binding.tvProcessDraw.setTextColor(Color.parseColor("#C3C3C6"));
            binding.ivWaitPaint.setSelected(false);
            binding.rlEnhanceDraw.setSelected(false);
            binding.tvEnhanceDraw.setTextColor(Color.parseColor("#C3C3C6"));
            startBlinking();
        } else if (stateType == 2) {
            binding.rlProcessLine.setSelected(true);
            binding.tvProcessLine.setTextColor(Color.parseColor("#EDFEFA"));
            binding.ivWaitBeautify.setSelected(true);
            binding.rlProcessDraw.setSelected(true);
            binding.tvProcessDraw.setTextColor(Color.parseColor("#EDFEFA"));
            binding.rlEnhanceDraw.setSelected(false);
            binding.tvEnhanceDraw.setTextColor(Color.parseColor("#C3C3C6"));
            startBlinking();
        }
    }

    private void startBlinking() {
        if (timer != null) {
            stopBlinking();
        }
        // A Long.MAX_VALUE duration makes the countdown effectively endless, so only cancel stops
        // it.
        timer = new CountDownTimer(Long.MAX_VALUE, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Locks on the timer object. Each tick re-reads the state, so blinking follows the
                // view model without another refresh: ivWaitBeautify toggles for states 0 and 1,
                // and ivWaitPaint for state 2.
                synchronized (this) {
                    int stateType = getOnStateType();
                    if (stateType == 0 || stateType == 1) {
                        binding.ivWaitBeautify.setSelected(!binding.ivWaitBeautify.isSelected());
                        binding.rlProcessLine.setSelected(true);
                        binding.tvProcessLine.setTextColor(Color.parseColor("#EDFEFA"));
                        binding.rlProcessDraw.setSelected(false);
                        binding.tvProcessDraw.setTextColor(Color.parseColor("#C3C3C6"));
                        binding.ivWaitPaint.setSelected(false);
                        binding.rlEnhanceDraw.setSelected(false);
                        binding.tvEnhanceDraw.setTextColor(Color.parseColor("#C3C3C6"));
                    } else if (stateType == 2) {
                        binding.ivWaitPaint.setSelected(!binding.ivWaitPaint.isSelected());
                        binding.rlProcessLine.setSelected(true);
                        binding.tvProcessLine.setTextColor(Color.parseColor("#EDFEFA"));
                        binding.ivWaitBeautify.setSelected(true);
                        binding.rlProcessDraw.setSelected(true);
                        binding.tvProcessDraw.setTextColor(Color.parseColor("#EDFEFA"));
                        binding.rlEnhanceDraw.setSelected(false);
                        binding.tvEnhanceDraw.setTextColor(Color.parseColor("#C3C3C6"));
                    }

                }
            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();
    }

    /**
     * Public so the owner can end the ticks. Apart from replacing the timer in startBlinking,
     * nothing in this class cancels it.
     */
    public void stopBlinking() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
