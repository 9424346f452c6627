package com.dranonix.art.generator.utils;

import android.os.SystemClock;

/**
 * Drops repeated taps: a click counts as fast when it comes within the interval of the last counted one.
 */
public class ClickUtil {

    private static final long DEFAULT_INTERVAL = 500L;
    private static long lastClickTime;

    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastClick() { return isFastClick(DEFAULT_INTERVAL); }

    public static boolean isThrottledDefault() { return isFastClick(DEFAULT_INTERVAL); }

    public static boolean isFastDoubleClick() { return isFastClick(DEFAULT_INTERVAL); }

    /** Counts a click, so that a quick second one is seen as fast. */
    public static synchronized void onClick() {
        lastClickTime = SystemClock.elapsedRealtime();
    }
}
