/*
 * Holds the string ids used to build the exit dialog's text.
 */
package app.dialog4;

public final class StringRes {
    public static final int appName = 2131821450;
    public static final int confirmText = 2131823088;
    public static final int messageFormat = 2131823089;
}
