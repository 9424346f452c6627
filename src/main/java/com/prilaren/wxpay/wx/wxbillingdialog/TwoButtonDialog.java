/*
 * Two-button dialog where cancel always dismisses and then calls its optional listener, and
 * confirm dismisses and calls its listener only after the agreement view's shakeIfUnchecked
 * returns true. Both setters return this so they can be chained before show.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dranonix.art.generator.cn.R;

public class TwoButtonDialog extends BaseDialog {
    private TextView cancelButton;
    private FrameLayout confirmButton;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    public TwoButtonDialog(Context context) {
        super(context, R.layout.dialog_two_button, (int) (context.getResources().getDisplayMetrics().widthPixels - 60 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
    }

    public TwoButtonDialog setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public TwoButtonDialog setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cancelButton = findViewById(R.id.btnCancel);
        confirmButton = findViewById(R.id.flConfirm);
        AgreementView agreementView = findViewById(R.id.agreementView);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel skips the agreement check, so it works whether or not the agreement is
                // accepted.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result keeps the dialog open and the confirm listener is not called.
                if (!agreementView.shakeIfUnchecked()) {
                    return;
                }
                // Dismiss comes before the listener, the reverse of the order in
                // SingleButtonDialog.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
