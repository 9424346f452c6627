/*
 * Throttles repeated taps with one static timestamp shared by every caller, so a tap anywhere
 * counts against all later ones. The wrappers only fix the interval at 250 ms or flip the result.
 */
package com.dranonix.art.generator.utils;

public class ClickUtils {
    private static long lastActionTime = 0;

    public static boolean isAllowed(long interval){
        return !isThrottled(interval);
    }

    public static void runIfAllowed(long interval, Runnable action){
        if(isAllowed(interval) && action != null) action.run();
    }

    public static void runIfAllowedDefault(Runnable action){
        runIfAllowed(250, action);
    }

    public static boolean isThrottledDefault(){
        return isThrottled(250);
    }

    public static boolean isFastClick(){ return isThrottledDefault(); }

    public static boolean isFastDoubleClick(){ return isThrottledDefault(); }

    /**
     * 快速点击
     */
    public static boolean isThrottled(long interval) {
        long now = System.currentTimeMillis();
        long timeD = now - lastActionTime;
        // Example with interval 250: last 1000, now 1200 is throttled and the stamp stays 1000;
        // now 1300 is allowed and the stamp becomes 1300. A gap of 0 or less also passes.
        if (0 < timeD && timeD < interval) {
            return true;
        }
        lastActionTime = now;
        return false;
    }
}
