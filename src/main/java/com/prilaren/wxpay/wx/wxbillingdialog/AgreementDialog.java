/*
 * Shows a full-screen, non-cancelable dialog that asks the user to accept an agreement before
 * confirming. The constructor sets up the window, onCreate inflates the layout and wires the
 * buttons, and the two public actions report the outcome through the Callback2 passed in.
 * Confirming goes through only when the agreement view's shakeIfUnchecked returns true, while
 * cancelling always dismisses.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dranonix.art.generator.cn.R;

/**
 * 协议确认弹窗
 */
public class AgreementDialog extends Dialog {

    /**
     * Receives the result: onConfirm runs after the dialog is dismissed, and onCancel runs before
     * it is dismissed.
     */
    public interface Callback2 {
        void onConfirm();
        void onCancel();
    }

    public Context context;
    FrameLayout confirmButton;
    TextView cancelButton;
    AgreementView agreementView;
    private TextView messageView;
    private String message;
    private Callback2 callback;

    public AgreementDialog(final Context context, String message, Callback2 callback) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.callback = callback;
        this.message = message;
        // Back presses and outside touches cannot close the dialog, so it ends only through the
        // confirm or cancel actions.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.DialogAnim);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // MATCH_PARENT in both directions plus zero decor padding make the layout fill the whole
        // screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    private void initViews() {
        confirmButton = findViewById(R.id.btnOk);
        cancelButton = findViewById(R.id.tvCancel);
        messageView = findViewById(R.id.tvMessage);
        agreementView = findViewById(R.id.agreementView);
        confirmButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        // A null or empty message keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(message))
            messageView.setText(message);
    }

    private void onConfirmClick(View view) {
        confirm();
    }

    private void onCancelClick(View view) {
        cancelDialog();
    }

    /**
     * 关闭对话框
     */
    public void cancelDialog() {
        if (this.callback != null) {
            this.callback.onCancel();
        }
        this.dismiss();
    }

    /**
     * 确认
     */
    public void confirm() {
        // A false result leaves the dialog open and skips the callback; agreementView is set in
        // initViews, so this needs onCreate to have run.
        if (!agreementView.shakeIfUnchecked()) {
            return;
        }
        dismiss();
        if (callback != null) {
            callback.onConfirm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);
        initViews();
    }
}
