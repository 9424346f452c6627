/*
 * Pairs a name with an ordered list of named entries beneath it.
 */
package app.model3

interface NamedList: Named {
    val elements: List<Named>
}
