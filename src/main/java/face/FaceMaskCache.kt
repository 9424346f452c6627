/*
 * Builds soft-edged eye mask textures and padded eye bounding boxes from a flat landmark array,
 * and caches them along with eye radii, keyed by targetIndex. Landmarks are read as interleaved
 * x,y pairs, mapped through dstFaceRect, then scaled to pixels with y flipped. The bounds set both
 * the mask bitmap's size and the origin for the drawn paths. Each mask is drawn on a Canvas,
 * eroded and blurred with OpenCV, and uploaded through GlUtil. Its texture id is kept until
 * clear() deletes it. The open-eye checks run before the cache lookup, so a closed eye gets -1
 * even when a mask is cached.
 */
package face

import android.graphics.Bitmap
import android.graphics.Bitmap.Config.ARGB_8888
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.Size
import app.geometry.BitmapLoader
import app.geometry.GeometryUtils
import gl.GlUtil
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

class FaceMaskCache {

    /**
     * Landmark indices outlining the left eye, joined in this order by buildPath.
     */
    private val leftEyeIndices = intArrayOf(
        132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147,
        148, 149, 150, 151, 152, 153
    )
    /**
     * Landmark indices outlining the right eye, joined in this order by buildPath.
     */
    private val rightEyeIndices =
        intArrayOf(154, 155, 156, 157, 158, 159, 160, 161, 162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175)

    /**
     * Ring landmarks around the left eye; they size the left bounds and clip the left mask, while
     * leftEyeRadius walks the same range 240..258 around centre 259.
     */
    private val ringIndices = intArrayOf(
        240, 241, 242, 243, 244, 245, 246, 247, 248, 249, 250, 251, 252, 253, 254, 255, 256, 257,
        258
    )

    /**
     * Texture ids per targetIndex; once an id is stored, later calls return it without reading the
     * new landmarks until clear().
     */
    private val leftEyeMaskCache = ConcurrentHashMap<Int, Int>()

    private val rightEyeMaskCache = ConcurrentHashMap<Int, Int>()

    /**
     * Padded bounds per targetIndex; an empty RectF counts as missing and is recomputed.
     */
    private val leftEyeBoundsCache = ConcurrentHashMap<Int, RectF>()

    private val rightEyeBoundsCache = ConcurrentHashMap<Int, RectF>()

    /**
     * Ring landmarks around the right eye; rightEyeRadius walks the same range 260..278 around
     * centre 279.
     */
    private val rightRingIndices = intArrayOf(
        260, 261, 262, 263, 264, 265, 266, 267, 268, 269, 270, 271, 272, 273, 274, 275, 276, 277,
        278
    )

    // Builds a closed curve through the given landmarks, relative to the top-left of pointBounds.
    private fun buildPath(
        landmarks: FloatArray,
        dstFaceRect: RectF,
        pointsIdxArr: IntArray,
        pointBounds: RectF,
        dstSize: Size,
    ): Path {
        // Each segment's control point is the previous landmark, which is also the pen's current
        // position, so every quadTo draws a straight line. close() adds the edge back to the first
        // landmark. Subtracting pointBounds' top-left puts the path in the mask bitmap's
        // coordinates.
        val path = Path()
        val count = pointsIdxArr.size
        for (i in 0 until count) {
            val p: PointF = toScreenPoint(landmarks, pointsIdxArr[i], dstFaceRect, dstSize)
            if (i == 0) {
                path.moveTo(p.x - pointBounds.left, p.y - pointBounds.top)
            } else {
                val pre: PointF = toScreenPoint(landmarks, pointsIdxArr[i - 1], dstFaceRect, dstSize)
                path.quadTo(
                    pre.x - pointBounds.left, pre.y - pointBounds.top,
                    p.x - pointBounds.left, p.y - pointBounds.top
                )
            }
        }
        path.close()
        return path
    }


    /**
     * Scans the screen points of the listed landmarks for min and max x and y; with an empty index
     * array the rectangle keeps its starting values, so left ends up greater than right.
     */
    private fun computeBounds(
        landmarks: FloatArray,
        pointsIdxArr: IntArray,
        dstFaceRect: RectF, size: Size
    ): RectF {
        var l = Float.MAX_VALUE
        var t = Float.MAX_VALUE
        var r = Float.MIN_VALUE
        var b = Float.MIN_VALUE
        for (i in pointsIdxArr) {
            val point = toScreenPoint(landmarks, i, dstFaceRect, size)
            l = min(point.x, l)
            r = max(point.x, r)
            t = min(point.y, t)
            b = max(point.y, b)
        }
        return RectF(l, t, r, b)
    }

    // Maps a normalized landmark into pixel coordinates, flipping the y axis.
    private fun toScreenPoint(
        landmarks: FloatArray, index: Int, dstFaceRect: RectF, size: Size
    ): PointF {
        // Landmarks are fractions of dstFaceRect, which is itself in fractions of size. For
        // example, rect (0.25,0.25,0.75,0.75), landmark (0,0) and size 100x200 give xReal 0.25 and
        // yReal 0.25, so the pixel is (25, 150) after the flip.
        val xReal: Float = dstFaceRect.left + landmarks[index * 2] * dstFaceRect.width()
        val yReal: Float = dstFaceRect.top + landmarks[index * 2 + 1] * dstFaceRect.height()
        return PointF(xReal * size.width, (1 - yReal) * size.height)
    }

    /**
     * Same mapping as toScreenPoint but without pixel scaling or the y flip; only the open-eye
     * checks use it.
     */
    private fun toNormalizedPoint(
        landmarks: FloatArray, index: Int, dstFaceRect: RectF
    ): PointF {
        val xReal: Float = dstFaceRect.left + landmarks[index * 2] * dstFaceRect.width()
        val yReal: Float = dstFaceRect.top + landmarks[index * 2 + 1] * dstFaceRect.height()
        return PointF(xReal, yReal)
    }

    /**
     * Cached radii per targetIndex; a NaN entry counts as missing.
     */
    private val leftEyeRadiusCache = ConcurrentHashMap<Int, Float>()

    private val rightEyeRadiusCache = ConcurrentHashMap<Int, Float>()

    // Mean distance from the centre landmark to the 19 surrounding ring landmarks.
    private fun leftEyeRadius(
        targetIndex: Int,
        landmarks: FloatArray,
        dstFaceRect: RectF,
        size: Size
    ): Float? {
        // A cached value is returned as is, while a missing or NaN entry is rebuilt from the
        // current landmarks.
        var radius = leftEyeRadiusCache[targetIndex]
        if (radius == null || radius.isNaN()) {
            var distance = 0f
            val center = toScreenPoint(landmarks, 259, dstFaceRect, size)
            (240..258).forEach {
                val point = toScreenPoint(landmarks, it, dstFaceRect, size)
                distance += GeometryUtils.distance(center, point)
            }
            // Divides by 19, the number of landmarks in 240..258; for example, a summed distance
            // of 475 pixels gives a radius of 25.
            radius = distance / 19
            leftEyeRadiusCache[targetIndex] = radius
        }
        return leftEyeRadiusCache[targetIndex]
    }


    /**
     * Same as leftEyeRadius, but with centre landmark 279, ring 260..278 and its own cache.
     */
    private fun rightEyeRadius(
        targetIndex: Int,
        landmarks: FloatArray,
        dstFaceRect: RectF,
        size: Size
    ): Float? {
        var radius = rightEyeRadiusCache[targetIndex]
        if (radius == null || radius.isNaN()) {
            var distance = 0f
            val center = toScreenPoint(landmarks, 279, dstFaceRect, size)
            (260..278).forEach {
                val point = toScreenPoint(landmarks, it, dstFaceRect, size)
                distance += GeometryUtils.distance(center, point)
            }
            radius = distance / 19
            rightEyeRadiusCache[targetIndex] = radius
        }
        return rightEyeRadiusCache[targetIndex]
    }


    fun getLeftEyeBounds(
        targetIndex: Int,
        landmarks: FloatArray,
        dstFaceRect: RectF,
        size: Size
    ): RectF? {
        if (leftEyeBoundsCache[targetIndex] == null || leftEyeBoundsCache[targetIndex]!!.isEmpty) {
            val bounds = computeBounds(landmarks, ringIndices, dstFaceRect, size)
            val offset = 16.0f
            // A negative inset grows the box by 16 pixels on every side, so a ring span of 40x20
            // becomes 72x52.
            bounds.inset(-offset, -offset)
            leftEyeBoundsCache[targetIndex] = bounds
        }
        val bounds = leftEyeBoundsCache[targetIndex]
        return bounds
    }

    // Renders the eye region as a soft-edged mask (eroded and blurred) and uploads it as a texture.
    fun getLeftEyeMask(
        targetIndex: Int, landmarks: FloatArray, dstFaceRect: RectF, size: Size
    ): Int {
        // Checked before the cache, so a closed eye yields -1 even when a texture is cached;
        // callers must treat -1 as no mask.
        if (!isLeftEyeOpen(landmarks, dstFaceRect)) {
            return -1
        }
        // A texture id of 0 counts as uncached.
        if (leftEyeMaskCache[targetIndex] == null || leftEyeMaskCache[targetIndex] == 0) {
            val bounds = getLeftEyeBounds(targetIndex, landmarks, dstFaceRect, size)
            val radius = leftEyeRadius(targetIndex, landmarks, dstFaceRect, size)
            if (bounds == null || radius == null) return -1
            // The bitmap size truncates the padded bounds, and paths are built relative to
            // bounds.left/top so they land inside it.
            val maskSrc =
                Bitmap.createBitmap(bounds.width().toInt(), bounds.height().toInt(), ARGB_8888)
            val canvas = Canvas(maskSrc)
            val state = canvas.save()
            canvas.drawColor(Color.BLACK)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.WHITE
            val eyePath = buildPath(landmarks, dstFaceRect, leftEyeIndices, bounds, size)
            val ringPath = buildPath(landmarks, dstFaceRect, ringIndices, bounds, size)

            // Keeps only the area inside both the eye outline and the ring, which is then filled
            // white on black.
            eyePath.op(ringPath, Path.Op.INTERSECT)

            paint.style = Paint.Style.FILL
            canvas.drawPath(eyePath, paint)
            canvas.restoreToCount(state)

            val mat = Mat()
            // The true flag unpremultiplies alpha, and the resulting Mat has four channels.
            Utils.bitmapToMat(maskSrc, mat, true)

            val elementErode = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, org.opencv.core.Size(3.0, 3.0))
            // Erosion shrinks the white area by erodeSize passes of a 3x3 kernel, about
            // radius*0.12 pixels; for example, radius 25 gives round(3.0)=3 passes.
            var erodeSize = Math.round(radius * 0.12).toDouble()
            erodeSize = erodeSize.toInt().toFloat().toDouble()
            Imgproc.erode(
                mat,
                mat,
                elementErode,
                org.opencv.core.Point(-1.0, -1.0),
                erodeSize.toInt()
            )

            // An odd kernel of 2*erodeSize+1 with sigma erodeSize/3 softens the edge, so radius 25
            // gives kernel 7 and sigma 1.0. A radius under about 4.17 gives erodeSize 0, meaning
            // no erosion, a 1x1 kernel and sigma 0, which OpenCV derives from the kernel size.
            val kernelSize = (erodeSize * 2) + 1
            Imgproc.GaussianBlur(
                mat,
                mat,
                org.opencv.core.Size(kernelSize, kernelSize),
                (erodeSize / 3.0).toFloat().toDouble()
            )
            val bitmap =
                Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888)
            Utils.matToBitmap(mat, bitmap)

            // Both bitmaps are recycled once the texture exists, so the cache holds only the GL
            // texture id.
            BitmapLoader.recycle(maskSrc)
            val maskTexId = GlUtil.createTexture(bitmap)
            BitmapLoader.recycle(bitmap)
            leftEyeMaskCache[targetIndex] = maskTexId
        }
        return leftEyeMaskCache[targetIndex]!!
    }

    /**
     * Same as getLeftEyeBounds, but using rightRingIndices and its own cache.
     */
    fun getRightEyeBounds(
        targetIndex: Int, landmarks: FloatArray, dstFaceRect: RectF, size: Size
    ): RectF? {
        if (rightEyeBoundsCache[targetIndex] == null || rightEyeBoundsCache[targetIndex]!!.isEmpty) {
            val bounds = computeBounds(landmarks, rightRingIndices, dstFaceRect, size)
            val offset = 16.0f
            bounds.inset(-offset, -offset)
            rightEyeBoundsCache[targetIndex] = bounds
        }
        return rightEyeBoundsCache[targetIndex]
    }

    /**
     * Mirrors getLeftEyeMask for the right eye; here the Canvas bitmap is named bitmap and the
     * processed one maskSrc.
     */
    fun getRightEyeMask(
        targetIndex: Int,
        landmarks: FloatArray,
        dstFaceRect: RectF,
        size: Size
    ): Int {
        if (!isRightEyeOpen(landmarks, dstFaceRect)) {
            return -1
        }
        if (rightEyeMaskCache[targetIndex] == null || rightEyeMaskCache[targetIndex] == 0) {
            val bounds = getRightEyeBounds(targetIndex, landmarks, dstFaceRect, size)
            val radius = rightEyeRadius(targetIndex, landmarks, dstFaceRect, size)
            if (bounds == null || radius == null) return -1

            val bitmap =
                Bitmap.createBitmap(bounds.width().toInt(), bounds.height().toInt(), ARGB_8888)
            val canvas = Canvas(bitmap)
            val state = canvas.save()
            canvas.drawColor(Color.BLACK)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.WHITE
            val eyePath = buildPath(landmarks, dstFaceRect, rightEyeIndices, bounds, size)
            val ringPath = buildPath(landmarks, dstFaceRect, rightRingIndices, bounds, size)
            eyePath.op(ringPath, Path.Op.INTERSECT)
            paint.style = Paint.Style.FILL
            canvas.drawPath(eyePath, paint)
            canvas.restoreToCount(state)

            val mat = Mat()
            Utils.bitmapToMat(bitmap, mat, true)
            val elementErode = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, org.opencv.core.Size(3.0, 3.0))
            var erodeSize = Math.round(radius * 0.12).toDouble()
            erodeSize = erodeSize.toInt().toFloat().toDouble()
            Imgproc.erode(
                mat,
                mat,
                elementErode,
                org.opencv.core.Point(-1.0, -1.0),
                erodeSize.toInt()
            )

            val kernelSize = (erodeSize * 2) + 1
            Imgproc.GaussianBlur(
                mat,
                mat,
                org.opencv.core.Size(kernelSize, kernelSize),
                (erodeSize / 3.0).toFloat().toDouble()
            )
            val maskSrc =
                Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888)
            Utils.matToBitmap(mat, maskSrc)
            BitmapLoader.recycle(bitmap)
            rightEyeMaskCache[targetIndex] = GlUtil.createTexture(maskSrc)
            BitmapLoader.recycle(maskSrc)
        }
        return rightEyeMaskCache[targetIndex]!!
    }

    /**
     * Returns true when 6*d(75,76)/d(104,105) exceeds 0.1, meaning the 75-76 span is over a
     * sixtieth of the 104-105 span; for example, d(104,105)=0.3 needs d(75,76) above 0.005.
     */
    fun isRightEyeOpen(
        landmarks: FloatArray,
        dstFaceRect: RectF,
    ): Boolean {
        val right1No1 = toNormalizedPoint(landmarks, 75, dstFaceRect)
        val right1No2 = toNormalizedPoint(landmarks, 76, dstFaceRect)
        val distance105 = sqrt((right1No1.x - right1No2.x).toDouble().pow(2.0) + (right1No1.y - right1No2.y).toDouble()
                .pow(2.0)
        ).toFloat()
        val leftEye2No1 = toNormalizedPoint(landmarks, 104, dstFaceRect)
        val leftEye2No2 = toNormalizedPoint(landmarks, 105, dstFaceRect)
        val distance104 = sqrt((leftEye2No1.x - leftEye2No2.x).toDouble().pow(2.0) + (leftEye2No1.y - leftEye2No2.y).toDouble()
                .pow(2.0)
        ).toFloat()
        // If the 104-105 span is zero, float division gives Infinity (counted open) or, when the
        // other span is also zero, NaN (counted closed).
        val openValue = 6 * distance105 / distance104
        return openValue > 0.1f
    }

    /**
     * Same test as isRightEyeOpen, using landmarks 72 and 73 in place of 75 and 76.
     */
    fun isLeftEyeOpen(
        landmarks: FloatArray,
        dstFaceRect: RectF,
    ): Boolean {
        val left1No1 = toNormalizedPoint(landmarks, 72, dstFaceRect)
        val left1No2 = toNormalizedPoint(landmarks, 73, dstFaceRect)
        val distance72 = sqrt((left1No1.x - left1No2.x).toDouble().pow(2.0) + (left1No1.y - left1No2.y).toDouble()
                .pow(2.0)
        ).toFloat()
        val leftEye2No1 = toNormalizedPoint(landmarks, 104, dstFaceRect)
        val leftEye2No2 = toNormalizedPoint(landmarks, 105, dstFaceRect)
        val distance104 = sqrt((leftEye2No1.x - leftEye2No2.x).toDouble().pow(2.0) + (leftEye2No1.y - leftEye2No2.y).toDouble()
                .pow(2.0)
        ).toFloat()
        val openValue = 6 * distance72 / distance104
        return openValue > 0.1f
    }

    /**
     * Deletes every cached texture id except -1 and empties all six caches, so the next getter
     * calls rebuild from fresh landmarks.
     */
    fun clear() {
        leftEyeMaskCache.values.forEach {
            if (it != -1) GlUtil.deleteTexture(it)
        }
        leftEyeMaskCache.clear()
        rightEyeMaskCache.values.forEach {
            if (it != -1) GlUtil.deleteTexture(it)
        }
        rightEyeMaskCache.clear()
        leftEyeBoundsCache.clear()
        rightEyeBoundsCache.clear()
        leftEyeRadiusCache.clear()
        rightEyeRadiusCache.clear()
    }

}
