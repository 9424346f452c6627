package com.dranonix.art.generator.utils;

import android.content.res.Resources;
import android.text.Layout;
import android.util.DisplayMetrics;

/**
 * dp to pixels and screen sizes, from the display metrics of the system resources.
 */
public class DensityUtil {

    private static int cachedScreenWidth;

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** Rounded to the nearest pixel. */
    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dp(float dp) { return dp2px(dp); }

    public static int dpToPx(float dp) { return dp2px(dp); }

    public static int dpToPxInt(float dp) { return dp2px(dp); }

    public static int getScreenWidth() { return metrics().widthPixels; }

    public static int screenWidth() { return getScreenWidth(); }

    /** The width read on the first call. */
    public static int getScreenWidthCached() {
        if (cachedScreenWidth <= 0) cachedScreenWidth = getScreenWidth();
        return cachedScreenWidth;
    }

    public static int getScreenHeight() { return metrics().heightPixels; }

    public static int screenHeight() { return getScreenHeight(); }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int statusBarHeight() { return getStatusBarHeight(); }

    /** The widest line of a text layout. */
    public static float getLayoutWidth(Layout layout) {
        float width = 0f;
        for (int i = 0; i < layout.getLineCount(); i++) {
            width = Math.max(width, layout.getLineWidth(i));
        }
        return width;
    }
}
