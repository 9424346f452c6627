/*
 * Fills a BaseDialog from string resources and GenerateManager's stop end time, then wires two
 * close controls. setupContent formats the end time with DateUtils and substitutes it into the
 * message template along with the key phrase. It colors those same two substrings and makes the
 * agreement key phrase open the user agreement. Both buttons animate the dialog out, and the back
 * key is consumed.
 */
package com.dranonix.art.generator.dialog.stopservice;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.ui.binding.StopServiceTipDialogBinding;

import com.dranonix.art.generator.activity.LocalHtmlActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.BaseDialog;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.utils.DateUtils;
import com.dranonix.art.generator.utils.TextViewUtil;

/**
 * Tells the user service is stopped until the end time kept by GenerateManager, with the key
 * phrase and the time highlighted.
 */
public class StopServiceTipDialog extends BaseDialog {

    StopServiceTipDialogBinding binding;

    public StopServiceTipDialog(Context context) {
        super(context);
        // Inflated in the constructor, so onCreate can set the binding's root as the content view.
        binding = StopServiceTipDialogBinding.inflate(getLayoutInflater());

    }



    private void bindClicks() {
        binding.btnCancel.setOnClickListener(this::onCloseClick);
        binding.ivBtnCancel.setOnClickListener(this::onConfirmClick);

    }

    private void setupContent() {
        // Only the agreement key phrase within the agreement text is colored and clickable, and
        // tapping it runs openAgreement.
        TextViewUtil.setClickableText(binding.btn,getContext().getString(R.string.dialog_stop_service_tip_agreement),getContext().getString(R.string.dialog_stop_service_tip_agreement_key), Color.parseColor("#BBC7F1"),this::openAgreement);

        String time = DateUtils.formatDashDateTime(GenerateManager.getInstance().getStopEndTime());
        // The key phrase is the first format argument and the formatted end time the second, so
        // the template's placeholders receive them in that order.
        String text1 = String.format(getContext().getString(R.string.dialog_stop_service_tip_message),getContext().getString(R.string.dialog_stop_service_tip_message_key),time);
        // The same key phrase and time strings are passed for coloring, so the colored spans match
        // exactly the text that was substituted.
        TextViewUtil.setColoredTexts(binding.textMsg,text1,new String[]{getContext().getString(R.string.dialog_stop_service_tip_message_key),time},Color.parseColor("#BBA2F9"));

    }

    private void onCloseClick(View v) {
        animateOut();
    }

    private void onConfirmClick(View v) {
        animateOut();
    }

    private void openAgreement() {
        LocalHtmlActivity.openUserAgreement(getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        setupContent();
        bindClicks();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the back key so only the two buttons dismiss the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
