/*
 * Models a type with an optional abbreviated form and a definitely-not-null flag.
 */
package app.model3

interface FlexibleType: TypeOwner {
    val abbreviatedType: TypeOwner?
    val isDefinitelyNotNull: Boolean
}
