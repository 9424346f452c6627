/*
 * A two-step confirmation dialog. The first click on actionButton swaps in a warning message and a
 * new button label, and the second click dismisses the dialog. Every click reports to
 * ResultListener whether the action button was used and whether the dialog was still at the first
 * step.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranonix.art.generator.cn.R;

public class CancelSubscriptionDialog extends BaseDialog {
    private ResultListener listener;
    /**
     * True until the first action click and never reset, so showing the same instance again starts
     * at the second step.
     */
    private boolean confirmPending = true;

    public CancelSubscriptionDialog(Activity activity) {
        super(activity, R.layout.dialog_cancel_subscription, (int) (activity.getResources().getDisplayMetrics().widthPixels - 60 * activity.getResources().getDisplayMetrics().density), -2, false, true);
    }

    private void onCancel(View v) {
        dismiss();
        if (listener != null) {
            // Cancel reports clicked=false together with the current step, so the listener can
            // tell a cancel before the warning from one after it.
            listener.onResult(false, confirmPending);
        }
    }

    // The first click shows a warning; the second click closes the dialog.
    private void onUnsubscribeClick(TextView messageView, TextView actionButton, View v) {
        if (listener != null) {
            // The listener sees the step value before it flips: the first click reports (true,
            // true) and the second reports (true, false).
            listener.onResult(true, confirmPending);
        }
        if (confirmPending) {
            confirmPending = false;
            messageView.setText("您注销账号后，可能无法正常使用VIP，及无法找回VIP状态。");
            actionButton.setText("确认注销");
        } else {
            dismiss();
        }
    }

    public CancelSubscriptionDialog setListener(ResultListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView cancelButton = findViewById(R.id.cancelButton);
        TextView actionButton = findViewById(R.id.actionButton);
        TextView messageView = findViewById(R.id.messageText);
        cancelButton.setOnClickListener(v -> onCancel(v));
        actionButton.setOnClickListener(v -> onUnsubscribeClick(messageView, actionButton, v));
    }

    public interface ResultListener {
        void onResult(boolean clicked, boolean firstStep);
    }
}
