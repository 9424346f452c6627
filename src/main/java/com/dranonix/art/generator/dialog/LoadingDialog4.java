/*
 * Shows a loading dialog with an animated icon and a message, and forwards taps on its cancel text
 * to an optional callback. The dialog does not close itself on cancel; what happens next is up to
 * the callback.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import app.ui.binding.ExportingDialogBinding;

import com.dranonix.art.generator.cn.R;

public class LoadingDialog4 extends BaseDialog {

    ExportingDialogBinding binding;

    private String message;
    private CancelCallback callback;

    public LoadingDialog4(Context context, String message) {
        super(context);
        this.message = message;
        binding = ExportingDialogBinding.inflate(getLayoutInflater());
    }

    private void bindClicks() {
        binding.tvCancel.setOnClickListener(this::onCancelClicked);
    }

    /**
     * The linear interpolator runs the loading animation at a constant rate. The message is also
     * set here, so it is read when onCreate runs.
     */
    private void startSpinner() {
        Animation loading = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        loading.setInterpolator(new LinearInterpolator());
        binding.ivLoading.startAnimation(loading);
        binding.tvMessage.setText(message);
    }

    private void onCancelClicked(View view) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * May be set before or after the dialog is shown, because the click handler reads the field at
     * the moment of the tap.
     */
    public void setCallback(CancelCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        startSpinner();
        bindClicks();
    }

    public interface CancelCallback {
        void onCancel();
    }
}
