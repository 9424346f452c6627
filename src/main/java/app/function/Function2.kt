/*
 * Declares a two-argument callable type: contravariant inputs, covariant result, operator invoke.
 */
package app.function

import kotlin.jvm.internal.FunctionBase

interface Function2<in P1, in P2, out R: Any?>: FunctionBase<R> {
    operator fun invoke(arg1: P1, arg2: P2): R
}
