/*
 * Detects the soft keyboard opening and closing in an activity. On every global layout of the
 * content view's first child, it compares the visible display frame height with the root view's
 * height and reports each change to a listener, together with the frame bounds. Tapping that
 * content view force-hides the keyboard. Instances are made through create().
 */
package app.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardWatcher {

    /**
     * Despite its name, holds the last visible-frame height; layout passes with an unchanged
     * height are skipped.
     */
    private int previousHeightDiff;

    static class VisibleFrame {
        int top;
        int bottom;
        int height;
    }

    /**
     * 监听键盘事件
     */
    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(int visibleFrameTop, int visibleFrameBottom, int keyboardHeight,
                                         boolean isKeyboardVisible, View maskView);
    }

    private View contentView;
    private KeyboardListener listener;
    private boolean keyboardVisible = false;

    private SoftKeyboardWatcher(Activity activity, KeyboardListener listener) {
        this.listener = listener;
        // With no activity or content root, contentView stays null and no layout listener is
        // registered, so no events are ever reported.
        if (activity == null) {
            return;
        }
        ViewGroup root = (FrameLayout) activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        contentView = root.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Replaces any click listener already set on that content child.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.forceHideKeyboard(activity);
            }
        });
    }

    private VisibleFrame computeVisibleFrame() {
        VisibleFrame frame = new VisibleFrame();
        Rect rect = new Rect();
        if (contentView != null) {
            contentView.getWindowVisibleDisplayFrame(rect);
            frame.top = rect.top;
            frame.bottom = rect.bottom;
            frame.height = frame.bottom - frame.top;
        }
        return frame;
    }

    private void checkKeyboardState() {
        VisibleFrame newVisibleFrame = computeVisibleFrame();
        if (newVisibleFrame.height != previousHeightDiff) {
            if (contentView != null) {
                int totalHeight = contentView.getRootView().getHeight();
                // Example: root 2400 and visible height 1400 give a difference of 1000, which is
                // over 2400/4 = 600, so the keyboard counts as shown. keyboardTop is 2400-1000 =
                // 1400 and is passed in the keyboardHeight position.
                int heightDifference = totalHeight - newVisibleFrame.height;
                // more than a quarter of the root view hidden means the keyboard is up
                if (heightDifference > (totalHeight / 4)) {
                    keyboardVisible = true;
                    int keyboardTop = totalHeight - heightDifference;
                    listener.onKeyboardVisibilityChanged(newVisibleFrame.top, newVisibleFrame.bottom, keyboardTop, true, contentView);
                } else if (keyboardVisible) {
                    keyboardVisible = false;
                    listener.onKeyboardVisibilityChanged(newVisibleFrame.top, newVisibleFrame.bottom, totalHeight, false, contentView);
                }
                Log.e("==============", "heightDifference: " + heightDifference + "   " + totalHeight + "  " + keyboardVisible);

                // Stored only after a comparison, so a null contentView never updates it.
                previousHeightDiff = newVisibleFrame.height;
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkKeyboardState();
        }
    };

    public static SoftKeyboardWatcher create(Activity activity, KeyboardListener listener) {
        return new SoftKeyboardWatcher(activity, listener);
    }
}
