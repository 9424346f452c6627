/*
 * Pairs a name with the type it stands for underneath.
 */
package app.model3

interface TypedNamed: Named {
    val underlyingType: TypeOwner
}
