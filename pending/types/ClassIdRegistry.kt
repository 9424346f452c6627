package types

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.load.java.z_2

object ClassIdRegistry {
    /**
     * toSet drops duplicate ids and keeps them in the listed order.
     */
    val classIds: Set<ClassId> = listOf(
        z_2.a,
        z_2.i,
        z_2.j,
        z_2.d,
        z_2.e,
        z_2.g
    ).map { ClassId.fromFqName(it) }.toSet()
}
