/*
 * Adds an acceptance test to a one-argument function.
 */
package app.lock

interface FilterFunction<P, R> : (P) -> R {
    fun accepts(input: P): Boolean
}
