package com.prilaren.wxpay.wx.wxbillingdialog;

import android.content.Context;
import android.view.View;

/**
 * The sign-in prompt shown before a paid action: the two-button dialog whose confirm button,
 * once the agreement is checked, runs the given listener (the caller starts the WeChat login).
 */
public class WxBillingDialog extends TwoButtonDialog {

    public WxBillingDialog(Context context) {
        super(context);
    }

    public WxBillingDialog setOnConfirmClickListener(View.OnClickListener listener) {
        setConfirmListener(listener);
        return this;
    }
}
