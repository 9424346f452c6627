/*
 * Wraps a ClassDescriptor as a Descriptor whose type is the descriptor's default type, with
 * identity defined only by the wrapped descriptor.
 */
package app.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.SimpleType

open class ClassDescriptorType: Descriptor, ClassDescriptorHolder {
    override fun getType(): SimpleType = descriptor.defaultType

    final override fun getClassDescriptor(): ClassDescriptor = descriptor

    private val original: ClassDescriptorType
    private val descriptor: ClassDescriptor
    private val declaredClass: ClassDescriptor

    constructor(classDescriptor: ClassDescriptor, original: ClassDescriptorType?) {
        this.descriptor = classDescriptor
        // With no original given, the instance stands as its own original.
        this.original = original ?: this
        this.declaredClass = classDescriptor
    }

    /**
     * Any other ClassDescriptorType, subclasses included, with an equal descriptor counts as
     * equal; null or other classes yield false.
     */
    override fun equals(other: Any?): Boolean {
        val thatDescriptor = (other as? ClassDescriptorType)?.descriptor
        return descriptor == thatDescriptor
    }

    override fun hashCode(): Int {
        return descriptor.hashCode()
    }

    override fun toString(): String {
        return "Class{${getType()}}"
    }
}
