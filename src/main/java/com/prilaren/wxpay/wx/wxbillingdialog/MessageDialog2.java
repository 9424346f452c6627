/*
 * Full-screen, non-cancelable message dialog with one OK button that only dismisses it. The
 * message passed to the constructor replaces the layout's text when it is not empty.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dranonix.art.generator.cn.R;

public class MessageDialog2 extends Dialog {

    public Context context;
    TextView okButton;
    private TextView messageView;
    private String message;

    public MessageDialog2(final Context context, String message) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.message = message;
        // Back presses and outside touches are ignored, so the OK button is the only way to close
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.DialogAnim);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // MATCH_PARENT both ways plus zero decor padding let the layout cover the whole screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    /**
     * Runs after setContentView in onCreate, so the view lookups find the inflated layout.
     */
    private void initViews() {
        okButton = findViewById(R.id.btnOk);
        messageView = findViewById(R.id.tvMessage);
        if (!TextUtils.isEmpty(message))
            messageView.setText(message);
        okButton.setOnClickListener(v -> onOkClick(v));
    }

    private void onOkClick(View view) {
        dismissDialog();
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        initViews();
    }
}
