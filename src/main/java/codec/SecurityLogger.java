/*
 * Writes to the Android log with a fixed prefix added to each tag; logDebug discards its message,
 * and only info and error output reach the log.
 */
package codec;

import android.util.Log;

public class SecurityLogger {
    public static void logDebug(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg) {
        Log.i(buildTag(tag), msg);
    }

    public static void logError(String tag, String s) {
        Log.e(buildTag(tag), s);
    }

    private static String buildTag(String tag) {
        return "SecurityComp10200303: " + tag;
    }
}
