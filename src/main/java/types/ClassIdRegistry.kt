/*
 * Holds the top-level class IDs of the metadata annotation and several nullability and
 * meta-annotations, kept as a set for membership checks.
 */
package types

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.load.java.JvmAnnotationNames

object ClassIdRegistry {
    /**
     * Each fully qualified name is wrapped as a top-level ClassId.
     */
    val classIds: Set<ClassId> = listOf(
        JvmAnnotationNames.METADATA_FQ_NAME,
        JvmAnnotationNames.JETBRAINS_NOT_NULL_ANNOTATION,
        JvmAnnotationNames.JETBRAINS_NULLABLE_ANNOTATION,
        JvmAnnotationNames.TARGET_ANNOTATION,
        JvmAnnotationNames.RETENTION_ANNOTATION,
        JvmAnnotationNames.DOCUMENTED_ANNOTATION
    ).map { ClassId.topLevel(it) }.toSet()
}
