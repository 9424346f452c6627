package app.colormap

import android.graphics.RectF
import com.weltetec.render.bean.GLArray
import kotlin.math.max
import kotlin.math.min

/**
 * Builds the mesh that MaskRenderer draws its face mask images through: the face box (the
 * detector's rect joined with the landmarks' bounds), widened to take in forehead, cheeks and chin,
 * as a quad in GL space (-1..1, y up) whose corners take the mask image's corners
 * (ColorMapTables), plus the face box's size against the image.
 */
object MaskBuilder {
    // Margins of the mask quad around the face box, as parts of the box's width and height.
    private const val SIDE_MARGIN = 0.1f
    private const val TOP_MARGIN = 0.3f
    private const val BOTTOM_MARGIN = 0.1f

    /** Two triangles over the quad's corners, stored top-left, top-right, bottom-left, bottom-right. */
    private val QUAD_ORDERS = shortArrayOf(0, 1, 2, 1, 3, 2)

    /** The corners' places in a mask image (0..1, row 0 at the top), in the vertex order. */
    val QUAD_TEXTURES = floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)

    /**
     * vertexes, textures and orders are the mesh; faceRect is the face box in image pixels, and
     * faceWidthRatio and faceHeightRatio its size as parts of the image's width and height.
     */
    data class MaskBean(
        var vertexes: FloatArray? = null,
        var textures: FloatArray? = null,
        var orders: ShortArray? = null,
        var faceRect: RectF? = null,
        var faceWidthRatio: Float = 0f,
        var faceHeightRatio: Float = 0f,
    )

    /**
     * landmarks holds x, y pairs and faceRect two corners, all in GL space; width and height are
     * the image's size in pixels.
     */
    fun createMask(landmarks: FloatArray, faceRect: FloatArray, width: Float, height: Float): MaskBean {
        var minX = min(faceRect[0], faceRect[2])
        var maxX = max(faceRect[0], faceRect[2])
        var minY = min(faceRect[1], faceRect[3])
        var maxY = max(faceRect[1], faceRect[3])
        for (i in 0 until landmarks.size - 1 step 2) {
            minX = min(minX, landmarks[i])
            maxX = max(maxX, landmarks[i])
            minY = min(minY, landmarks[i + 1])
            maxY = max(maxY, landmarks[i + 1])
        }
        val boxW = maxX - minX
        val boxH = maxY - minY
        val left = minX - boxW * SIDE_MARGIN
        val right = maxX + boxW * SIDE_MARGIN
        val top = maxY + boxH * TOP_MARGIN
        val bottom = minY - boxH * BOTTOM_MARGIN
        return MaskBean(
            vertexes = floatArrayOf(left, top, right, top, left, bottom, right, bottom),
            textures = QUAD_TEXTURES.copyOf(),
            orders = QUAD_ORDERS.copyOf(),
            // GL y runs up from -1 at the image's bottom, pixel rows down from its top.
            faceRect = RectF(
                (minX + 1f) / 2f * width,
                (1f - maxY) / 2f * height,
                (maxX + 1f) / 2f * width,
                (1f - minY) / 2f * height
            ),
            faceWidthRatio = boxW / 2f,
            faceHeightRatio = boxH / 2f,
        )
    }

    fun createMask(landmarks: GLArray, faceRect: GLArray, width: Int, height: Int): MaskBean =
        createMask(landmarks.array, faceRect.array, width.toFloat(), height.toFloat())

    /** A copy whose arrays and rect are its own. */
    fun copyMask(mask: MaskBean): MaskBean = mask.copy(
        vertexes = mask.vertexes?.copyOf(),
        textures = mask.textures?.copyOf(),
        orders = mask.orders?.copyOf(),
        faceRect = mask.faceRect?.let { RectF(it) },
    )
}
