/*
 * Holds boxed Integer constants, with DEFAULT_FLAG holding the same value as ZERO.
 */
package app.attrs;

public final class BuildFlags {
    public static final Integer ONE = 1;
    public static final Integer ZERO = 0;
    public static final Integer DEFAULT_FLAG = ZERO;
}
