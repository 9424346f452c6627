/*
 * Base class for the billing dialogs. The constructor stores a layout and window settings;
 * onCreate inflates the layout, sizes the window and installs a back-key filter; show() wraps the
 * platform show with a temporary window flag and swallows exceptions. Subclasses must call
 * super.onCreate before findViewById, because the content view only exists after it runs.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dranonix.art.generator.cn.R;

public class BaseDialog extends Dialog {
    /**
     * Set in onCreate; it stays null until the dialog is first shown.
     */
    protected View contentView;
    private int layoutRes;
    private int width;
    private int height;
    private boolean cancelOnTouchOutside;
    private boolean consumeBack;

    public BaseDialog(Context context, int layoutRes, int width, int height, boolean cancelOnTouchOutside, boolean consumeBack) {
        // Falls back to R.style.DialogTheme when no theme is given.
        this(context, layoutRes, width, height, cancelOnTouchOutside, consumeBack, R.style.DialogTheme);
    }

    public BaseDialog(Context context, int layoutRes, int width, int height, boolean cancelOnTouchOutside, boolean consumeBack, int theme) {
        super(context, theme);
        this.layoutRes = layoutRes;
        // The given width is not used; the window always wraps its content.
        this.width = -2;
        this.height = height;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.consumeBack = consumeBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = View.inflate(getContext(), layoutRes, null);
        setContentView(contentView);
        // Every subclass here passes false, so a tap outside the dialog does not close it.
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Every caller in this package passes -2 for the height.
            params.height = height;
            params.width = width;
            window.setAttributes(params);
        }
        // Returning true for the release stops Dialog from treating it as a back press, so when
        // consumeBack is set (as in every subclass here) the dialog stays open; other keys and the
        // key press itself fall through.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallow the back key release when back is blocked
                if (consumeBack && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == 1) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void show() {
        try {
            if (getWindow() != null) {
                // Flag 8 is set only for the duration of super.show() and is cleared right after
                // it.
                getWindow().setFlags(8, 8);
            }
            super.show();
            if (getWindow() != null) {
                getWindow().clearFlags(8);
            }
        } catch (Exception e) {
            // Any exception thrown while showing is printed and not rethrown, so callers get no
            // signal that the dialog did not appear.
            e.printStackTrace();
        }
    }
}
