/*
 * Fills the shared message layout with the bind prompt from string resources and hides its image
 * area. Creating the view records through AppSpHelper that the tip was shown. The close icon only
 * dismisses; the main button dismisses and then opens SettingActivity.
 */
package com.dranonix.art.generator.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dranonix.art.generator.activity.SettingActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.AppSpHelper;

import app.ui.binding.MessageDialogBinding6;

/** Asks a user signed in without WeChat to bind it; the button opens the account settings. */
public class WechatBindTipDialog extends BaseDialog {

    private final MessageDialogBinding6 binding;

    public WechatBindTipDialog(Context context) {
        super(context);
        binding = MessageDialogBinding6.bind(getLayoutInflater().inflate(R.layout.message_dialog, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        // Offered once: showing it counts.
        AppSpHelper.markWechatBindTipShown();
        binding.flDisplay.setVisibility(View.GONE);
        binding.tvTitle.setText(R.string.dialog_wechat_bind_tip_title);
        binding.tvMessage.setText(R.string.dialog_wechat_bind_tip_message);
        binding.tvBtnOk.setText(R.string.dialog_wechat_bind_tip_btn);
        binding.ivCancel.setOnClickListener(v -> dismiss());
        binding.tvBtnOk.setOnClickListener(v -> {
            dismiss();
            // SettingActivity is launched only when the dialog's context is an Activity; with any
            // other context the button just closes the dialog.
            if (getContext() instanceof Activity) SettingActivity.launch((Activity) getContext());
        });
    }
}
