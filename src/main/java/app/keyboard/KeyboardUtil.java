/*
 * Static helpers that hide or show the soft keyboard, plus a check that judges from the visible
 * display frame whether the screen is mostly covered. They use InputMethodManager with a window
 * token, or the view's WindowInsetsController on Android R and later when one is available. Each
 * call logs, and forceHideKeyboard also logs its call stack.
 */
package app.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.WindowInsetsCompat;

import app.logging.LogUtil;

public class KeyboardUtil {
    public static void hideKeyboard(Activity activity) {
        Log.e("jdoe keyboard", "收键盘");
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            // Uses the decor view's token, so it works whichever view in the activity has focus.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static void hideKeyboardForView(View view) {
        Log.e("jdoe keyboard", "收键盘");
        // Only the context is checked; a null view throws here.
        if(view.getContext() == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboardForEditText(AppCompatEditText editText) {
        Log.e("jdoe keyboard", "收键盘");

        // On R or later with a controller available, the insets API hides the keyboard. Otherwise
        // InputMethodManager is used with the edit text's window token.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && editText.getWindowInsetsController() != null) {
            editText.getWindowInsetsController().hide(WindowInsetsCompat.Type.ime());
        } else {
            if(editText.getContext() == null) {
                return;
            }

            InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null){
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    public static void forceHideKeyboard(Activity context) {
        // A new Exception is logged only to record the call stack of each forced hide.
        LogUtil.INSTANCE.errorWithTag("KeyBoardUtil", "hideInputForce: ", new Exception());
        // The token comes from the focused view; with no focus, nothing is hidden.
        if (context == null || context.getCurrentFocus() == null)
            return;
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(context
                        .getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Returns true when the visible frame's bottom is above two thirds of the decor view's height.
     * Example: height 2400 gives a threshold of 2400*2/3 = 1600; a bottom of 1500 gives true, a
     * bottom of 2400 gives false. Returns false when the window or decor view is null.
     */
    public static boolean isKeyboardHidden(Activity activity){
        boolean isKeyboardHidden = false;
        Window mWindow = activity.getWindow();
        if(mWindow != null && mWindow.getDecorView() != null) {
            int screenHigh = mWindow.getDecorView().getHeight();
            Rect frame = new Rect();
            mWindow.getDecorView().getWindowVisibleDisplayFrame(frame);
            int rectViewBom = frame.bottom;
            Log.i("KeyBoardUtil", "screenHigh: " + screenHigh + " rectViewBom : " + rectViewBom);
            if ((screenHigh * 2 / 3) > rectViewBom) {
                isKeyboardHidden = true;
            }
        }
        return isKeyboardHidden;
    }

    public static void showKeyboardForView(View editText) {
        Log.e("jdoe keyboard", "弹键盘");
        if(editText.getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Sends both a direct show request and a toggle for the same view.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void showKeyboardForEditText(AppCompatEditText editText) {
        Log.e("jdoe keyboard", "弹键盘");
        if(editText.getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean showRet =  imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // If InputMethodManager reports that it did not show the keyboard, R or later tries the
        // insets controller; older versions do nothing more.
        if(!showRet){
            // request forced show
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && editText.getWindowInsetsController() != null) {
                editText.getWindowInsetsController().show(WindowInsetsCompat.Type.ime());
            }
        }
    }
}
