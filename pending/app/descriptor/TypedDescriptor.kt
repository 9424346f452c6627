/*
 * Declares a Descriptor that exposes a default KotlinType through getDefaultType.
 */
package app.descriptor

import kotlin.reflect.jvm.internal.impl.types.KotlinType

interface TypedDescriptor: Descriptor {
    fun getDefaultType(): KotlinType
}
