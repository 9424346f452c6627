package app.ui.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a window's root view and reports when the soft keyboard opens or closes: the keyboard
 * is taken as open while the visible frame leaves more than a sixth of the root's height
 * uncovered at the bottom. Each change is reported once.
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }

    private final View rootView;
    private final KeyboardListener listener;
    private boolean shown;

    public KeyboardVisibilityListener(View rootView, KeyboardListener listener) {
        this.rootView = rootView;
        this.listener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        int total = rootView.getRootView().getHeight();
        int keyboardHeight = total - frame.bottom;
        boolean nowShown = total > 0 && keyboardHeight > total / 6;
        if (nowShown == shown) {
            return;
        }
        shown = nowShown;
        if (nowShown) {
            listener.onKeyboardShown(keyboardHeight);
        } else {
            listener.onKeyboardHidden();
        }
    }
}
