package gl

/**
 * Texture coordinates for a full-screen quad drawn as a triangle strip with vertices in the order
 * bottom-left, bottom-right, top-left, top-right (GlUtil's vertexCoords).
 */
object Geometry {

    /** Corners going round the quad: bottom-left, bottom-right, top-right, top-left. */
    private val corners = arrayOf(floatArrayOf(0f, 0f), floatArrayOf(1f, 0f), floatArrayOf(1f, 1f), floatArrayOf(0f, 1f))

    /** Corner index of each strip vertex. */
    private val stripOrder = intArrayOf(0, 1, 3, 2)

    fun getIdentityCoords(): FloatArray = getRotatedTexCoords(0, isHorizontalFlip = false, isVerticalFlip = false)

    /** Mirrored left to right. */
    fun getMirrorCoords(): FloatArray = getRotatedTexCoords(0, isHorizontalFlip = true, isVerticalFlip = false)

    /** y becomes 1 - y, for images stored top-down. */
    fun getFlipYTranslateCoords(): FloatArray = getRotatedTexCoords(0, isHorizontalFlip = false, isVerticalFlip = true)

    /**
     * rotation counts quarter turns (0 to 3, taken modulo 4); the flips are applied after the turn.
     */
    fun getRotatedTexCoords(rotation: Int, isHorizontalFlip: Boolean, isVerticalFlip: Boolean): FloatArray {
        val turn = Math.floorMod(rotation, 4)
        val coords = FloatArray(8)
        for (i in stripOrder.indices) {
            val corner = corners[(stripOrder[i] + turn) % 4]
            coords[i * 2] = if (isHorizontalFlip) 1f - corner[0] else corner[0]
            coords[i * 2 + 1] = if (isVerticalFlip) 1f - corner[1] else corner[1]
        }
        return coords
    }
}
