/*
 * Shows a spinner while a task is submitted. After three seconds it reveals an underlined button,
 * unless the caller has marked the work finished. The same button means cancel before
 * showSubmittingText is called and confirm after it. showSubmittingText swaps the label and sets
 * submitted, which decides which listener method a tap reaches. Back presses are swallowed, so the
 * button is the only user exit.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.TextViewUtil;
import com.dranonix.art.generator.utils.ThreadUtils;

import app.ui.binding.SubmitTaskLoadingBinding;

public class TaskSubmitDialog extends BaseDialog {

    /**
     * submitted picks onConfirm over onCancel when the button is tapped. finished only suppresses
     * the delayed reveal of the button.
     */
    private boolean submitted = false;
    private boolean finished = false;

    SubmitTaskLoadingBinding binding = SubmitTaskLoadingBinding.inflate(getLayoutInflater());

    public interface TaskSubmitListener {
        void onConfirm();
        void onCancel();
    }

    private TaskSubmitListener listener;

    public TaskSubmitDialog(Context c) {
        super(c);
    }

    private void setupListeners() {
        TextViewUtil.setUnderline(binding.tvBtnCancel);
        binding.tvBtnCancel.setOnClickListener(this::onConfirmClicked);
    }

    private void startLoadingAnimation() {
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        rotate.setInterpolator(new LinearInterpolator());
        binding.ivLoading.startAnimation(rotate);
        binding.tvBtnCancel.setVisibility(View.INVISIBLE);
        // Example: a task that calls markFinished at 2 s never shows the button. A task still
        // running at 3 s gets the button, provided the dialog is still showing.
        ThreadUtils.postToMainThreadDelayed(this::showButtonIfNotFinished, 3_000);
    }

    /**
     * Exactly one listener method runs per tap, chosen by submitted. The dialog is dismissed
     * afterwards even when no listener is set.
     */
    private void onConfirmClicked(View v) {
        if (listener != null) {
            if (submitted) {
                listener.onConfirm();
            } else {
                listener.onCancel();
            }
        }
        dismiss();
    }

    private void showButtonIfNotFinished() {
        if (isShowing() && !finished) {
            binding.tvBtnCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves a button that is already visible on screen; it only stops the pending reveal.
     */
    public void markFinished() {
        finished = true;
    }

    public void setListener(TaskSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        startLoadingAnimation();
        setupListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showSubmittingText() {
        binding.tvBtnCancel.setText(R.string.dialog_submit_task_loading_waiting_bg);
        submitted = true;
    }
}
