/*
 * Declares a Descriptor that can hand back its Kotlin ClassDescriptor.
 */
package app.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

interface ClassDescriptorHolder: Descriptor {
    fun getClassDescriptor(): ClassDescriptor
}
