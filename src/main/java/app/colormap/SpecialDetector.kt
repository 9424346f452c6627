package app.colormap

import android.graphics.Bitmap
import com.weltetec.render.bean.FaceInfoBean

/**
 * One extra detection run on a found face (iris, acne, mole, skin, nasolabial); DetectorFactory
 * hands them out by type code and the result is written into the face's FaceInfoBean.
 */
interface SpecialDetector {
    fun detect(source: Bitmap, faceInfo: FaceInfoBean)
}
