/*
 * Describes an annotated container known by a fully qualified name, with its subclasses and with
 * members selected by a name predicate.
 */
package app.model3

import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name

interface ClassContainer: Annotated, Element {
    val fqName: FqName
    val subclasses: Collection<ClassContainer>
    fun getMembersFiltered(predicate: (Name) -> Boolean): Collection<ClassDescriptorModel>
}
