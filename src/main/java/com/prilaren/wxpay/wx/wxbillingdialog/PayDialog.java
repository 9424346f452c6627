/*
 * Payment dialog whose pay frame, after the agreement check passes, dismisses and then acts only
 * when BillingHelper reports no login: it shows a toast when the card is not ready and otherwise
 * calls VipPayManager reset. Cancel only dismisses.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.billing.BillingHelper;
import com.dranonix.art.generator.utils.ToastUtils;
import app.wxpay.VipPayManager;

import com.dranonix.art.generator.cn.R;

public class PayDialog extends BaseDialog {
    private TextView cancelButton;
    private FrameLayout payButton;
    private Activity activity;
    public PayDialog(Activity context) {
        super(context, R.layout.dialog_pay, (int) (context.getResources().getDisplayMetrics().widthPixels - 60 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cancelButton = findViewById(R.id.btnCancel);
        payButton = findViewById(R.id.flConfirm);
        AgreementView agreementView = findViewById(R.id.agreementView);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A false result leaves the dialog showing and nothing else runs.
                if (!agreementView.shakeIfUnchecked()) {
                    return;
                }
                dismiss();
                // When isLoggedIn returns true the click ends here, after the dialog has already
                // been dismissed.
                if (BillingHelper.getInstance().isLoggedIn()) {
                    return;
                }
                //未就绪则弹出Toast提示
                if (!BillingHelper.getInstance().isCardReady()) {
                    // The toast takes its text from the notReady string resource.
                    ToastUtils.showToast(getContext().getString(R.string.notReady));
                } else {
                    VipPayManager.getInstance().reset();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
