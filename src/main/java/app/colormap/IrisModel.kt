package app.colormap

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * Iris points of the faces given to it. The iris landmark net is native and not shipped with the
 * model files, so the iris is placed from the face landmarks instead: centred on the pupils
 * (points 104 and 105 of the 106), with the mean human iris radius, 0.093 of the distance between
 * the pupils.
 */
object IrisModel {
    private const val OUTLINE_POINTS = 19
    private const val IRIS_TO_PUPIL_DISTANCE = 0.093f

    /**
     * input: face count, then per face its rect (left, top, right, bottom) and 212 landmark floats,
     * in pixels of the width x height image. Output: face count, then per face 80 floats, the 20
     * points of each eye (19 on the iris outline, the 20th its centre) as fractions of the image
     * size, left eye first. Null without a face.
     */
    fun detect(image: ByteArray?, width: Int, height: Int, input: FloatArray): FloatArray? {
        if (width <= 0 || height <= 0 || input.isEmpty()) return null
        val faces = input[0].toInt()
        val stride = 4 + 212
        if (faces <= 0 || input.size < 1 + faces * stride) return null
        val out = FloatArray(1 + faces * 80)
        out[0] = faces.toFloat()
        for (f in 0 until faces) {
            val lm = 1 + f * stride + 4
            val lx = input[lm + 208]; val ly = input[lm + 209]
            val rx = input[lm + 210]; val ry = input[lm + 211]
            val radius = hypot(rx - lx, ry - ly) * IRIS_TO_PUPIL_DISTANCE
            var o = 1 + f * 80
            for ((cx, cy) in listOf(lx to ly, rx to ry)) {
                for (i in 0 until OUTLINE_POINTS) {
                    val a = 2.0 * PI * i / OUTLINE_POINTS
                    out[o++] = (cx + radius * cos(a).toFloat()) / width
                    out[o++] = (cy + radius * sin(a).toFloat()) / height
                }
                out[o++] = cx / width
                out[o++] = cy / height
            }
        }
        return out
    }
}
