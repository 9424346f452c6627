/*
 * Names the easing curves; getFuncByIndex maps an ordinal back to a curve and falls back to
 * Linear.
 */
package app.model;

public enum Easing {
    Linear, EaseInSine, EaseOutSine, EaseInOutSine, EaseInCubic, EaseOutCubic, EaseInOutCubic, EaseInCirc, EaseOutCirc, EaseInQuad, EaseOutQuad;

    public static Easing getFuncByIndex(int index) {
        Easing[] all = Easing.class.getEnumConstants();
        // The 11 constants cover indexes 0 to 10, so 2 gives EaseOutSine, while 11 or -1 gives
        // Linear.
        if (index < 0 || index >= all.length) {
            return Linear;
        }
        return all[index];
    }
}
