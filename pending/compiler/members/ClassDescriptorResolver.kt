package compiler.members

import app.text.sanitize.ClassId
import app.text.sanitize.FqName
import app.text.sanitize.Name
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

interface ClassDescriptorResolver {

    /**
     * Looks up by package and short name without resolving the class.
     */
    fun containsName(packageFqName: FqName, name: Name): Boolean

    fun getPackageClasses(packageFqName: FqName): Collection<ClassDescriptor>

    /**
     * Null when the id doesn't resolve.
     */
    fun resolveClass(classId: ClassId): ClassDescriptor?
}
