/*
 * Builds its whole view in code: a white vertical panel holding a bold title above a grey message,
 * in a full-width window pinned to the top of the screen. setTitle and setMessage fill the two
 * text views and return the dialog, so calls can be chained before show. The window flags turn it
 * into a passive overlay that does not dim what lies behind it and takes neither touches nor
 * focus.
 */
package com.dranonix.art.generator.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The note PermissionHelper shows at the top of the screen while the system asks for a
 * permission: why the app needs it (a title and a message). It does not take touches, so the
 * system prompt below stays usable.
 */
public class PermissionTipDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;

    public PermissionTipDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Sixteen density-independent pixels converted to pixels, for example 16 × 2.0 = 32 px at
        // density 2.0; the int cast drops any fraction.
        int padding = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(14);
        root.addView(titleView);
        root.addView(messageView);
        // requestWindowFeature must be called before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the white panel visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.TOP);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Not touchable, so touches pass through to the window below; not focusable, so key
            // input, back included, goes elsewhere.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Takes a String, so a call with a String argument picks this overload over
     * Dialog.setTitle(CharSequence) and gets the dialog back for chaining.
     */
    public PermissionTipDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public PermissionTipDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }
}
