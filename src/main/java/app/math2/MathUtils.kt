/*
 * A singleton that exposes the NumberOps helpers without needing an instance.
 */
package app.math2

object MathUtils : app.math2.NumberOps()
