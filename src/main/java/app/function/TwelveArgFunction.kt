/*
 * Declares a twelve-parameter function type on FunctionBase, without an invoke member.
 */
package app.function

import kotlin.jvm.internal.FunctionBase

interface TwelveArgFunction<in P1, in P2, in P3, in P4, in P5, in P6, in P7, in P8, in P9, in P10, in P11, in P12, out R: Any?>: FunctionBase<R> {
}
