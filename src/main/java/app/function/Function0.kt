/*
 * Declares a no-argument callable type whose operator invoke returns covariant R.
 */
package app.function

import kotlin.jvm.internal.FunctionBase

interface Function0<out R: Any?>: FunctionBase<R> {
    operator fun invoke(): R
}
