package app.colormap

import com.weltetec.render.bean.FaceInfoBean

/**
 * Base of the special detectors that work from the face's landmarks: the 106 points (212
 * floats, pixels of the detected image) whatever layout the face was detected in.
 */
abstract class BaseSpecialDetector : SpecialDetector {

    /** The face's landmarks as 106 pixel points, or null for a layout that has no 106 form. */
    protected fun getFaceLandmark(faceInfo: FaceInfoBean): FloatArray? =
        FaceDetector3.getNormalizedLandmark(faceInfo)

    protected fun extractLandmarks(faceInfo: FaceInfoBean): FloatArray? = getFaceLandmark(faceInfo)

    /**
     * Pixel points of a width x height image to -1..1 with y up: (0, 0) gives (-1, 1) and
     * (width, height) gives (1, -1).
     */
    protected fun mapLandmarks(landmarks: FloatArray, width: Int, height: Int): FloatArray {
        val out = FloatArray(landmarks.size)
        for (i in 0 until landmarks.size / 2) {
            out[i * 2] = landmarks[i * 2] / width * 2f - 1f
            out[i * 2 + 1] = 1f - landmarks[i * 2 + 1] / height * 2f
        }
        return out
    }
}
