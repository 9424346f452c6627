/*
 * Shows a tip about stopped service in a BaseDialog. Its message is chosen by the dialogType given
 * to the constructor and by ReportViewModel's failedCount. setupContent picks and highlights the
 * message, makes an agreement phrase open the user agreement, and shows or hides the under-review
 * label and the explain link. Both cancel controls animate the dialog out. The explain link opens
 * StopServiceExplainDialog first and then animates this dialog out. The back key is swallowed.
 */
package com.dranonix.art.generator.dialog.stopservice;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.ui.binding.StopServiceTipBinding;

import com.dranonix.art.generator.activity.LocalHtmlActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.BaseDialog;
import com.dranonix.art.generator.utils.TextViewUtil;
import com.dranonix.art.generator.vm.ReportViewModel;

public class StopServiceTip2Dialog extends BaseDialog {
    StopServiceTipBinding binding;
    /**
     * 0 selects the first message; any other value selects the second message family.
     */
    private int dialogType=0;
    public StopServiceTip2Dialog(Context context,int dialogType) {
        super(context);
        this.dialogType= dialogType;
        // Inflated in the constructor, so the binding exists before onCreate sets it as the
        // content view.
        binding = StopServiceTipBinding.inflate(getLayoutInflater());
    }



    private void bindClicks() {
        binding.tvBtnCancel.setOnClickListener(this::onCloseClick);
        binding.ivBtnCancel.setOnClickListener(this::onDismissClick);
        binding.tvExplain.setOnClickListener(this::onOpenAppealClick);

    }





    private void setupContent() {
        // failedCount must already hold a value when the dialog is created, because getValue() is
        // unboxed straight into an int.
        int reviewResult = ReportViewModel.getInstance().failedCount.getValue();
        // True for 0 or 2. With 2, the second family uses message2_2 and hides the explain link
        // and the audit label. With 0, the audit label is shown as well. With 1, the explain link
        // is shown.
        boolean condition = reviewResult==0 || reviewResult ==2;

        // Only the agreement key phrase inside the sentence becomes clickable and colored; tapping
        // it runs openAgreement.
        TextViewUtil.setClickableText(binding.tvAgreement,getContext().getString(R.string.dialog_stop_service_tip2_agree),getContext().getString(R.string.dialog_stop_service_tip2_agree_key), Color.parseColor("#BBC7F1"),this::openAgreement);

        if (dialogType==0){
            String text1 = getContext().getString(R.string.dialog_stop_service_tip2_message);
            String text2 =  getContext().getString(R.string.dialog_stop_service_tip2_message_key);
            TextViewUtil.setHighlightedText(binding.tvMessage,text1,text2,Color.parseColor("#BBA2F9"));

        }else {
            String text1 = getContext().getString(R.string.dialog_stop_service_tip2_message2);
            // When condition holds, this replaces the default second message, while the
            // highlighted key phrase stays the same.
            if(condition){
                text1 = getContext().getString(R.string.dialog_stop_service_tip2_message2_2);
            }

            String text2 =  getContext().getString(R.string.dialog_stop_service_tip2_message2_key);
            TextViewUtil.setHighlightedText(binding.tvMessage,text1,text2,Color.parseColor("#BBA2F9"));
        }

        if (reviewResult ==0) {
            binding.tvOnAudit.setVisibility(View.VISIBLE);
        } else {
            binding.tvOnAudit.setVisibility(View.GONE);
        }

        // The explain link is visible only when the value is neither 0 nor 2, and it is underlined
        // either way.
        binding.tvExplain.setVisibility(condition ? View.GONE : View.VISIBLE);
        TextViewUtil.setUnderline(binding.tvExplain);
    }

    private void onCloseClick(View v) {
        animateOut();
    }

    private void onDismissClick(View v) {
        animateOut();
    }

    private void onOpenAppealClick(View v) {
        StopServiceExplainDialog.show(getContext());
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key so the dialog can only be closed with its buttons.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
