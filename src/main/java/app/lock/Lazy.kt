/*
 * A function without arguments that produces a value.
 */
package app.lock

interface Lazy<T> : () -> T
