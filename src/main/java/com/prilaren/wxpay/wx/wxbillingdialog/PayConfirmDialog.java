/*
 * Payment confirmation dialog. The pay frame checks the agreement, dismisses, then either shows a
 * toast that payment is not ready or clears the activity's waitingForPay flag and resets
 * VipPayManager state. The underlined link instead dismisses, clears the same flag and opens
 * feedback. The flag is only touched when the activity is a BillingBaseActivity.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.billing.BillingHelper;
import app.feedback.FeedbackManager;
import app.util.Toaster;
import app.wxpay.VipPayManager;

import com.dranonix.art.generator.cn.R;

public class PayConfirmDialog extends BaseDialog {
    private TextView cancelButton;
    private FrameLayout payButton;
    private TextView agreementLink;
    private Activity activity;
    public PayConfirmDialog(Activity context) {
        super(context, R.layout.dialog_pay_confirm, (int) (context.getResources().getDisplayMetrics().widthPixels - 60 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cancelButton = findViewById(R.id.btnCancel);
        payButton = findViewById(R.id.flConfirm);
        agreementLink = findViewById(R.id.tvLink);
        agreementLink.getPaint().setFlags(agreementLink.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        AgreementView agreementView = findViewById(R.id.agreementView);
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result keeps the dialog showing and nothing below runs.
                if (!agreementView.shakeIfUnchecked()) {
                    return;
                }
                // Dismiss happens before the readiness check, so the dialog is gone in both
                // branches.
                dismiss();
                if (!BillingHelper.getInstance().isCardReady()) {
                    //未就绪则弹出Toast提示
                    try {
                        // Any exception while building or showing the toast is swallowed, so the
                        // click ends quietly.
                        Toaster.show(getContext(),getContext().getString(R.string.notReady));
                    } catch (Exception ignored) {
                    }
                } else {
                    // waitingForPay is cleared only on this ready path; the not-ready path leaves
                    // it as it was.
                    if (activity instanceof BillingBaseActivity)
                        ((BillingBaseActivity) activity).waitingForPay = false;
                    VipPayManager.getInstance().resetState(true);
                }
            }
        });
        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (activity instanceof BillingBaseActivity)
                    ((BillingBaseActivity) activity).waitingForPay = false;
                FeedbackManager.getInstance().openFeedback(activity);
            }
        });
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
    }
}
