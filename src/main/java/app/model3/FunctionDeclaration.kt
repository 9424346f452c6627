/*
 * Models a function with value parameters, a return type and an optional extension receiver;
 * hasExtensionReceiver is true when that receiver is present.
 */
package app.model3

interface FunctionDeclaration: Declaration, TypeParametersOwner {

    val valueParameters: List<ValueParameter>
    val returnType: TypeOwner
    val extensionReceiver: Named?
    val hasExtensionReceiver: Boolean
        get() = extensionReceiver != null
}
