/*
 * Holds the layout id that ExitDialog passes to setContentView.
 */
package app.dialog4;

public final class LayoutRes {
    public static final int dialogLayout = 2131559069;
}
