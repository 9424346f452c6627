/*
 * Asks the user to confirm the agreement checkbox in an embedded AgreementView and reports the
 * choice through ConfirmListener. The negative button always dismisses the dialog and calls
 * onAgreed. The positive button dismisses and calls onDisagreed only when
 * AgreementView.shakeIfUnchecked returns true; otherwise the view shakes and the dialog stays
 * open.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dranonix.art.generator.cn.R;

public class AgreementConfirmDialog extends BaseDialog {
    private ConfirmListener listener;

    public AgreementConfirmDialog(Context context) {
        super(context, R.layout.dialog_agreement_confirm, (int) (context.getResources().getDisplayMetrics().widthPixels - 60 * context.getResources().getDisplayMetrics().density), -2, false, true);
    }

    private void onCancel(View v) {
        dismiss();
        if (listener != null) {
            listener.onAgreed();
        }
    }

    private void onConfirm(AgreementView agreementView, View v) {
        // shakeIfUnchecked also returns true when the agreement view is hidden, so the check
        // passes when no checkbox is shown.
        if (!agreementView.shakeIfUnchecked()) {
            return;
        }
        dismiss();
        if (listener != null) {
            listener.onDisagreed();
        }
    }

    /**
     * Returns this so the call can be chained before show(); with a null listener the click
     * handlers skip the callback.
     */
    public AgreementConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AgreementView agreementView = findViewById(R.id.agreementView);
        // The views are looked up after super.onCreate because BaseDialog inflates the layout
        // there.
        findViewById(R.id.negativeButton).setOnClickListener(v -> onCancel(v));
        findViewById(R.id.positiveButton).setOnClickListener(v -> onConfirm(agreementView, v));
    }

    public interface ConfirmListener {
        void onAgreed();
        void onDisagreed();
    }
}
