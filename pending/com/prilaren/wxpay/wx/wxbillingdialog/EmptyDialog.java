package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import res.Layouts;

/**
 * A centred dialog of screen width minus 60dp that adds no views or listeners of its own.
 */
public class EmptyDialog extends BaseDialog {

    public EmptyDialog(Activity context) {
        super(context, Layouts.dialogEmpty, (int) (context.getResources().getDisplayMetrics().widthPixels - 60 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
