/*
 * Reads points from a flat landmark array in which point i is stored as x at 2i and y at 2i+1.
 * getLandmarkPoint and createLandmarkPoint give the same PointF.
 */
package app.geometry

import android.graphics.PointF

object LandmarkUtils {
    fun getLandmarkX(landmarks: FloatArray, index: Int): Float {
        // An index past the array's point count throws ArrayIndexOutOfBoundsException.
        return landmarks[index * 2]
    }

    fun getLandmarkY(landmarks: FloatArray, index: Int): Float {
        return landmarks[index * 2 + 1]
    }

    fun getLandmarkPoint(landmarks: FloatArray, index: Int): PointF {
        return PointF(landmarks[index * 2], landmarks[index * 2 + 1])
    }

    fun createLandmarkPoint(landmark: FloatArray, index: Int): PointF {
        return PointF(getLandmarkX(landmark, index), getLandmarkY(landmark, index))
    }
}
