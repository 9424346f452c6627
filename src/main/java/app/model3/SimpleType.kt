/*
 * Models a classifier-based type with its type arguments, its nullability mark, and debug and
 * presentable text forms.
 */
package app.model3

interface SimpleType: TypeOwner {
    val classifier: ClassifierLike
    val arguments: List<TypeOwner>
    val isMarkedNullable: Boolean
    val debugText: String
    val presentableText: String
}
