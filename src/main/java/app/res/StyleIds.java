/*
 * Holds one fixed integer style identifier as a compile-time constant.
 */
package app.res;

public final class StyleIds {
    public static final int themeStyleId = 2131886331;
}
