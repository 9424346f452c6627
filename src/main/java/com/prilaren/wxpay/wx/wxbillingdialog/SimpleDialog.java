/*
 * A one-button notice dialog: okButton only dismisses it, and like the other BaseDialog subclasses
 * it wraps its content and ignores the back-key release.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranonix.art.generator.cn.R;

public class SimpleDialog extends BaseDialog {
    private TextView closeButton;

    public SimpleDialog(Context context) {
        // BaseDialog does not apply the width passed here; the window wraps its content.
        super(context, R.layout.dialog_simple, (int) (context.getResources().getDisplayMetrics().widthPixels - 60 * context.getResources().getDisplayMetrics().density), -2, false, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate has inflated the layout.
        closeButton = findViewById(R.id.okButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
