package app.geometry

import android.graphics.PointF
import gl.GlUtil
import java.nio.FloatBuffer

/**
 * Turns face points in image pixels into the float buffers the GL face passes draw with: vertex
 * positions in -1..1 clip space, or texture coordinates in 0..1.
 */
class FaceBufferUtil {

    companion object {

        /** Vertex positions: each point divided by the size and mapped from 0..1 to -1..1. */
        fun toFloatBuffer(points: List<PointF>, width: Float, height: Float): FloatBuffer =
            GlUtil.toFloatBuffer(toClipSpace(points, width, height, false))

        /** Vertex positions for an image of width x height pixels; vflip mirrors y first. */
        fun buildFloatBuffer(points: List<PointF>, width: Int, height: Int, vflip: Boolean): FloatBuffer =
            GlUtil.toFloatBuffer(toClipSpace(points, width.toFloat(), height.toFloat(), vflip))

        /** Vertex positions of a warp mesh drawn over a view of width x height pixels. */
        fun buildVertexBuffer(points: List<PointF>, width: Int, height: Int): FloatBuffer =
            buildFloatBuffer(points, width, height, false)

        /** Texture coordinates: each point divided by the size, so 0..1 across the image. */
        fun createTexCoordBuffer(points: List<PointF>, width: Float, height: Float): FloatBuffer {
            val coords = FloatArray(points.size * 2)
            for ((i, p) in points.withIndex()) {
                coords[i * 2] = p.x / width
                coords[i * 2 + 1] = p.y / height
            }
            return GlUtil.toFloatBuffer(coords)
        }

        private fun toClipSpace(points: List<PointF>, width: Float, height: Float, vflip: Boolean): FloatArray {
            val coords = FloatArray(points.size * 2)
            for ((i, p) in points.withIndex()) {
                val y = if (vflip) height - p.y else p.y
                coords[i * 2] = p.x / width * 2f - 1f
                coords[i * 2 + 1] = y / height * 2f - 1f
            }
            return coords
        }
    }
}
