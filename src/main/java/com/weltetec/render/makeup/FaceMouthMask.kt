/*
 * Builds a feathered 128 by 128 mask texture for the polygon formed by landmark points 208 to 239
 * of a flat x,y array, and the padded box in image pixels that this mask covers. The constructor
 * computes the box once. getInnerMouthBounds hands out a copy, mirrored vertically when vFlip is
 * set. getMouthMaskTexture maps each point into the box, fills and blurs the polygon, then caches
 * the texture until releaseMouthMask drops it.
 */
package com.weltetec.render.makeup

import android.graphics.Bitmap
import app.geometry.GeometryUtils
import gl.GLTexture
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.core.Point
import org.opencv.core.Scalar
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import kotlin.math.max
import kotlin.math.min

class FaceMouthMask(
        private val face280: FloatArray,
        private val imageWidth: Int,
        private val imageHeight: Int,
        private val vFlip: Boolean
) {

    /**
     * Box as [left, top, width, height] in image pixels, unflipped; it also defines the mapping
     * from image space into mask pixels.
     */
    private lateinit var innerMouthBounds: FloatArray

    private var mouthMaskTexture: GLTexture? = null

    init {
        computeInnerMouthBounds()
    }

    private fun computeInnerMouthBounds() {
        var bMinX = Float.MAX_VALUE
        var bMinY = Float.MAX_VALUE

        var bMaxX = Float.MIN_VALUE
        var bMaxY = Float.MIN_VALUE
        for (i in (208 until 240)) {
            val x = face280[i * 2]
            val y = face280[i * 2 + 1]
            bMinX = min(bMinX, x)
            bMaxX = max(bMaxX, x)
            bMinY = min(bMinY, y)
            bMaxY = max(bMaxY, y)
        }

        val boundingBoxWidth = bMaxX - bMinX
        val boundingBoxHeight = bMaxY - bMinY
        val maxEdge = max(boundingBoxWidth, boundingBoxHeight)
        // Pads each side by 10% of the longer edge, e.g. a 40 by 20 box gains 4 per side and
        // becomes 48 by 28 starting at (minX-4, minY-4).
        val expandLen = maxEdge * 0.1f
        val paddedBounds = floatArrayOf(
                bMinX - expandLen,
                bMinY - expandLen,
                boundingBoxWidth + 2 * expandLen,
                boundingBoxHeight + 2 * expandLen
        )

        // Grows the box about its centre to the square shape of the 128 by 128 mask.
        GeometryUtils.fitInside(128f, 128f, paddedBounds, paddedBounds)
        GeometryUtils.roundAll(paddedBounds)

        innerMouthBounds = paddedBounds
    }

    fun getInnerMouthBounds(): FloatArray {
        // Cloned so callers cannot alter the cached box.
        val bounds = innerMouthBounds.clone()
        if (!vFlip) {
            return bounds
        } else {
            val height = imageHeight.toFloat()
            // Mirrors the top edge for a flipped image, e.g. height 1000, top 600 and box height
            // 100 give a new top of 300.
            bounds[1] = height - (bounds[1] + bounds[3])
        }
        return bounds
    }

    fun getMouthMaskTexture(): GLTexture {
        // Local copy so the nullable field can be smart-cast and filled in once.
        var mouthMaskTexture = mouthMaskTexture
        if (mouthMaskTexture == null) {
            val maskPoints = ArrayList<Point>()
            for (i in 208 until 240) {
                val x = face280[i * 2]
                val y = face280[i * 2 + 1]
                // Converts into mask pixels, e.g. a point halfway across the box lands at 64.
                val xn = (x - innerMouthBounds[0]) / innerMouthBounds[2] * 128f
                val yn = (y - innerMouthBounds[1]) / innerMouthBounds[3] * 128f
                maskPoints.add(Point(xn.toDouble(), yn.toDouble()))
            }
            val maskPointsMat = MatOfPoint()
            maskPointsMat.fromList(maskPoints)
            val maskMat = Mat.zeros(128, 128, CvType.CV_8UC1)
            // Pixels inside the polygon become 255 with anti-aliased edges, and the rest stay 0.
            Imgproc.fillPoly(maskMat, mutableListOf(maskPointsMat), Scalar.all(255.0), Imgproc.LINE_AA)
            // Feathers the edge with an 11 by 11 kernel and sigma 5, so the mask fades out instead
            // of cutting off.
            Imgproc.GaussianBlur(maskMat, maskMat, Size(11.0, 11.0), 5.0)
            // mirro for vFlip
            if (vFlip) Core.flip(maskMat, maskMat, 0)
            val maskBitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888)
            Utils.matToBitmap(maskMat, maskBitmap)
            mouthMaskTexture = GLTexture(maskBitmap)
            // The bitmap is recycled right after the texture is built from it.
            maskBitmap.recycle()
            this.mouthMaskTexture = mouthMaskTexture
        }
        // Every call returns a retained reference the caller must release; the cached reference
        // itself is freed only by releaseMouthMask.
        return mouthMaskTexture.retain()
    }

    fun releaseMouthMask() {
        mouthMaskTexture?.release()
        mouthMaskTexture = null
    }

    companion object

}
