/*
 * Supplies a default findAnnotation that returns the first annotation whose class id equals the
 * given name; annotations with no class id never match.
 */
package app.model3

import kotlin.reflect.jvm.internal.impl.name.FqName

interface AnnotationOwner: Annotated {

    override fun findAnnotation(fqName: FqName): ClassLikeDeclaration? {
        return annotations.firstOrNull {
            it.classId?.asSingleFqName() == fqName
        }
    }
}
