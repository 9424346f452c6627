/*
 * Declares a one-argument callable type: contravariant input, covariant result, operator invoke.
 */
package app.function

import kotlin.jvm.internal.FunctionBase

interface Function1<in P1, out R: Any?>: FunctionBase<R> {
    operator fun invoke(arg1: P1): R
}
