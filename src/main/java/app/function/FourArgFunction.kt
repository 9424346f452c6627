/*
 * Declares a four-argument callable type: contravariant inputs, covariant result, operator invoke.
 */
package app.function

import kotlin.jvm.internal.FunctionBase

interface FourArgFunction<in P1, in P2, in P3, in P4, out R: Any?>: FunctionBase<R> {
    operator fun invoke(arg1: P1, arg2: P2, arg3: P3, arg4: P4): R
}
