/*
 * Gives any value a Name without requiring it to be an Element.
 */
package app.model3

import kotlin.reflect.jvm.internal.impl.name.Name

interface Named {
    val name: Name
}
