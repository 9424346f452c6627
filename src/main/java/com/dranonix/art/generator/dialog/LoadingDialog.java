/*
 * Modal spinner dialog with a cancel button. onCreate inflates the layout, spins ivLoading with a
 * linear loading animation and wires the cancel button, which animates the dialog out and then
 * calls the optional ClickCallback. The spin restarts each time the window attaches and is cleared
 * on detach, and the back key is always consumed.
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

import app.ui.binding.DialogProcessingImagesBinding;

public class LoadingDialog extends BaseDialog {

    /**
     * Inflated when the instance is built, so the views exist before onCreate sets them as
     * content.
     */
    DialogProcessingImagesBinding binding = DialogProcessingImagesBinding.inflate(getLayoutInflater());
    private ClickCallback callback;
    private String text = "";

    public interface ClickCallback {
        void onClick();
    }

    /**
     * This constructor stores the callback that the cancel button runs after animateOut.
     */
    public LoadingDialog(Context context, ClickCallback callback) {
        super(context);
        this.callback = callback;
    }

    /** A loading dialog with no cancel action; cancelable lets a touch outside close it. */
    public LoadingDialog(Context context, String text, boolean cancelable) {
        super(context);
        this.text = text;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        startLoadingAnimation();
        bindListeners();
    }

    private void startLoadingAnimation() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        binding.ivLoading.startAnimation(rotateAnimation);
    }

    private void bindListeners() {
        binding.tvBtnCancel.setOnClickListener(this::onCloseClicked);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        binding.ivLoading.startAnimation(rotateAnimation);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        binding.ivLoading.clearAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onCloseClicked(View view) {
        // animateOut is only started here, so the callback runs while the dialog is still closing.
        this.animateOut();
        if (callback != null) callback.onClick();
    }
}
