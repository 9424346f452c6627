package app.colormap

/**
 * A triangle mesh for the GL warp passes: texture coordinates in 0..1 space, vertex positions in
 * -1..1 space, and the indices of its triangles (three per triangle).
 */
class IndexedMesh(
    var textureCoords: FloatArray = FloatArray(0),
    var vertices: FloatArray = FloatArray(0),
    var indices: ShortArray = ShortArray(0),
) {
    private var vertexSets = 0

    /** The first set added is the texture coordinates, the next the vertex positions. */
    fun addVertexData(data: FloatArray) {
        if (vertexSets++ == 0) textureCoords = data else vertices = data
    }
}
