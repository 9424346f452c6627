/*
 * A one-button dialog built on BaseDialog: the base class inflates the layout, and clicking
 * okButton dismisses the dialog and then runs extraClickListener if one is set.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranonix.art.generator.cn.R;

public class ActionDialog extends BaseDialog {
    private TextView actionButton;
    private View.OnClickListener extraClickListener;

    public ActionDialog(Context context) {
        // The width argument is the screen width minus 60dp, but BaseDialog replaces it with
        // wrap-content; the -2 height also wraps content.
        super(context, R.layout.dialog_action, (int) (context.getResources().getDisplayMetrics().widthPixels - 60 * context.getResources().getDisplayMetrics().density), -2, false, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionButton = findViewById(R.id.okButton);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, so the extra listener runs after the dialog has begun
                // closing.
                dismiss();
                if (extraClickListener != null) {
                    extraClickListener.onClick(v);
                }
            }
        });
    }
}
