package app.landmark

import android.graphics.Bitmap
import com.dranonix.art.generator.detect.BitmapDetector
import com.dranonix.art.generator.detect.data.PTFaceArr

/**
 * The 280-point face layout (560 floats) of the face detector and its 106-point form.
 */
object Landmark560Converter {

    /**
     * The 280 layout keeps the 106 points first (VNNUtils and FaceUtils.convert106to280 build it
     * that way), so the 106 form is its first 212 floats.
     */
    fun convertTo212(landmark560: FloatArray): FloatArray = landmark560.copyOf(212)

    /**
     * The faces of the bitmap, each as its 280 points in pixels followed by its rect (left, top,
     * right, bottom) in pixels: 564 floats a face. Empty when no face is found.
     */
    fun detectLandmarks(bitmap: Bitmap): List<FloatArray> {
        val found = BitmapDetector.detectFace(bitmap, 0, false) ?: return emptyList()
        val faces = PTFaceArr.convertToFaceVNN280(found)
        val w = bitmap.width.toFloat()
        val h = bitmap.height.toFloat()
        val result = ArrayList<FloatArray>(faces.faceCount)
        for (i in 0 until faces.faceCount) {
            val face = faces.faces[i]
            val out = FloatArray(564)
            for (p in 0 until 280) {
                out[p * 2] = face.landmarks[p * 2] * w
                out[p * 2 + 1] = face.landmarks[p * 2 + 1] * h
            }
            out[560] = face.faceRect[0] * w
            out[561] = face.faceRect[1] * h
            out[562] = face.faceRect[2] * w
            out[563] = face.faceRect[3] * h
            result.add(out)
        }
        return result
    }
}
