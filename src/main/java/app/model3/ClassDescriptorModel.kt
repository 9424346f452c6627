/*
 * Models a class for inspection, covering its name, constructors, supertypes, companion, members,
 * kind flags and whether it came from source or binaries.
 */
package app.model3

import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name

interface ClassDescriptorModel: ClassifierLike, Modifiable, TypeParametersOwner {
    val fqName: FqName?
    val constructors: Collection<FunctionLike>
    val declaredSupertypes: Collection<SimpleType>
    val supertypes: Collection<SimpleType>
    val companionDescriptor: ClassDescriptorModel?
    val functions: Collection<FunctionDeclaration>
    val properties: Collection<PropertyLike>
    val contextReceivers: Collection<ReceiverParameter>
    val isAnnotationClass: Boolean
    val isData: Boolean
    /**
     * Declaration.isAnyMethod reads this flag and treats equals, hashCode or toString as Any
     * methods only when it is true.
     */
    val isInlineClass: Boolean
    val isInterface: Boolean
    val sourceKind: SourceKind

    val isExternal: Boolean
    val isFunctional: Boolean

    val nestedClassNames: Collection<Name>
}
