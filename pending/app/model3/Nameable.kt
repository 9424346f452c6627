package app.model3

import app.text.sanitize.Name

/**
 * Same name contract as Named, but also an Element.
 */
interface Nameable : Element {
    val name: Name
}
