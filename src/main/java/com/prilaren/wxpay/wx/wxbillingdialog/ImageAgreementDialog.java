/*
 * Agreement dialog with an image close button. The confirm frame forwards to an optional listener
 * once the agreement view's shakeIfUnchecked returns true, and the close icon only dismisses. Bar
 * colors are set before the views are wired.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dranonix.art.generator.cn.R;

public class ImageAgreementDialog extends BaseDialog {
    private FrameLayout confirmButton;
    private ImageView closeButton;
    private View.OnClickListener confirmListener;
    public ImageAgreementDialog(Context context) {
        super(context, R.layout.dialog_image_agreement, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, false, true, R.style.BottomDialogTheme);
    }

    /**
     * A false check leaves the dialog open; on success it dismisses and then calls the listener
     * with the clicked view.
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

    /**
     * Closing never calls the confirm listener.
     */
    private void onCancelClick(View view) {
        dismiss();
    }

    public ImageAgreementDialog setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Without a window the bar colors are skipped, but the buttons below are still wired
        // because there is no early return here.
        if (window != null) {
            window.setNavigationBarColor(0xff000000);
            window.setStatusBarColor(0xff000000);
        }

        confirmButton = findViewById(R.id.flConfirm);
        closeButton = findViewById(R.id.ivClose);
        AgreementView agreementView = findViewById(R.id.agreementView);
        confirmButton.setOnClickListener(v -> onConfirmClick(agreementView, v));
        closeButton.setOnClickListener(view -> onCancelClick(view));

    }

    @Override
    public void show() {
        super.show();
    }

}
