/*
 * Bottom agreement dialog built on BaseDialog with its own layout and theme. Confirm is passed on
 * to an optional click listener only once the agreement view's shakeIfUnchecked returns true,
 * while cancel just dismisses.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dranonix.art.generator.cn.R;

public class BottomAgreementDialog extends BaseDialog {
    private FrameLayout confirmButton;
    private TextView cancelButton;
    private View.OnClickListener confirmListener;

    public BottomAgreementDialog(Context context) {
        // WRAP_CONTENT and MATCH_PARENT are passed as the size arguments, together with the bottom
        // dialog style.
        super(context, R.layout.dialog_bottom_agreement, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, false, true, R.style.BottomDialogTheme);
    }

    /**
     * A false check keeps the dialog open; otherwise it dismisses first and then hands the clicked
     * view to the listener.
     */
    private void onConfirmClick(AgreementView agreementView, View v) {
        if (!agreementView.shakeIfUnchecked()) {
            return;
        }
        dismiss();
        if (confirmListener != null) {
            confirmListener.onClick(v);
        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Returns this so the call can be chained before show.
     */
    public BottomAgreementDialog setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        confirmButton = findViewById(R.id.flConfirm);
        cancelButton = findViewById(R.id.btnCancel);
        AgreementView agreementView = findViewById(R.id.agreementView);
        confirmButton.setOnClickListener(v -> onConfirmClick(agreementView, v));
        cancelButton.setOnClickListener(view -> onCancelClick(view));

        Window window = getWindow();
        // The listeners are set before this early return, so they still work without a window;
        // only the bar colors are skipped.
        if (window == null) {
            return;
        }
        // 0xff000000 is opaque black in ARGB.
        window.setNavigationBarColor(0xff000000);
        window.setStatusBarColor(0xff000000);

    }

    @Override
    public void show() {
        super.show();
    }
}
