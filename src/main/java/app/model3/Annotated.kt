/*
 * Describes an element whose annotations are class-like declarations, with a lookup by fully
 * qualified name.
 */
package app.model3

import kotlin.reflect.jvm.internal.impl.name.FqName

interface Annotated: Element {
    val annotations: Collection<ClassLikeDeclaration>
    val hasAnnotations: Boolean

    fun findAnnotation(fqName: FqName): ClassLikeDeclaration?
}
