/*
 * Declares a seven-parameter function type on FunctionBase, without an invoke member.
 */
package app.function

import kotlin.jvm.internal.FunctionBase

interface SevenArgFunction<in P1, in P2, in P3, in P4, in P5, in P6, in P7, out R: Any?>: FunctionBase<R> {
}
