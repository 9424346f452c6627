/*
 * Finds the compiler descriptor for a modelled Java class. It tries the source-resolved cache
 * first, then the enclosing descriptor's inner-class scope, then the class's package fragment.
 */
package app.resolve

import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import app.model3.ClassDescriptorModel
import app.model3.SourceKind
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaResolverCache
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider

class ClassResolver(
  val packageFragmentProvider: LazyJavaPackageFragmentProvider,
  private val javaResolverCache: JavaResolverCache
) {

  /**
   * Returns null when any step fails: an unresolved companion descriptor, a classifier that is not
   * a ClassDescriptor, a null fqName on the package path, or no package fragment.
   */
  fun resolveClass(javaClass: ClassDescriptorModel): ClassDescriptor? {
    val fqName = javaClass.fqName
    // A SOURCE class with a null fqName skips the cache and falls through to the other two paths.
    if (fqName != null && javaClass.sourceKind == SourceKind.SOURCE) {
      return javaResolverCache.getClassResolvedFromSource(fqName)
    } else {
      // Recurses up the companionDescriptor chain, so each outer level is resolved before the name
      // is looked up inside it.
      val outerClass = javaClass.companionDescriptor
      if (outerClass != null) {
        val outerDescriptor = resolveClass(outerClass)
        val objectScopeWithContext = outerDescriptor?.unsubstitutedInnerClassesScope
        val clazz = objectScopeWithContext?.getContributedClassifier(
          javaClass.name,
          NoLookupLocation.FROM_JAVA_LOADER
        )
        return clazz as? ClassDescriptor
      } else {
        if (fqName == null) return null
        // Only the first fragment of the parent package is searched; for a.b.C that is package
        // a.b.
        return packageFragmentProvider.getPackageFragments(fqName.parent())
          .firstOrNull()
          ?.`findClassifierByJavaClass$descriptors_jvm`(javaClass)
      }
    }
  }
}
