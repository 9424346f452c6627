/*
 * Combines several ScopeSource instances into one by forwarding every call to each inner source in
 * list order.
 */
package app.resolve

import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor

class CompositeScope(private val inner: List<ScopeSource>) : ScopeSource {
  /**
   * Names are concatenated, not deduplicated: two sources that both report foo yield foo twice. An
   * empty list yields an empty result.
   */
  override fun getFunctionNames(thisDescriptor: ClassDescriptor): List<Name> {
    return inner.flatMap { it.getFunctionNames(thisDescriptor) }
  }

  /**
   * Each source appends into the same caller-owned result, so its earlier contents are kept and
   * new items appear grouped by source order.
   */
  override fun collectDescriptors(thisDescriptor: ClassDescriptor, result: MutableList<ClassConstructorDescriptor>) {
    inner.forEach { it.collectDescriptors(thisDescriptor, result) }
  }

  override fun collectFunctions(
    thisDescriptor: ClassDescriptor,
    name: Name,
    result: MutableCollection<SimpleFunctionDescriptor>
  ) {
    inner.forEach { it.collectFunctions(thisDescriptor, name, result) }
  }

  override fun getPropertyNames(thisDescriptor: ClassDescriptor): List<Name> {
    return inner.flatMap { it.getPropertyNames(thisDescriptor) }
  }

  override fun collectProperties(
    thisDescriptor: ClassDescriptor,
    name: Name,
    result: MutableCollection<SimpleFunctionDescriptor>
  ) {
    inner.forEach { it.collectProperties(thisDescriptor, name, result) }
  }
}
