/*
 * Tip dialog that formats dialog_restore_service_tip_message with GenerateManager's stop end time,
 * highlights that date, and turns the agreement key phrase into a link that opens the user
 * agreement through LocalHtmlActivity. Both buttons only animate the dialog out, and the back key
 * is consumed, so back cannot close it.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dranonix.art.generator.activity.LocalHtmlActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.utils.DateUtils;
import com.dranonix.art.generator.utils.TextViewUtil;

import app.ui.binding.RestoreServiceDialogBinding;

public class ServiceTipDialog extends BaseDialog {

    RestoreServiceDialogBinding binding = RestoreServiceDialogBinding.inflate(getLayoutInflater());

    public ServiceTipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        bindTexts();
        bindListeners();
    }

    private void bindTexts() {
        TextViewUtil.setClickableText(binding.agreementTextView, getContext().getString(R.string.dialog_stop_service_tip_agreement), getContext().getString(R.string.dialog_stop_service_tip_agreement_key), Color.parseColor("#BBC7F1"), this::openServiceAgreement);
        // The formatted date is used both in the message and as the highlighted substring, so both
        // come from the same string.
        String endDate = DateUtils.formatDate(GenerateManager.getInstance().getStopEndTime());
        String fullText = String.format(getContext().getString(R.string.dialog_restore_service_tip_message), endDate);
        TextViewUtil.setHighlightedText(binding.messageTextView, fullText, endDate, Color.parseColor("#BBA2F9"));
    }

    private void bindListeners() {
        binding.cancelTextView.setOnClickListener(this::onCancelClicked);
        // Both buttons just animate out; neither triggers any other action.
        binding.cancelButton.setOnClickListener(this::onConfirmClicked);
    }

    private void onCancelClicked(View v) {
        this.animateOut();
    }

    private void onConfirmClicked(View v) {
        this.animateOut();
    }

    private void openServiceAgreement() {
        LocalHtmlActivity.openUserAgreement(getContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
