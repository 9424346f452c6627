/*
 * Models a declaration with type parameters and ordered value parameters, as constructors are
 * modelled.
 */
package app.model3

interface FunctionLike: Declaration, TypeParametersOwner {

    val valueParameters: List<ValueParameter>
}
