package app.descriptor

import kotlin.reflect.jvm.internal.impl.types.d0_2

/**
 * A descriptor that can report its default type.
 */
interface TypedDescriptor: Descriptor {
    fun getDefaultType(): d0_2
}
