package app.colormap

/**
 * Where the vertices of MaskBuilder's mask mesh fall in each family of mask images, as x, y
 * pairs in the order of MaskBean.vertexes: curve1 for any mask, curve2 for the skin-texture mask,
 * curve3 for the face-region masks. Every family is drawn with its whole image over the mask quad.
 */
class ColorMapTables(val curve1: FloatArray, val curve2: FloatArray, val curve3: FloatArray) {
    companion object {
        val DEFAULT = ColorMapTables(
            MaskBuilder.QUAD_TEXTURES.copyOf(),
            MaskBuilder.QUAD_TEXTURES.copyOf(),
            MaskBuilder.QUAD_TEXTURES.copyOf()
        )
    }
}
