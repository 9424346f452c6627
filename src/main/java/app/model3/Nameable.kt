/*
 * Gives an element a single Kotlin Name as part of the element hierarchy.
 */
package app.model3

import kotlin.reflect.jvm.internal.impl.name.Name

interface Nameable : Element {
    val name: Name
}
