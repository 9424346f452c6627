/*
 * Declares a ten-parameter function type on FunctionBase, without an invoke member.
 */
package app.function

import kotlin.jvm.internal.FunctionBase

interface TenArgFunction<in P1, in P2, in P3, in P4, in P5, in P6, in P7, in P8, in P9, in P10, out R: Any?>: FunctionBase<R> {
}
