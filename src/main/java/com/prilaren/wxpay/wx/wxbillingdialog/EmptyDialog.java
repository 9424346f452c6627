/*
 * Shows its layout at the screen width less 60 dp with no views wired, and onCreate only defers to
 * BaseDialog.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dranonix.art.generator.cn.R;

public class EmptyDialog extends BaseDialog {

    public EmptyDialog(Activity context) {
        super(context, R.layout.dialog_empty, (int) (context.getResources().getDisplayMetrics().widthPixels - 60 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
