/*
 * Decides for each class whether a simple function descriptor is kept. One filter keeps every
 * function; the other drops functions that carry the platform-dependent annotation named in
 * PlatformDependentNames.
 */
package compiler.members

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor

interface FunctionFilter {

    object AlwaysIncludeFilter : FunctionFilter {
        override fun isFunctionIncluded(
            classDescriptor: ClassDescriptor,
            functionDescriptor: SimpleFunctionDescriptor
        ): Boolean = true
    }

    object ExcludePlatformDependentFilter : FunctionFilter {
        override fun isFunctionIncluded(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean {
            // Matches the annotation by its fully qualified name and ignores the class argument,
            // so a function is kept whenever that exact annotation is absent.
            return !functionDescriptor.annotations.hasAnnotation(PlatformDependentNames.getPlatformDependentFqName())
        }
        
    }

    fun isFunctionIncluded(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean
}
