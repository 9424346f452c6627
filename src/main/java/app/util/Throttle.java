/*
 * Rate-limits actions process-wide by accepting at most one call per time window, 100 ms by
 * default.
 */
package app.util;

public class Throttle {

    private static long lastTimeMillis;

    public static boolean tryAcquireDefault() {
        return tryAcquire(100L);
    }

    public static boolean tryAcquire(long delta) {
        final long now = System.currentTimeMillis();
        final long mills = Math.abs(now - lastTimeMillis);
        // Example: with delta 100, a call 150 ms after the last accepted one passes and restarts
        // the window, while one at 80 ms is refused.
        if (mills > delta) {
            lastTimeMillis = now;
            return true;
        } else {
            return false;
        }
    }
}
