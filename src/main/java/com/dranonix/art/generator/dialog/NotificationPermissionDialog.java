/*
 * Two-button prompt in the shared two-button layout. The title is hidden, and the message and
 * confirm label come from string resources. Either button first animates the dialog out, then
 * calls the matching Callback method if one is set.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dranonix.art.generator.cn.R;

import app.ui.binding.DialogCommonTwoBtnBinding;

/**
 * Asks the user to allow notifications so a running task can report back: one button opens the
 * settings, the other cancels.
 */
public class NotificationPermissionDialog extends BaseDialog {

    public interface Callback {
        void onOpenSettings();

        void onCancel();
    }

    /**
     * Field initialisers run after the BaseDialog constructor returns, so getLayoutInflater
     * already has the dialog's context here.
     */
    private final DialogCommonTwoBtnBinding binding = DialogCommonTwoBtnBinding.inflate(getLayoutInflater());
    /**
     * Optional; with no callback set, both buttons only animate the dialog out.
     */
    private Callback callback;

    public NotificationPermissionDialog(Context context) {
        super(context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        binding.tvTitle.setVisibility(View.GONE);
        binding.tvMessage.setText(R.string.open_premission_setting);
        binding.tvBtnDone.setText(R.string.dialog_wechat_bind_tip_btn);
        binding.tvBtnDone.setOnClickListener(v -> {
            // The dialog starts closing before the settings are requested, so the prompt is not
            // left on top of whatever onOpenSettings opens.
            animateOut();
            if (callback != null) {
                callback.onOpenSettings();
            }
        });
        binding.tvBtnCancel.setOnClickListener(v -> {
            animateOut();
            if (callback != null) {
                callback.onCancel();
            }
        });
    }
}
