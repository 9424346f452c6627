package util;

import java.util.function.BooleanSupplier;

/**
 * Checks a rendering precondition.
 */
public class Assert {

    /** Throws IllegalStateException when the condition does not hold. */
    public static void check(BooleanSupplier condition) {
        if (!condition.getAsBoolean()) {
            throw new IllegalStateException("precondition failed");
        }
    }
}
