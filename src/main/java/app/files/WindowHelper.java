package app.files;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up for screens with a text input at the bottom.
 */
public class WindowHelper {

    /** The window shrinks above the soft keyboard, so the input and the list's end stay in view. */
    public static void init(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
