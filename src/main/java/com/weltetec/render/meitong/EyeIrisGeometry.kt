/*
 * Builds per-eye iris geometry and soft iris masks from normalized face and iris landmarks. The
 * constructor turns 80 iris floats into two sets of 20 pixel points. From those it derives each
 * iris center, its mean radius, padded iris bounds and padded eye-contour bounds. The mask getters
 * build a mask only on first call: they rasterize the iris polygon, clip it by an eroded
 * eye-outline polygon, blur the result and cache it as a GLTexture until releaseMasks. When vFlip
 * is set, the public getters mirror y about the image height.
 */
package com.weltetec.render.meitong

import android.graphics.Bitmap
import com.weltetec.render.helper.ReleaseHelper
import app.geometry.GeometryUtils
import gl.GLTexture
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.core.Point
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

/**
 * All pixel-space geometry is computed eagerly during construction, while the GL masks wait until
 * a getter asks for them.
 */
class EyeIrisGeometry(
    // The 106 face points, normalized to the image size
    private val facePoints106: FloatArray,
    // The 80 iris points, normalized to the image size
    irisPoints80: FloatArray,
    // Width and height of image
    private val pixelSize: FloatArray,
    private val vFlip: Boolean
) {
    companion object {
        /**
         * Points per eye: indices 0 to 18 are outline vertices and index 19 is the center.
         */
        private const val NUM_IRIS = 20
        /**
         * Doubles as the center's index and as the count of outline vertices.
         */
        private const val NUM_IRIS_VERTEX = NUM_IRIS - 1
    }

    // Iris points of the left/right eye in pixels; the last one is the iris center
    private val leftEyeIrisPoints = Array(NUM_IRIS) { FloatArray(2) }
    /**
     * The right eye reads the second half of the input, floats 40 to 79.
     */
    private val rightEyeIrisPoints = Array(NUM_IRIS) { FloatArray(2) }

    /**
     * These hold the center arrays themselves, not copies, so an unflipped getter hands out the
     * stored point.
     */
    private lateinit var leftEyePos: FloatArray
    private lateinit var rightEyePos: FloatArray
    /**
     * Mean distance from the center to the 19 outline points, in pixels, which sets the erode and
     * blur sizes.
     */
    private var leftEyeScale = 0f
    private var rightEyeScale = 0f

    /**
     * Layout is [x, y, width, height] in pixels, rounded and padded; it gives the mask's origin
     * and size.
     */
    private lateinit var leftEyeIrisBounds: FloatArray

    private lateinit var rightEyeIrisBounds: FloatArray

    /**
     * Same layout, built from the eight landmarks that form each eye's contour polygon.
     */
    private lateinit var leftEyeContourBounds: FloatArray
    private lateinit var rightEyeContourBounds: FloatArray

    /**
     * Null until the first getter call, and again after releaseMasks.
     */
    private var leftEyeMask: GLTexture? = null
    private var rightEyeMask: GLTexture? = null

    init {
        // Example with pixelSize 720x1280: at i = 0 the left eye reads floats 0 and 1, so (0.5,
        // 0.25) becomes (360, 320), and the right eye reads floats 40 and 41.
        for (i in 0 until NUM_IRIS) {
            leftEyeIrisPoints[i][0] = irisPoints80[2 * i] * pixelSize[0]
            leftEyeIrisPoints[i][1] = irisPoints80[2 * i + 1] * pixelSize[1]
            rightEyeIrisPoints[i][0] = irisPoints80[2 * i + 2 * NUM_IRIS] * pixelSize[0]
            rightEyeIrisPoints[i][1] = irisPoints80[2 * i + 2 * NUM_IRIS + 1] * pixelSize[1]
        }
        // Must run after the loop, since it reads the filled pixel points.
        initEyeGeometry()
    }

    /**
     * Example: points (10,20) and (30,5) give [10, 5, 20, 15]; the center point is included too.
     */
    private fun computeBounds(points: Array<FloatArray>, outRect: FloatArray) {
        var left = Float.MAX_VALUE
        var top = Float.MAX_VALUE
        var right = -Float.MAX_VALUE
        var bottom = -Float.MAX_VALUE
        points.forEach {
            if (it[0] < left) left = it[0]
            if (it[0] > right) right = it[0]

            if (it[1] < top) top = it[1]
            if (it[1] > bottom) bottom = it[1]
        }

        outRect[0] = left
        outRect[1] = top
        outRect[2] = right - left
        outRect[3] = bottom - top
    }

    /**
     * Landmark k reads floats 2k and 2k+1, so the result stays in normalized units until the
     * caller scales it.
     */
    private fun computeBoundsByIndices(points: FloatArray, indices: IntArray, outRect: FloatArray) {
        var left = Float.MAX_VALUE
        var top = Float.MAX_VALUE
        var right = -Float.MAX_VALUE
        var bottom = -Float.MAX_VALUE
        indices.forEach {
            val x = points[2 * it]
            val y = points[2 * it + 1]

            if (x < left) left = x
            if (x > right) right = x

            if (y < top) top = y
            if (y > bottom) bottom = y
        }

        outRect[0] = left
        outRect[1] = top
        outRect[2] = right - left
        outRect[3] = bottom - top
    }

    /**
     * Scales each landmark to pixels and subtracts the mask origin, so the polygon lands in mask
     * coordinates.
     */
    private fun buildContourPolygon(
        face: FloatArray,
        indexes: IntArray,
        originX: Float,
        originY: Float,
        width: Float,
        height: Float
    ): MatOfPoint {
        val points = indexes.map {
            val x = face[2 * it] * width - originX
            val y = face[2 * it + 1] * height - originY
            Point(x.toDouble(), y.toDouble())
        }.toTypedArray()

        return MatOfPoint(*points)
    }

    /**
     * take(19) drops the center, so only the outline forms the polygon, shifted by the mask
     * origin.
     */
    private fun buildIrisPolygon(
        points: Array<FloatArray>,
        originX: Float,
        originY: Float
    ): MatOfPoint {
        val matOfPoint = points.take(NUM_IRIS_VERTEX).map {
            Point((it[0] - originX).toDouble(), (it[1] - originY).toDouble())
        }.toTypedArray()
        return MatOfPoint(*matOfPoint)
    }

    private fun initEyeGeometry() {
        leftEyePos = leftEyeIrisPoints[NUM_IRIS_VERTEX]
        rightEyePos = rightEyeIrisPoints[NUM_IRIS_VERTEX]

        var leftR = 0f
        var rightR = 0f

        for (i in 0 until NUM_IRIS_VERTEX) {
            leftR += GeometryUtils.distance2D(leftEyePos, leftEyeIrisPoints[i])
            rightR += GeometryUtils.distance2D(rightEyePos, rightEyeIrisPoints[i])
        }
        leftEyeScale = leftR / NUM_IRIS_VERTEX
        rightEyeScale = rightR / NUM_IRIS_VERTEX

        // One scratch rect is reused for all four bounds, and each result comes from insetRect.
        val rect = FloatArray(4)

        computeBounds(leftEyeIrisPoints, rect)
        GeometryUtils.roundAll(rect)
        // Passing -16 for both axes pads the rounded iris box.
        leftEyeIrisBounds = GeometryUtils.insetRect(rect, -16f, -16f)

        computeBounds(rightEyeIrisPoints, rect)
        GeometryUtils.roundAll(rect)
        rightEyeIrisBounds = GeometryUtils.insetRect(rect, -16f, -16f)

        // Face landmarks are normalized, so the box is scaled to pixels below before it is rounded
        // and padded.
        computeBoundsByIndices(facePoints106, intArrayOf(52, 53, 72, 54, 55, 56, 73, 57), rect)
        rect[0] = rect[0] * pixelSize[0]
        rect[1] = rect[1] * pixelSize[1]
        rect[2] = rect[2] * pixelSize[0]
        rect[3] = rect[3] * pixelSize[1]
        GeometryUtils.roundAll(rect)
        leftEyeContourBounds = GeometryUtils.insetRect(rect, -16f, -16f)

        computeBoundsByIndices(facePoints106, intArrayOf(58, 59, 75, 60, 61, 62, 76, 63), rect)
        rect[0] = rect[0] * pixelSize[0]
        rect[1] = rect[1] * pixelSize[1]
        rect[2] = rect[2] * pixelSize[0]
        rect[3] = rect[3] * pixelSize[1]
        GeometryUtils.roundAll(rect)
        rightEyeContourBounds = GeometryUtils.insetRect(rect, -16f, -16f)
    }

    /**
     * When flipped, the top edge is mirrored as H - (y + h); for example H = 1280, y = 500, h =
     * 100 gives 680. Unflipped, it returns the stored array.
     */
    fun getLeftEyeIrisBounds(): FloatArray {
        if (!vFlip) return leftEyeIrisBounds
        val rect = leftEyeIrisBounds.clone()
        rect[1] = pixelSize[1] - (rect[1] + rect[3])
        return rect
    }

    /**
     * The mask is a bounds-sized Mat; its origin is the bounds' top-left, and the width and height
     * are truncated to Int.
     */
    fun getLeftEyeMask(): GLTexture? {
        if (leftEyeMask == null) {
            val x = leftEyeIrisBounds[0]
            val y = leftEyeIrisBounds[1]
            val w = leftEyeIrisBounds[2].toInt()
            val h = leftEyeIrisBounds[3].toInt()

            val irisMask = Mat.zeros(h, w, CvType.CV_8UC1)
            val irisPolygon = buildIrisPolygon(leftEyeIrisPoints, x, y)
            // Anti-aliased fill with 255 marks the iris area, with soft edges.
            Imgproc.fillConvexPoly(
                irisMask,
                irisPolygon,
                org.opencv.core.Scalar.all(255.0),
                Imgproc.LINE_AA
            )

            val contourMask = Mat.zeros(h, w, CvType.CV_8UC1)
            // The contour polygon is shifted by the same origin, so both masks line up pixel for
            // pixel.
            val contourPolygon = buildContourPolygon(
                facePoints106,
                intArrayOf(52, 53, 72, 54, 55, 56, 73, 57),
                x, y,
                pixelSize[0], pixelSize[1]
            )
            Imgproc.fillConvexPoly(
                contourMask,
                contourPolygon,
                org.opencv.core.Scalar.all(255.0),
                Imgproc.LINE_AA
            )

            // Erosion shrinks the eye opening by a kernel of about 20% of the iris radius: radius
            // 30 gives 6. It is skipped when the size rounds to 0, that is, for a radius below
            // 2.5.
            val erodeSize = Math.round(leftEyeScale * 0.2f)
            if (erodeSize > 0) {
                val kernel = Imgproc.getStructuringElement(
                    Imgproc.MORPH_RECT,
                    Size(erodeSize.toDouble(), erodeSize.toDouble())
                )
                Imgproc.erode(
                    contourMask,
                    contourMask,
                    kernel
                )
                kernel.release()
            }

            // Only iris pixels that also lie inside the eroded eye outline survive.
            Core.bitwise_and(irisMask, contourMask, irisMask)

            // The kernel side 2*blur+1 is always odd. Radius 30 gives blurSize 2 (1.5 rounds up),
            // a 5x5 kernel and sigma 0.667. At 0, the 1x1 kernel leaves the mask unchanged.
            val blurSize = Math.round(leftEyeScale * 0.05f)
            Imgproc.GaussianBlur(
                irisMask, irisMask,
                Size((2 * blurSize + 1).toDouble(), (2 * blurSize + 1).toDouble()), blurSize / 3.0
            )

            // Flip code 0 mirrors rows, matching the y-flipped bounds the getter returns.
            if (vFlip) {
                Core.flip(irisMask, irisMask, 0)
            }

            val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            Utils.matToBitmap(irisMask, b)
            // The native Mats are released once their pixels are in the bitmap.
            irisMask.release()
            contourMask.release()
            irisPolygon.release()
            contourPolygon.release()

            leftEyeMask = GLTexture(b)
            b.recycle()
        }
        return leftEyeMask
    }

    fun getLeftEyeScale() = leftEyeScale

    /**
     * When flipped, y becomes H - y; for example 300 in a 1280-high image becomes 980.
     */
    fun getLeftEyePos(): FloatArray {
        if (!vFlip) return leftEyePos
        val pos = leftEyePos.clone()
        pos[1] = pixelSize[1] - pos[1]
        return pos
    }

    /**
     * Same top-edge mirroring as the left eye.
     */
    fun getRightEyeIrisBounds(): FloatArray {
        if (!vFlip) return rightEyeIrisBounds
        val rect = rightEyeIrisBounds.clone()
        rect[1] = pixelSize[1] - (rect[1] + rect[3])
        return rect
    }

    /**
     * Same pipeline as the left mask, using the right-eye landmarks, bounds and scale.
     */
    fun getRightEyeMask(): GLTexture? {
        if (rightEyeMask == null) {
            val x = rightEyeIrisBounds[0]
            val y = rightEyeIrisBounds[1]
            val w = rightEyeIrisBounds[2].toInt()
            val h = rightEyeIrisBounds[3].toInt()

            val irisMask = Mat.zeros(h, w, CvType.CV_8UC1)
            val irisPolygon = buildIrisPolygon(rightEyeIrisPoints, x, y)
            Imgproc.fillConvexPoly(
                irisMask,
                irisPolygon,
                org.opencv.core.Scalar.all(255.0),
                Imgproc.LINE_AA
            )

            val contourMask = Mat.zeros(h, w, CvType.CV_8UC1)
            val contourPolygon = buildContourPolygon(
                facePoints106,
                intArrayOf(58, 59, 75, 60, 61, 62, 76, 63),
                x, y,
                pixelSize[0], pixelSize[1]
            )
            Imgproc.fillConvexPoly(
                contourMask,
                contourPolygon,
                org.opencv.core.Scalar.all(255.0),
                Imgproc.LINE_AA
            )


            // Radius-based erode and blur sizes, computed as for the left eye.
            val erodeSize = Math.round(rightEyeScale * 0.2f)
            if (erodeSize > 0) {
                val kernel = Imgproc.getStructuringElement(
                    Imgproc.MORPH_RECT,
                    Size(erodeSize.toDouble(), erodeSize.toDouble())
                )
                Imgproc.erode(
                    contourMask,
                    contourMask,
                    kernel
                )
                kernel.release()
            }

            Core.bitwise_and(irisMask, contourMask, irisMask)

            val blurSize = Math.round(rightEyeScale * 0.05f)
            Imgproc.GaussianBlur(
                irisMask, irisMask,
                Size((2 * blurSize + 1).toDouble(), (2 * blurSize + 1).toDouble()), blurSize / 3.0
            )

            if (vFlip) {
                Core.flip(irisMask, irisMask, 0)
            }

            val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            Utils.matToBitmap(irisMask, b)
            irisMask.release()
            contourMask.release()
            irisPolygon.release()
            contourPolygon.release()

            rightEyeMask = GLTexture(b)
            b.recycle()
        }
        return rightEyeMask
    }

    fun getRightEyeScale() = rightEyeScale

    fun getRightEyePos(): FloatArray {
        if (!vFlip) return rightEyePos
        val pos = rightEyePos.clone()
        pos[1] = pixelSize[1] - pos[1]
        return pos
    }

    /**
     * Each cached texture goes to ReleaseHelper with a release() block, and the result is stored
     * back. Once a field is null, the next getter call rebuilds the mask.
     */
    fun releaseMasks() {
        leftEyeMask = ReleaseHelper.releaseAndNullify(leftEyeMask) {
            release()
        }
        rightEyeMask = ReleaseHelper.releaseAndNullify(rightEyeMask) {
            release()
        }
    }
}
