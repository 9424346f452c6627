package compiler.members

import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.descriptors.v0_2
import kotlin.reflect.jvm.internal.impl.types.d0_2

/**
 * Per-class member queries: constructors, supertypes, nested class names, and functions matching a
 * name.
 */
interface ClassMemberProvider {

    /**
     * Answers every query with an empty list, for use where a class has no members to add.
     */
    object EmptyClassMemberProvider : ClassMemberProvider {
        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<d_2> {
            return emptyList()
        }

        override fun getSupertypes(classDescriptor: ClassDescriptor): Collection<d0_2> {
            return emptyList()
        }

        override fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name> {
            return emptyList()
        }

        /**
         * Takes the function name first, then the class it is looked up in.
         */
        override fun getFunctionsByName(name: Name, classDescriptor: ClassDescriptor): Collection<v0_2> {
            return emptyList()
        }
    }

    fun getConstructors(classDescriptor: ClassDescriptor): Collection<d_2>

    fun getSupertypes(classDescriptor: ClassDescriptor): Collection<d0_2>

    fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name>

    fun getFunctionsByName(name: Name, classDescriptor: ClassDescriptor): Collection<v0_2>
    
}
