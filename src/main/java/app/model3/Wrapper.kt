/*
 * Models a type owner that expands to another type owner.
 */
package app.model3

interface Wrapper: TypeOwner {
    val expandedType: TypeOwner
}
