/*
 * Marks a type owner whose type is a built-in primitive type.
 */
package app.model3

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType

interface BuiltInTyped: TypeOwner {
    val type: PrimitiveType
}
