/*
 * Holds the drawable id used as the exit dialog's action icon.
 */
package app.dialog4;

public final class IconRes {
    public static final int icon = 2131231963;
}
