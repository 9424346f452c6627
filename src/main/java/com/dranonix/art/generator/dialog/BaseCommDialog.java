/*
 * Dialog base whose show and dismiss drop calls that would fail. show does nothing when the dialog
 * is already showing or the owning Activity is destroyed or finishing. dismiss does nothing when
 * the dialog is not showing or once the Activity is destroyed. Both log and swallow any Throwable.
 */
package com.dranonix.art.generator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.dranonix.art.generator.cn.R;

public class BaseCommDialog extends Dialog {
    /**
     * Kept so show and dismiss can check the owning Activity's state; a non-Activity context skips
     * that check.
     */
    private Context context;
    public BaseCommDialog(Context context) {
        super(context, R.style.CommDialog);
        this.context = context;
    }

    public BaseCommDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void show() {
        try {
            if (isShowing()) return;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
            }
            super.show();
        }catch (Throwable t){
            Log.e("出错了", "show: " + t);
        }
    }

    @Override
    public void dismiss() {
        try {
            if (!isShowing()) return;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed()) {
                    return;
                }
            }
            super.dismiss();
        }catch (Throwable t){
            Log.e("出错了", "show: " + t);
        }
    }
}
