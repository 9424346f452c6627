package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonix.art.generator.cn.R;

/**
 * The redeem dialog: the user types a gift code and confirms; the trimmed code goes to the
 * listener (BillingDialogManager hands it to the pay service). The dialog stays open so that the
 * service's answer can be shown in it with setMessage. Its few views are built here, as no layout
 * of the project names them.
 */
public class OrderDialog extends android.app.Dialog {

    public interface Listener {
        void onConfirm(String code);
    }

    private final Listener listener;
    private EditText codeInput;
    private TextView messageView;
    private CharSequence pendingMessage;

    public OrderDialog(Activity activity, Listener listener) {
        super(activity, R.style.DialogTheme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);
        codeInput = new EditText(getContext());
        codeInput.setSingleLine(true);
        messageView = new TextView(getContext());
        messageView.setTextColor(0xFFD32F2F);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(pendingMessage);
        Button confirm = new Button(getContext());
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> onConfirmClick());
        root.addView(codeInput, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(messageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(confirm, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(root);
    }

    private void onConfirmClick() {
        String code = codeInput.getText().toString().trim();
        // An empty code is not sent.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        messageView.setText(null);
        if (listener != null) {
            listener.onConfirm(code);
        }
    }

    /** Shows the service's answer (a message string or a response's data) under the code. */
    public void setMessage(Object message) {
        pendingMessage = message == null ? null : String.valueOf(message);
        if (messageView != null) {
            messageView.setText(pendingMessage);
        }
    }
}
