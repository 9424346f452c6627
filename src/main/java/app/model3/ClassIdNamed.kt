/*
 * Adds a class id and a short name to a named element.
 */
package app.model3

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.Name

interface ClassIdNamed: Named {
    val classId: ClassId
    val shortName: Name
}
