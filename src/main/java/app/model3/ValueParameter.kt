/*
 * Models a function parameter with its name, its type and whether it has a default.
 */
package app.model3

import kotlin.reflect.jvm.internal.impl.name.Name

interface ValueParameter: Annotated {
    val name: Name
    val hasDefaultValue: Boolean
    val type: TypeOwner
}
