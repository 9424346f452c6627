/*
 * Confirmation dialog whose confirm button needs the agreement view's shakeIfUnchecked to return
 * true, with a cancel button and an underlined link that closes the dialog and opens the feedback
 * screen. The hosting activity is kept so that the link can clear its waitingForPay flag when it
 * is a BillingBaseActivity.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.feedback.FeedbackManager;

import com.dranonix.art.generator.cn.R;

public class ConfirmDialog2 extends BaseDialog {
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView agreementLink;
    private View.OnClickListener confirmListener;
    private Activity activity;

    public ConfirmDialog2(Activity context) {
        // Width is the screen width less 60 dp, cast down to int; on a 1080 px screen with density
        // 3.0 that is 1080 - 180 = 900 px.
        super(context, R.layout.dialog_confirm, (int) (context.getResources().getDisplayMetrics().widthPixels - 60 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
        this.activity = context;
    }

    public ConfirmDialog2 setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cancelButton = findViewById(R.id.btnCancel);
        confirmButton = findViewById(R.id.btnConfirm);
        agreementLink = findViewById(R.id.tvLink);

        // The underline flag is added to the existing paint flags, so flags such as
        // anti-aliasing are kept.
        agreementLink.getPaint().setFlags(agreementLink.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        AgreementView agreementView = findViewById(R.id.agreementView);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreementView.shakeIfUnchecked()) {
                    return;
                }
                // Unlike the agreement dialogs, the listener runs before dismiss, while the dialog
                // is still showing.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
            }
        });
        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Other activity types have no such flag, so for them only the feedback screen is
                // opened.
                if (activity instanceof BillingBaseActivity)
                    ((BillingBaseActivity) activity).waitingForPay = false;
                FeedbackManager.getInstance().openFeedback(activity);
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
