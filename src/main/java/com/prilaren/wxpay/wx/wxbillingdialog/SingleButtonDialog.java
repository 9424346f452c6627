/*
 * One-button dialog at the screen width less 60 dp; tapping the button calls the optional listener
 * and then dismisses, with no agreement check.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranonix.art.generator.cn.R;

public class SingleButtonDialog extends BaseDialog {
    private TextView confirmButton;
    private View.OnClickListener confirmListener;

    public SingleButtonDialog(Context context) {
        super(context, R.layout.dialog_single_button, (int) (context.getResources().getDisplayMetrics().widthPixels - 60 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
    }

    /**
     * Returns this for chaining; with a null listener the button only dismisses.
     */
    public SingleButtonDialog setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        confirmButton = findViewById(R.id.tvOk);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs while the dialog is still showing, before dismiss.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
            }
        });
    }
}
