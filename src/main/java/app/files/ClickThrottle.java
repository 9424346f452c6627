/*
 * Rate-limits clicks with one shared static timestamp that only passing calls advance.
 */
package app.files;

public class ClickThrottle {
    private static long lastClickTime = 0;

    public static boolean isClickAllowed() {
        return isIntervalElapsed(300);
    }

    public static boolean isIntervalElapsed(long interval) {
        long currentTime = System.currentTimeMillis();
        // The test is strictly greater: with an interval of 300, a gap of exactly 300 ms is
        // refused.
        boolean isAllow = (currentTime - lastClickTime) > interval;
        if (isAllow) {
            lastClickTime = System.currentTimeMillis();
        }
        return isAllow;
    }
}
