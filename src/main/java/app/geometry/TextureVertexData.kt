/*
 * Holds matching texture coordinates and vertex positions as interleaved x,y arrays. flipY mirrors
 * both in place and returns the same instance, so calling it twice restores the data.
 */
package app.geometry

class TextureVertexData(textureCoords: FloatArray, vertexes: FloatArray) {
    var textureCoords = textureCoords
        private set
    var vertexes = vertexes
        private set

    companion object {
        fun create(textureCoords: FloatArray, vertexes: FloatArray): TextureVertexData {
            return TextureVertexData(textureCoords, vertexes)
        }
    }

    fun flipY(): TextureVertexData {
        // Vertex y values are negated around the clip-space centre.
        val count = vertexes.size / 2
        for (n in 0 until count) {
            vertexes[n * 2 + 1] = -vertexes[n * 2 + 1]
        }


        val count1 = textureCoords.size / 2
        for (n in 0 until count1) {
            // Texture v is mirrored within 0–1, so 0.2 becomes 0.8.
            textureCoords[n * 2 + 1] = 1 - textureCoords[n * 2 + 1]
        }
        return this
    }
}
