package compiler.members

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.types.k0_2

interface TypeAdjuster {

    // 默认：不改
    object IdentityTypeAdjuster : TypeAdjuster {
        override fun adjustType(classId: ClassId, computedType: k0_2): k0_2 {
            return computedType
        }
    }

    /**
     * Takes a class id and its computed type and returns the type to use; the identity adjuster
     * returns it unchanged.
     */
    fun adjustType(classId: ClassId, computedType: k0_2): k0_2
}
