/*
 * Turns a bitmap into a list of FaceInfoBean entries. detectFaces takes each float array from
 * Landmark560Converter.detectLandmarks and splits off its trailing four-value face box. It fills a
 * bean with the points, the box and its corners, then runs the requested extra detectors over
 * every bean. normalizeLandmark and getNormalizedLandmark go the other way, bringing a stored
 * landmark of 144, 212 or 560 floats to the 212-float layout. The 144-float case goes through
 * LandmarkConverter.remapTo212.
 */
package app.colormap

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import app.landmark.Landmark560Converter
import app.logging.LogUtil
import com.weltetec.render.bean.FaceInfoBean

/**
 * 人脸检测封装：检测人脸框与关键点，并按需运行附加检测器。
 */
object FaceDetector3 {

    /**
     * Only spDetectTypeList is read in this file; a null list means no extra detectors run.
     */
    data class FaceDetectParams(
        val type: Int,
        val spDetectTypeList: List<Int>? = null,
        val useMultiV3: Boolean = false
    )

    /**
     * Copies the first 144 floats (72 interleaved x,y points) and lets remapTo212 expand them to
     * 106 points; normalizeLandmark only sends arrays of exactly 144 floats here.
     */
    private fun toLandmark212(landmark: FloatArray): FloatArray {
        val cur144 = FloatArray(144)
        val usedCount = 144
        for (i in 0 until usedCount) {
            cur144[i] = landmark[i]
        }
        return LandmarkConverter.remapTo212(cur144)
    }
    private fun computeFaceRect(facePoints: FloatArray): RectF {
        val rectF = RectF()
        // The box is the last four floats, read as left, top, right, bottom; an array shorter than
        // four leaves the RectF at its all-zero default.
        val startIndex = facePoints.size - 4
        if (startIndex >= 0 && startIndex + 4 <= facePoints.size) {
            rectF.set(
                facePoints[startIndex],
                facePoints[startIndex + 1],
                facePoints[startIndex + 2],
                facePoints[startIndex + 3]
            )
        }
        return rectF
    }

    private fun buildFaceInfo(landmark: FloatArray, faceRect: RectF, index: Int): FaceInfoBean {
        val info = FaceInfoBean()
        info.setLandmark(landmark)
        // detectType is chosen by array length alone; any other length leaves it unassigned here.
        when {
            landmark.size == 144 -> info.detectType = 0
            landmark.size == 212 -> info.detectType = 1
            landmark.size == 560 -> info.detectType = 2
        }
        info.faceIndex = index
        val ptList = mutableListOf<PointF>()
        // Corners go top-left, top-right, bottom-right, bottom-left, one x,y pair each, and are
        // unpacked into four PointF below.
        val pointFArr = floatArrayOf(
            faceRect.left, faceRect.top,
            faceRect.right, faceRect.top,
            faceRect.right, faceRect.bottom,
            faceRect.left, faceRect.bottom
        )
        for (i in 0..3) {
            val point = PointF()
            point.x = pointFArr[i * 2]
            point.y = pointFArr[i * 2 + 1]
            ptList.add(point)
        }
        info.let {
            // A new RectF is stored, so later edits to faceRect do not reach the bean.
            it.rectF = RectF(faceRect)
            it.pointFList = ptList
            return it
        }

    }


    private fun runDetectorPlugins(
        list: MutableList<FaceInfoBean>, faceDetectParams: FaceDetectParams, ori: Bitmap
    ) {
        // Every bean is passed through every requested type in list order; a type for which the
        // factory returns null is skipped.
        faceDetectParams.spDetectTypeList?.let {
            val factory = DetectorFactory()
            for (faceInfo in list) {
                for (spType in it) {
                    val detector = factory.getDetector(spType)
                    detector?.detect(ori, faceInfo)
                }
            }
        }
    }

    /** 取 FaceInfoBean 的关键点并统一格式 */
    fun getNormalizedLandmark(faceInfoBean: FaceInfoBean): FloatArray? {
        return normalizeLandmark(faceInfoBean.getLandmark())
    }

    /**
     * 统一成 106 点的 landmark（212 个浮点）。
     * 212 直接返回 copy；560 与 144 转换；其他长度记录错误并返回 null。
     */
    fun normalizeLandmark(oriLandmark: FloatArray?): FloatArray? {
        return when {
            oriLandmark == null -> null
            // The copy lets the caller change the result without touching the source array.
            oriLandmark.size == 212 -> oriLandmark.copyOf()
            oriLandmark.size == 560 -> Landmark560Converter.convertTo212(oriLandmark)
            oriLandmark.size == 144 -> toLandmark212(oriLandmark)
            else -> {
                LogUtil.errorThrowable(RuntimeException("${oriLandmark.size} "))
                null
            }
        }
    }

    /**
     * 人脸检测入口。
     * 使用 Landmark560Converter.detectLandmarks 检测人脸与关键点，每项末尾 4 个值为人脸框。
     */
    fun detectFaces(
        detectBitmap: Bitmap,
        faceDetectParams: FaceDetectParams,
        single: Boolean
    ): List<FaceInfoBean> {
        val out = mutableListOf<FaceInfoBean>()
        val faceAndJawsList = Landmark560Converter.detectLandmarks(detectBitmap)
        for (i in faceAndJawsList.indices) {
            val landmarks = faceAndJawsList[i]
            // Example: an entry of 564 floats gives 560 face points (detectType 2) and a box read
            // from floats 560 to 563.
            val facePoints: FloatArray = landmarks.copyOf(landmarks.size - 4)
            val faceRect = computeFaceRect(landmarks)
            val faceInfo = buildFaceInfo(facePoints, faceRect, i)
            faceInfo.detectW = detectBitmap.width
            faceInfo.detectH = detectBitmap.height
            out.add(faceInfo)
            // With single set, only the first detected face is kept.
            if (single) break
        }
        // Plugins run once all beans are built, so each detector sees the final landmark, box and
        // detect size.
        runDetectorPlugins(out, faceDetectParams, detectBitmap)
        return out
    }

    private val EMPTY_INTS = intArrayOf()
}
