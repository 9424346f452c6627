/*
 * Holds the one fully qualified annotation name, built once, that FunctionFilter uses to exclude
 * functions.
 */
package compiler.members

import kotlin.reflect.jvm.internal.impl.name.FqName

object PlatformDependentNames {

    private val platformDependentFqName = FqName("kotlin.internal.PlatformDependent")

    fun getPlatformDependentFqName(): FqName {
        return platformDependentFqName
    }
    
}
