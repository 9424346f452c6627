/*
 * Supplies the member functions of a function-type class descriptor. GivenFunctionsMemberScope
 * obtains its declared functions from computeDeclaredFunctions, which builds one invoke descriptor
 * for ordinary and suspend function kinds.
 */
package functions

import kotlin.reflect.jvm.internal.impl.builtins.functions.FunctionClassDescriptor
import kotlin.reflect.jvm.internal.impl.builtins.functions.FunctionInvokeDescriptor
import kotlin.reflect.jvm.internal.impl.builtins.functions.FunctionTypeKind
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.scopes.GivenFunctionsMemberScope

class FunctionTypeScope(
    storageManager: StorageManager,
    containingClass: FunctionClassDescriptor
) :
    GivenFunctionsMemberScope(storageManager, containingClass) {

    /**
     * Function gives a non-suspending invoke (flag false) and SuspendFunction a suspending one
     * (true). Any other kind returns an empty list, so such classes declare no functions through
     * this scope.
     */
    override fun computeDeclaredFunctions(): List<FunctionDescriptor> {
        // The superclass types containingClass more broadly, but the constructor accepts only a
        // FunctionClassDescriptor, so this cast holds.
        val klass = containingClass as FunctionClassDescriptor
        return when (klass.getFunctionTypeKind()) {
            FunctionTypeKind.Function.INSTANCE -> listOf(
                FunctionInvokeDescriptor.Factory.create(
                    containingClass as FunctionClassDescriptor,
                    false
                )
            )
            FunctionTypeKind.SuspendFunction.INSTANCE -> listOf(
                FunctionInvokeDescriptor.Factory.create(
                    containingClass as FunctionClassDescriptor,
                    true
                )
            )
            else -> listOf()
        }
    }
}
