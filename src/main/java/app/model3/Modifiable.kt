/*
 * Exposes the visibility of an element and its abstract, final and open modifier flags.
 */
package app.model3

import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

interface Modifiable: Element {
    val visibility: Visibility
    val isAbstract: Boolean
    val isFinal: Boolean
    val isOpen: Boolean
}
