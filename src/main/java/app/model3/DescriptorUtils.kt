/*
 * Decides whether a function in an inline class overrides equals, hashCode or toString from Any,
 * matching it by name and by parameter shape.
 */
package app.model3

// equals only counts when its first parameter is java.lang.Object or kotlin.Any
private fun isEqualsMethod(function: FunctionDeclaration): Boolean {
    // Only the first parameter's type is checked, so an equals with no parameters, or with a first
    // parameter of another type kind, returns false.
    val receiverType = function.valueParameters.firstOrNull()?.type as? SimpleType
    if (receiverType == null) return false

    val typeName = (receiverType.classifier as? ClassDescriptorModel)?.fqName?.asString()
    return "java.lang.Object" == typeName || "kotlin.Any" == typeName
}

private fun isObjectMethod(function: FunctionDeclaration): Boolean {
    return when (function.name.asString()) {
        "equals" -> isEqualsMethod(function)

        "hashCode", "toString" -> function.valueParameters.isEmpty()
        else -> false
    }
}

fun Declaration.isAnyMethod(): Boolean {
    return containingClass.isInlineClass
            && this is FunctionDeclaration
            && isObjectMethod(this)
}
