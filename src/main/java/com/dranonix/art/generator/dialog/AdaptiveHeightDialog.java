/*
 * Resizes a dialog's content view whenever the soft keyboard watcher reports a layout change;
 * subclasses supply only the view and a floor height. Listening starts in the constructor. Each
 * callback sets the view to full height when the watcher says height is not being adjusted, and
 * otherwise to the visible root height, raised to getMinHeight if it is smaller.
 */
package com.dranonix.art.generator.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dranonix.art.generator.cn.R;

import app.keyboard.SoftKeyboardWatcher;
import app.files.ScreenUtils;

public abstract class AdaptiveHeightDialog extends BaseDialog {
    public AdaptiveHeightDialog(Context context) {
        super(context, R.style.DialogNoTranslucent);
        listenForInsets(context);
    }

    protected abstract View getContentView();
    protected abstract int getMinHeight();

    public void listenForInsets(Context context) {
        // The context must be an Activity, or this cast throws.
        SoftKeyboardWatcher.create((Activity) context, (rootTop, rootBottom, softKeyboardAreaHeight, isAdjustUsingHeight, heightOnlyLayout) -> {
            int newHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            if(isAdjustUsingHeight){
                // keyboardHeight and padding cancel out to the root's own height: with a 2000px
                // screen and a root from 0 to 1200, the keyboard is 800 and the padding is 1200.
                int keyboardHeight = ScreenUtils.getScreenHeight() - (rootBottom - rootTop);
                int padding = ScreenUtils.getScreenHeight() - keyboardHeight;
                newHeight = Math.max(padding, getMinHeight());
            }
            View view = getContentView();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if(layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.height = newHeight;
            view.setLayoutParams(layoutParams);
        });
    }
}
