/*
 * Bundles four private price strings, each defaulting to empty.
 */
package com.dranonix.art.generator.vm

data class PriceData(
    private val weekPro: String = "",
    private val weekProPlus: String = "",
    private val yearPro: String = "",
    private val yearProPlus: String = ""
) {
    // Instances compare by identity
    override fun equals(other: Any?): Boolean {
        // Two instances built from the same four strings still compare unequal.
        return other === this
    }
}
