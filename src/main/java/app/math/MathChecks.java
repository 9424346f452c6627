/*
 * Static argument checks that throw with a message naming the method or role and the offending
 * values.
 */
package app.math;

final class MathChecks {

    static void checkNoOverflow(boolean expression, String methodName, int a, int b) {
        if (!expression) {
            throw new ArithmeticException(
                    "overflow: " + methodName + "(" + a + ", " + b + ")");
        }
    }

    /**
     * Returns x unchanged so the check can wrap an expression; 0 counts as invalid.
     */
    static int checkPositive(String role, int x) {
        if (x <= 0) {
            throw new IllegalArgumentException(role + " (" + x + ") must be > 0");
        }
        return x;
    }

    static void checkRoundingNotNeeded(boolean conditionIndicatesRounding) {
        if (!conditionIndicatesRounding) {
            throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
        }
    }
}
