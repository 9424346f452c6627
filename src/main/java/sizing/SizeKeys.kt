package sizing

/**
 * Keys for render sizes: sizes within the same 16-pixel step share a key, so a cache built for
 * one of them serves the others.
 */
object SizeKeys {
    private const val STEP = 16

    fun keyOf(width: Int, height: Int): Int = ((width + STEP - 1) / STEP shl 16) or ((height + STEP - 1) / STEP and 0xFFFF)
}
