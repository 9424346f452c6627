package app.model3

import app.text.sanitize.Name

/**
 * Minimal name contract that NamedList, TypedNamed and ClassIdNamed build on.
 */
interface Named {
    val name: Name
}
