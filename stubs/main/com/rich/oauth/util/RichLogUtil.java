package com.rich.oauth.util;

import android.util.Log;

/** Stand-in for RichAuth's log helper (carrier one-click login SDK, not served). */
public class RichLogUtil {
    public static void e(String msg) {
        Log.e("RichAuth", msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
