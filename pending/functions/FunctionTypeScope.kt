package functions

import app.lock.CacheFactory
import kotlin.reflect.jvm.internal.impl.descriptors.x_2
import kotlin.reflect.jvm.internal.impl.resolve.scopes.e_2

class FunctionTypeScope(
    storageManager: CacheFactory,
    containingClass: FunctionClassDescriptor
) :
    e_2(storageManager, containingClass) {

    override fun i(): List<x_2> {
        val klass = l() as FunctionClassDescriptor
        // Only Function and SuspendFunction get a created member, and the boolean is true only for
        // SuspendFunction. Any other kind yields an empty list.
        return when (klass.getFunctionKind()) {
            FunctionKind.Function -> listOf(
                FunctionScopeFactory.Creator.create(
                    l() as FunctionClassDescriptor,
                    false
                )
            )
            FunctionKind.SuspendFunction -> listOf(
                FunctionScopeFactory.Creator.create(
                    l() as FunctionClassDescriptor,
                    true
                )
            )
            else -> listOf()
        }
    }
}
