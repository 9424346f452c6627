package app.model3

import app.text.sanitize.FqName

interface AnnotationOwner: Annotated {

    override fun findAnnotation(fqName: FqName): ClassLikeDeclaration? {
        // The first match wins, and annotations with a null classId never match.
        return annotations.firstOrNull {
            it.classId?.asSingleFqName() == fqName
        }
    }
}
