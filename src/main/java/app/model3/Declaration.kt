/*
 * Models a named, annotated, modifiable member that always has a non-null containing class.
 */
package app.model3

interface Declaration: Annotated, Modifiable, Nameable {

    val containingClass: ClassDescriptorModel
}
