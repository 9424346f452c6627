/*
 * Holds the view ids ExitDialog looks up after inflating its layout.
 */
package app.dialog4;

public final class ViewIds {
    public static final int container = 2131362229;
    public static final int confirmView = 2131364541;
    public static final int messageView = 2131364640;
    public static final int actionView = 2131364641;
}
