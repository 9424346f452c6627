package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.dranonix.art.generator.cn.R;

import app.ui.binding.SaveLoadingDialogBinding;

/**
 * Progress dialog for saving (or enhancing) an image: a spinner with a cancel button while the
 * work runs, then a short success state before it closes; a failed save closes it at once.
 */
public class LoadingDialog2 extends BaseDialog {

    public interface Listener {
        void onCancel();

        void onDismiss();
    }

    /** How long the success state stays on screen before the dialog closes. */
    private static final long SUCCESS_SHOW_MS = 1000L;

    private final SaveLoadingDialogBinding binding;
    private final Runnable delayedDismiss = this::dismissSafely;
    private Listener listener;

    public LoadingDialog2(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        binding = SaveLoadingDialogBinding.inflate(getLayoutInflater());
        setOnDismissListener(d -> {
            if (this.listener != null) this.listener.onDismiss();
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Back to the spinner, ready for another save. */
    public void resetState() {
        binding.getRoot().removeCallbacks(delayedDismiss);
        binding.rlSaveLoading.setVisibility(View.VISIBLE);
        binding.rlSaveSuccess.setVisibility(View.GONE);
        binding.ivSaveSuccess.setVisibility(View.GONE);
        binding.cancel.setVisibility(View.VISIBLE);
        binding.loading.setVisibility(View.VISIBLE);
        startSpinner();
    }

    /** The spinner while an enhanced copy is produced before saving. */
    public void showEnhanceProgress() {
        resetState();
        binding.tvTitle.setText(R.string.btn_ai_enhance);
    }

    /** Success shows the saved state briefly; failure closes the dialog. */
    public void showSaveResult(boolean success) {
        if (!success) {
            dismissSafely();
            return;
        }
        binding.loading.clearAnimation();
        binding.loading.setVisibility(View.GONE);
        binding.cancel.setVisibility(View.GONE);
        binding.rlSaveLoading.setVisibility(View.GONE);
        binding.rlSaveSuccess.setVisibility(View.VISIBLE);
        binding.ivSaveSuccess.setVisibility(View.VISIBLE);
        binding.tvTitle2.setText(R.string.Project_Saved);
        binding.getRoot().postDelayed(delayedDismiss, SUCCESS_SHOW_MS);
    }

    private void dismissSafely() {
        if (isShowing()) {
            try {
                dismiss();
            } catch (IllegalArgumentException e) {
                // The window was already detached with its activity.
                e.printStackTrace();
            }
        }
    }

    private void startSpinner() {
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        rotate.setInterpolator(new LinearInterpolator());
        binding.loading.startAnimation(rotate);
    }

    private void onCancelClicked(View v) {
        if (listener != null) listener.onCancel();
        dismissSafely();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        setCanceledOnTouchOutside(false);
        binding.cancel.setOnClickListener(this::onCancelClicked);
        resetState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not interrupt a save; only the cancel button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event);
    }
}
