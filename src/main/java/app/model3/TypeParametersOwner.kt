/*
 * Exposes the ordered type parameters of a declaration or class model.
 */
package app.model3

interface TypeParametersOwner: Element {
    val typeParameters: List<TypeVariable>
}
