/*
 * Models a class-like element whose class id may be null; implementers are neither expect nor
 * inner unless they override those flags.
 */
package app.model3

import kotlin.reflect.jvm.internal.impl.name.ClassId

interface ClassLikeDeclaration: Element {
    val classId: ClassId?
    val nestedClasses: Collection<Named>
    val companionObject: ClassDescriptorModel?
    val isExpect: Boolean
        get() = false
    val isInner: Boolean
        get() = false
}
