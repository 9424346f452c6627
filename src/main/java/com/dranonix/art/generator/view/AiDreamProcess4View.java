/*
 * Shows a four-step progress row driven by an integer state set from outside. setState redraws
 * only on a change: each state lights the steps up to its stage and restarts a 500 ms timer that
 * blinks the next stage's wait icon. The timer is tied to the window: detaching cancels it, and
 * reattaching restarts it when the state is between 0 and 4. The initial state of -1 draws nothing
 * and starts no timer.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ui.binding.AiDreamLoadingBinding2;

import com.dranonix.art.generator.utils.DensityUtils;

public class AiDreamProcess4View extends RelativeLayout {
    private AiDreamLoadingBinding2 binding;
    /**
     * Screen width minus 60, 72 and 6 dp, split into four. If dpToPx gives 180, 216 and 18 px on a
     * 1080 px screen, each item is 666 / 4 = 166 px after integer division.
     */
    private static final int ITEM_WIDTH = (DensityUtils.getScreenWidthCached() - DensityUtils.dpToPx(20 * 3) - DensityUtils.dpToPx(24 * 3) - DensityUtils.dpToPx(2 * 3)) / 4;

    public AiDreamProcess4View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private CountDownTimer timer;

    /**
     * -1 means no state yet. Only 0 to 4 have styles; other values leave the views and timer
     * unchanged.
     */
    private int state = -1;

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check avoids replacing a timer that setState already started before attach, and
        // the range check skips states that have no styles.
        if (timer == null && state >= 0 && state <= 4) {
            startBlinking();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless timer while off-window; onAttachedToWindow brings it back.
        stopTimer();
        super.onDetachedFromWindow();
    }

    private void initViews() {
        binding = AiDreamLoadingBinding2.inflate(LayoutInflater.from(getContext()), this, true);
        ViewGroup.LayoutParams params1 = binding.enterProcessLayout.getLayoutParams();
        params1.width = ITEM_WIDTH;
        binding.enterProcessLayout.setLayoutParams(params1);
        ViewGroup.LayoutParams params2 = binding.lineProcessLayout.getLayoutParams();
        params2.width = ITEM_WIDTH;
        binding.lineProcessLayout.setLayoutParams(params2);
        ViewGroup.LayoutParams params3 = binding.drawProcessLayout.getLayoutParams();
        params3.width = ITEM_WIDTH;
        binding.drawProcessLayout.setLayoutParams(params3);
        ViewGroup.LayoutParams params4 = binding.downloadProcessLayout.getLayoutParams();
        params4.width = ITEM_WIDTH;
        binding.downloadProcessLayout.setLayoutParams(params4);
        // state is still -1 here, so this draws nothing and starts no timer.
        updateStepStyles();
        this.binding.getRoot().post(this::selectAll);
    }

    private void selectAll() {
        binding.enterProcessText.setSelected(true);
        binding.lineProcessText.setSelected(true);
        binding.drawProcessText.setSelected(true);
        binding.downloadProcessText.setSelected(true);
    }


    /**
     * Each state lights every step up to its stage: 0 lights the enter step, 1 adds the line step
     * and queue icon, 2 adds the draw step and paint icon, and 3 and 4 light everything. Icons of
     * later stages are cleared, except waitQueueIcon in state 0, which the timer blinks from
     * whatever it was.
     */
    private void updateStepStyles() {
        if (state == 0) {
            binding.enterProcessLayout.setSelected(true);
            binding.enterProcessText.setTextColor(Color.parseColor("#EDFEFA"));
            binding.lineProcessLayout.setSelected(false);
            binding.lineProcessText.setTextColor(Color.parseColor("#C3C3C6"));
            binding.waitPaintIcon.setSelected(false);
            binding.drawProcessLayout.setSelected(false);
            binding.drawProcessText.setTextColor(Color.parseColor("#C3C3C6"));
            binding.waitDownloadIcon.setSelected(false);
            binding.downloadProcessLayout.setSelected(false);
            binding.downloadProcessText.setTextColor(Color.parseColor("#C3C3C6"));
            startBlinking();
        } else if (state == 1) {
            binding.enterProcessLayout.setSelected(true);
            binding.enterProcessText.setTextColor(Color.parseColor("#EDFEFA"));
            binding.waitQueueIcon.setSelected(true);
            binding.lineProcessLayout.setSelected(true);
            binding.lineProcessText.setTextColor(Color.parseColor("#EDFEFA"));
            binding.drawProcessLayout.setSelected(false);
            binding.drawProcessText.setTextColor(Color.parseColor("#C3C3C6"));
            binding.waitDownloadIcon.setSelected(false);
            binding.downloadProcessLayout.setSelected(false);
            binding.downloadProcessText.setTextColor(Color.parseColor("#C3C3C6"));
            startBlinking();
        } else if (state == 2) {
            binding.enterProcessLayout.setSelected(true);
            binding.enterProcessText.setTextColor(Color.parseColor("#EDFEFA"));
            binding.waitQueueIcon.setSelected(true);
            binding.lineProcessLayout.setSelected(true);
            binding.lineProcessText.setTextColor(Color.parseColor("#EDFEFA"));
            binding.waitPaintIcon.setSelected(true);
            binding.drawProcessLayout.setSelected(true);
            binding.drawProcessText.setTextColor(Color.parseColor("#EDFEFA"));
            binding.downloadProcessLayout.setSelected(false);
            binding.downloadProcessText.setTextColor(Color.parseColor("#C3C3C6"));
            startBlinking();
        } else if (state == 3 || state == 4) {
            binding.enterProcessLayout.setSelected(true);
            binding.enterProcessText.setTextColor(Color.parseColor("#EDFEFA"));
            binding.waitQueueIcon.setSelected(true);
            binding.lineProcessLayout.setSelected(true);
            binding.lineProcessText.setTextColor(Color.parseColor("#EDFEFA"));
            binding.waitPaintIcon.setSelected(true);
            binding.drawProcessLayout.setSelected(true);
            binding.drawProcessText.setTextColor(Color.parseColor("#EDFEFA"));
            binding.waitDownloadIcon.setSelected(true);
            binding.downloadProcessLayout.setSelected(true);
            binding.downloadProcessText.setTextColor(Color.parseColor("#EDFEFA"));
            startBlinking();
        }
    }

    private void startBlinking() {
        if (timer != null) {
            stopTimer();
        }
        // A Long.MAX_VALUE duration runs until cancelled.
        timer = new CountDownTimer(Long.MAX_VALUE, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Reads the field on every tick: state 0 blinks waitQueueIcon, 1 blinks
                // waitPaintIcon and 2 blinks waitDownloadIcon. In states 3 and 4 the timer keeps
                // ticking but changes nothing.
                synchronized (this) {
                    if (state == 0) {
                        binding.waitQueueIcon.setSelected(!binding.waitQueueIcon.isSelected());
                    } else if (state == 1) {
                        binding.waitPaintIcon.setSelected(!binding.waitPaintIcon.isSelected());
                    } else if (state == 2) {
                        binding.waitDownloadIcon.setSelected(!binding.waitDownloadIcon.isSelected());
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
     * Repeated values are ignored, so setting the same state again neither restarts the timer nor
     * resets a blinking icon.
     */
    public void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        updateStepStyles();
    }
}
