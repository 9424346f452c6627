/*
 * Hook that receives a class id together with the type already computed for it and returns the
 * type to use instead.
 */
package compiler.members

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.types.SimpleType

interface TypeAdjuster {

    // 默认：不改
    object IdentityTypeAdjuster : TypeAdjuster {
        override fun adjustType(classId: ClassId, computedType: SimpleType): SimpleType {
            return computedType
        }
    }

    fun adjustType(classId: ClassId, computedType: SimpleType): SimpleType
}
