package com.dranonix.art.generator.utils.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Measures the soft keyboard of an activity: on each layout pass of the window the part of the
 * window below the visible frame is the keyboard; each change of that height is reported.
 */
public class GestureHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private KeyboardHeightListener listener;
    private View rootView;
    private int lastHeight = -1;

    public GestureHelper(Activity activity) {
        this.activity = activity;
    }

    /** Starts watching; call once the window is laid out. */
    public void start() {
        if (rootView == null) {
            rootView = activity.getWindow().getDecorView();
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    public void close() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            rootView = null;
        }
        listener = null;
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        int windowHeight = rootView.getHeight();
        int keyboardHeight = Math.max(0, windowHeight - frame.bottom);
        // A strip as small as the navigation bar is no keyboard.
        if (keyboardHeight < windowHeight / 6) {
            keyboardHeight = 0;
        }
        if (keyboardHeight != lastHeight) {
            lastHeight = keyboardHeight;
            if (listener != null) {
                listener.onKeyboardHeightChanged(keyboardHeight, windowHeight);
            }
        }
    }
}
