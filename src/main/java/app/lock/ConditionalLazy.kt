/*
 * A callable value that also reports whether it is ready.
 */
package app.lock

interface ConditionalLazy<T> : () -> T {
    fun isReady(): Boolean
}
