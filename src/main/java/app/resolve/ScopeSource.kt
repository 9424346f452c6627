/*
 * Defines a source of class members that either lists member names or appends matching descriptors
 * into a caller-supplied collection.
 */
package app.resolve

import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor

interface ScopeSource {
  companion object {
    /**
     * A single shared empty composite that lists no names and leaves every result collection
     * unchanged.
     */
    val emptyScope = CompositeScope(emptyList())
  }

  fun getFunctionNames(thisDescriptor: ClassDescriptor): List<Name>

  fun collectDescriptors(thisDescriptor: ClassDescriptor, result: MutableList<ClassConstructorDescriptor>)

  fun collectFunctions(
    thisDescriptor: ClassDescriptor,
    name: Name,
    result: MutableCollection<SimpleFunctionDescriptor>
  )

  fun getPropertyNames(thisDescriptor: ClassDescriptor): List<Name>

  fun collectProperties(
    thisDescriptor: ClassDescriptor,
    name: Name,
    result: MutableCollection<SimpleFunctionDescriptor>
  )
}
