/*
 * Models a type parameter as a named, annotated classifier with upper bounds.
 */
package app.model3

interface TypeVariable: ClassifierLike {
    val upperBounds: Collection<SimpleType>
}
