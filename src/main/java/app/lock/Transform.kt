/*
 * Names a one-argument function type that maps P to R.
 */
package app.lock

interface Transform<P, R> : (P) -> R
