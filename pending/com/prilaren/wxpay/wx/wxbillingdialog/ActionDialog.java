package com.prilaren.wxpay.wx.wxbillingdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import res.Ids;
import res.Layouts;

/**
 * One-button dialog that dismisses and then calls extraClickListener if present.
 */
public class ActionDialog extends BaseDialog {
    private TextView actionButton;
    /**
     * Nothing shown assigns this, so it stays null and only dismissal happens.
     */
    private View.OnClickListener extraClickListener;

    public ActionDialog(Context context) {
        super(context, Layouts.dialogAction, (int) (context.getResources().getDisplayMetrics().widthPixels - 60 * context.getResources().getDisplayMetrics().density), -2, false, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionButton = findViewById(Ids.okButton);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (extraClickListener != null) {
                    extraClickListener.onClick(v);
                }
            }
        });
    }
}
