/*
 * Holds three fixed integer attribute identifiers as compile-time constants.
 */
package app.res;

public final class AttrIds {
    public static final int attrFirst = 2130771981;
    public static final int attrSecond = 2130772033;
    public static final int attrThird = 2130772035;
}
