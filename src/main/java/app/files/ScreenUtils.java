/*
 * Reads screen size and density from the display metrics of the shared application Context.
 */
package app.files;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth() {
        Context context = AppContext.appContext;
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        Context context = AppContext.appContext;
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(float dp) {
        Context context = AppContext.appContext;
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates: for example, 10 dp at density 2.75 is 27.5, returned as 27.
        return (int) (dp * density);
    }
}
