/*
 * Gives the sign of a long and rounds a float; Math.round rounds halves up, so 2.5 becomes 3 and
 * -2.5 becomes -2.
 */
package app.math2

open class NumberOps : app.math2.MathBase() {
    fun sign(n: Long): Int {
        return if (n < 0) -1 else if (n > 0) 1 else 0
    }
    fun round(n: Float): Int {
        if (n.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
        return Math.round(n)
    }
}
