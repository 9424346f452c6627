/*
 * Carries a prompt, a height and a point array for placing a favorite tip, with value equality.
 */
package com.dranonix.art.generator.vm

class ShowFavoriteTipContainLayoutData(
    val prompt: String?,
    val height: Int,
    val point: IntArray
) {
    /**
     * equals and hashCode compare the array by its contents, so instances with equal coordinates
     * count as equal, which a data class would not do for an array.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShowFavoriteTipContainLayoutData) return false

        if (prompt != other.prompt) return false
        if (height != other.height) return false
        if (!point.contentEquals(other.point)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = prompt?.hashCode() ?: 0
        result = 31 * result + height
        result = 31 * result + point.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "ShowFavoriteTipContainLayoutData(prompt=$prompt, height=$height, point=${point.contentToString()})"
    }
}
