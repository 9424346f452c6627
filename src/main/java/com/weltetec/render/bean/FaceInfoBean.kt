/*
 * Holds one detected face's landmark points, bounding rectangles, per-region analysis results and
 * image references, with helpers that return the landmarks as ints or scaled into 0..1 space.
 * Landmarks are stored as flat x,y pairs. The scaled form is cached in normalizedLandmark, and
 * both landmark setters clear it. The copy constructor duplicates most mutable fields but shares
 * skinPath, vssInfo, maskInfoBean and regionBean by reference.
 */
package com.weltetec.render.bean

import android.graphics.PointF
import android.graphics.RectF

data class FaceInfoBean(
    private var landmark: FloatArray? = null,
    var rectF: RectF? = null,
    var boundRect: RectF? = null,
    var pointFList: List<PointF>? = null,
    var detectType: Int = 0,
    var shapeMode: Int = 0,
    var halfFaceModeMap: MutableMap<Int, Int> = mutableMapOf(),
    var transLandmarks: Boolean = false,
    var faceIndex: Int = 0,
    var detectW: Int = 0,
    var detectH: Int = 0,
    var irisPoints: FloatArray? = null,
    var acneInfoBean: AcneInfoBean? = null,
    var moleInfoBean: MoleInfoBean? = null,
    var nasInfoBean: NasInfoBean? = null,
    var skinPath: String? = null,
    var vssInfo: ImageInfo? = null,
    var maskInfoBean: MaskInfoBean? = null,
    var regionBean: RegionBean? = null,
    var angle: Float = 0f,
) {
    data class MaskInfoBean(
        var imageInfo: ImageInfo? = null,
        var faceRect: FloatArray? = null,
        var points: FloatArray? = null,
    )

    data class ImageInfo(
        var imageData: ByteArray? = null,
        var imagePath: String? = null,
        var width: Int = 0,
        var height: Int = 0,
        var rect: FloatArray? = null,
    ) {
        /**
         * Reads rect as x, y, width, height, so rect must be non-null with at least four entries;
         * [10, 20, 30, 40] gives RectF(10, 20, 40, 60).
         */
        val rectF: RectF
            get() {
                return RectF(
                    this.rect!![0],
                    this.rect!![1],
                    this.rect!![0] + this.rect!![2],
                    this.rect!![1] + this.rect!![3],
                )
            }
    }

    /**
     * Clones the arrays, rectangles, point list and mode map, and passes the acne, mole and nas
     * beans through their own constructors. The cached normalizedLandmark is not copied, so the
     * copy recomputes it on first use.
     */
    constructor(bean: FaceInfoBean) : this(
        bean.landmark?.clone(),
        bean.rectF?.run { RectF(this) },
        bean.boundRect?.run { RectF(this) },
        bean.pointFList?.toMutableList(),
        bean.detectType,
        bean.shapeMode,
        HashMap(bean.halfFaceModeMap),
        bean.transLandmarks,
        bean.faceIndex,
        bean.detectW,
        bean.detectH,
        bean.irisPoints?.clone(),
        bean.acneInfoBean?.let { AcneInfoBean(it) },
        bean.moleInfoBean?.let { MoleInfoBean(it) },
        bean.nasInfoBean?.let { NasInfoBean(it) },
        bean.skinPath,
        bean.vssInfo,
        bean.maskInfoBean,
        bean.regionBean,
        bean.angle
    )

    fun setHalfFaceMode(halfFace: Int, mode: Int) {
        halfFaceModeMap[halfFace] = mode
    }

    private var normalizedLandmark: FloatArray? = null

    // Length of the landmark array expected for the current detect type.
    private fun getDetectSize(): Int {
        // Any detectType other than 1 or 2 falls back to 144 entries.
        var detectSize = 144
        when (detectType) {
            1 -> {
                detectSize = 212
            }

            2 -> {
                detectSize = 560
            }
        }
        return detectSize
    }

    fun getLandmark(): FloatArray {
        // A missing landmark yields a fresh zero-filled array that is not stored, so writes to it
        // are lost.
        return landmark ?: FloatArray(getDetectSize())
    }

    fun setLandmark(landmark: FloatArray?) {
        this.landmark = landmark
        normalizedLandmark = null
    }

    fun getLandmarkInt(): IntArray {
        if (landmark == null) {
            return IntArray(getDetectSize())
        }
        return landmark!!.map {
            // toInt truncates toward zero, so 12.7 becomes 12 and -1.5 becomes -1.
            it.toInt()
        }.toIntArray()
    }

    /**
     * Result is cached on first call and returned unchanged on later calls, until setLandmark or
     * setLandmarkInt replaces the landmarks.
     */
    fun getNormalLandmark(): FloatArray {
        // The cache ignores later changes to detectW or detectH, so set them before the first
        // call.
        if (normalizedLandmark != null) {
            return normalizedLandmark!!
        }
        val localLandmark = getLandmark()

        return localLandmark.let {
            // Divides each x by detectW and each y by detectH. For example, (320, 240) on a
            // 640x480 frame becomes (0.5, 0.5). A trailing odd entry stays 0, and a zero width or
            // height produces Infinity or NaN.
            FloatArray(it.size).apply {
                (0 until it.size / 2).forEach { pair ->
                    val index = pair * 2
                    this@apply[index] = localLandmark[index] / detectW
                    this@apply[index + 1] = localLandmark[index + 1] / detectH
                }
            }
        }.also {
            normalizedLandmark = it
        }
    }

    fun setLandmarkInt(landmark: IntArray) {
        this.landmark = landmark.map { it.toFloat() }.toFloatArray()
        normalizedLandmark = null
    }
}
