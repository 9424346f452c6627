/*
 * Shows a spinning loading indicator with a cancel button. The button stays hidden for ten
 * seconds, then appears only if loading has not been marked finished. Callers call
 * markLoadingFinished when their work completes and may register a close callback that runs on a
 * button tap. The back key is swallowed, so the button is the only user exit.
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
import com.dranonix.art.generator.utils.ThreadUtils;

import app.ui.binding.DialogSubmitEnhanceTaskLoadingBinding;

public class LoadingButtonDialog extends BaseDialog {

    /**
     * Set only by markLoadingFinished and never reset. The delayed check reads it to decide
     * whether to reveal the button.
     */
    private boolean loadingFinished = false;

    DialogSubmitEnhanceTaskLoadingBinding binding = DialogSubmitEnhanceTaskLoadingBinding.inflate(getLayoutInflater());
    private Runnable onCloseCallback;

    public LoadingButtonDialog(Context c) {
        super(c);
    }

    private void setupListeners() {
        binding.tvBtnCancel.setOnClickListener(this::onConfirmClicked);
    }

    private void startLoadingAnimation() {

        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        rotate.setInterpolator(new LinearInterpolator());
        binding.ivLoading.startAnimation(rotate);
        binding.tvBtnCancel.setVisibility(View.INVISIBLE);
        // Example: shown at t=0, the button appears at t=10 s unless markLoadingFinished ran first
        // or the dialog stopped showing. The runnable is always posted, so the check inside it
        // does the filtering.
        ThreadUtils.postToMainThreadDelayed(this::showButtonIfNotFinished, 10_000);
    }

    /**
     * The close callback runs before dismiss, so the caller can stop its work while the dialog is
     * still open.
     */
    private void onConfirmClicked(View v) {
        if (onCloseCallback != null) {
            onCloseCallback.run();
        }
        dismiss();
    }

    private void showButtonIfNotFinished() {
        if (isShowing() && !loadingFinished) {
            binding.tvBtnCancel.setVisibility(View.VISIBLE);
        }
    }

    public void markLoadingFinished() {
        loadingFinished = true;
        // The button is also hidden right away, which covers the case where the ten-second reveal
        // has already happened.
        binding.tvBtnCancel.setVisibility(View.INVISIBLE);
    }

    public void setCloseCallback(Runnable onCloseCallback) {
        this.onCloseCallback = onCloseCallback;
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

}
