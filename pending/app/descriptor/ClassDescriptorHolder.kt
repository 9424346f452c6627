package app.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.e_2

/**
 * A descriptor that can hand out its underlying class descriptor.
 */
interface ClassDescriptorHolder: Descriptor {
    fun getClassDescriptor(): e_2
}
