/*
 * Looks up class descriptors: a yes-or-no check for a simple name in a package, all classes of a
 * package, and a nullable descriptor for a ClassId.
 */
package compiler.members

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

interface ClassDescriptorResolver {

    fun containsName(packageFqName: FqName, name: Name): Boolean

    fun getPackageClasses(packageFqName: FqName): Collection<ClassDescriptor>

    fun resolveClass(classId: ClassId): ClassDescriptor?
}
