/*
 * Converts between dp, px and sp with the application context's display metrics, and reports
 * screen and system-bar sizes. Screen width and height and the status and navigation bar heights
 * live in static fields. Each is filled on its first nonzero read and then returned without
 * re-reading. Bar heights come from the platform's named dimen resources, with a reflective read
 * of the internal dimen class as a fallback.
 */
package com.dranonix.art.generator.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dranonix.art.generator.App;

public class DensityUtils {
    private static int screenWidth;
    private static int screenHeight;
    private static int statusBarHeight;
    private static int navigationBarHeight;
    /**
     * Read once when the class loads, so App.appContext must already be set before any method here
     * is first used.
     */
    private static final Context appContext = App.appContext;
    private static volatile Point[] cachedPoints = new Point[2];

    public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds halves up for positive values: 10 dp at density
        // 2.75 gives 27.5 → 28 px.
        int value = (int) ((dp * displayMetrics.density) + 0.5f);
        return value;
    }

    public static int dp(float dp) { return dpToPx(dp); }

    public static int dp2px(float dp) { return dpToPx(dp); }

    public static DisplayMetrics getDisplayMetrics2() {
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Without a WindowManager the metrics stay zero; the callers' caches then stay unset and
        // retry on the next call.
        if (wm != null) wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    public static int getScreenWidth(Context context) {
        // Reads fresh metrics on every call and returns 0 for a null context, unlike the cached
        // no-argument form.
        if (context != null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return 0;
    }

    public static int getScreenWidth() { return getScreenWidthCached(); }

    public static int getNavigationBarHeight() {
        // 0 means not yet found, so on a device that reports no bar the lookup repeats on each
        // call.
        if (navigationBarHeight == 0) {
            Resources resources = appContext.getResources();
            int resId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resId > 0) navigationBarHeight = resources.getDimensionPixelSize(resId);
            else {
                try {
                    // Fallback: reads the resource id from a field of the internal R$dimen class
                    // by reflection. Any failure is printed and leaves 0.
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object instance = c.newInstance();
                    int height = Integer.parseInt(c.getField("navigation_bar_height").get(instance).toString());
                    if (height > 0) navigationBarHeight = resources.getDimensionPixelSize(height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return navigationBarHeight;
    }

    public static int pxToDp(float pxValue) {
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        int value = (int) ((pxValue / displayMetrics.density) + 0.5f);
        return value;
    }

    public static int getScreenHeight() {
        // Stored on the first nonzero read and never refreshed, so a later rotation or resize does
        // not change it.
        if (screenHeight == 0) screenHeight = getDisplayMetrics2().heightPixels;
        return screenHeight;
    }

    public static int getScreenWidthCached() {
        if (screenWidth == 0) {
            screenWidth = getDisplayMetrics2().widthPixels;
        }
        return screenWidth;
    }

    public static int pxToSp(float pxValue) {
        // scaledDensity includes the user's font size setting, so the same px gives fewer sp with
        // larger fonts.
        float fontScale = appContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 得到当前限定下状态栏的高度
     */
    public static int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            Resources resources = appContext.getResources();
            int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) statusBarHeight = resources.getDimensionPixelSize(resId);
            else {
                try {
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object instance = c.newInstance();
                    int height = Integer.parseInt(c.getField("status_bar_height").get(instance).toString());
                    if (height > 0) statusBarHeight = resources.getDimensionPixelSize(height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return statusBarHeight;
    }
}
