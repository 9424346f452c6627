/*
 * Models a property declaration with its mutability, its delegation and its declared type.
 */
package app.model3

interface PropertyLike: Declaration {
    val isVar: Boolean
    val isDelegated: Boolean
    val type: TypeOwner
}
