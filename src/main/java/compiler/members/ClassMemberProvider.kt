/*
 * Supplies the members of a class descriptor on request: constructors, supertypes, names of nested
 * classes, and the simple functions that have one given name. Each kind of member is asked for by
 * its own call, so callers fetch only the kinds they need.
 */
package compiler.members

import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType

interface ClassMemberProvider {

    /**
     * Null-object implementation that reports no constructors, supertypes, nested class names or
     * functions for any class. Use it where a provider is required but no members should be added.
     */
    object EmptyClassMemberProvider : ClassMemberProvider {
        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<ClassConstructorDescriptor> {
            return emptyList()
        }

        override fun getSupertypes(classDescriptor: ClassDescriptor): Collection<KotlinType> {
            return emptyList()
        }

        override fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name> {
            return emptyList()
        }

        override fun getFunctionsByName(name: Name, classDescriptor: ClassDescriptor): Collection<SimpleFunctionDescriptor> {
            return emptyList()
        }
    }

    fun getConstructors(classDescriptor: ClassDescriptor): Collection<ClassConstructorDescriptor>

    fun getSupertypes(classDescriptor: ClassDescriptor): Collection<KotlinType>

    fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name>

    fun getFunctionsByName(name: Name, classDescriptor: ClassDescriptor): Collection<SimpleFunctionDescriptor>
    
}
