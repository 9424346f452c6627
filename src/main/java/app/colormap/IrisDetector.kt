/*
 * Builds an input array for IrisModel from one face's landmark and box and runs the model on data
 * taken from the bitmap. When the model returns at least two values, the iris result is stored in
 * the bean's irisPoints.
 */
package app.colormap

import android.graphics.Bitmap
import android.graphics.RectF
import app.util2.BitmapLoader
import app.logging.LogUtil
import com.weltetec.render.bean.FaceInfoBean

class IrisDetector : BaseSpecialDetector() {

    override fun detect(ori: Bitmap, info: FaceInfoBean) {
        LogUtil.debug(
            "BaseSpecialDetector_TAG",
            "faceDetect DETECT_IRIS  开始"
        )
        val veryLowFloatImageData = BitmapLoader.bitmapToBytes(ori)
        val iBitmapW = ori.width
        val iBitmapH = ori.height

        // Without a landmark nothing is detected and irisPoints keeps its previous value.
        val landmark = getFaceLandmark(info) ?: return
        val irisInput = FloatArray(5 + landmark.size)
        val rect = info.rectF ?: RectF()
        //人脸数目
        irisInput[0] = 1f
        // Layout: [face count, left, top, right, bottom, landmark...]; a missing rectF sends four
        // zeros.
        irisInput[1] = rect.left
        irisInput[2] = rect.top
        irisInput[3] = rect.right
        irisInput[4] = rect.bottom
        System.arraycopy(landmark, 0, irisInput, 5, landmark.size)
        val irisOutput = IrisModel.detect(veryLowFloatImageData, iBitmapW, iBitmapH, irisInput)

        if (irisOutput != null && irisOutput.size >= 2) {
            val len = 5 + 75
            val iris = FloatArray(len)
            // The first output value is skipped; the next 80 become irisPoints.
            System.arraycopy(irisOutput, 1, iris, 0, iris.size)
            info.irisPoints = iris
        }

        LogUtil.debug(
            "BaseSpecialDetector_TAG",
            "faceDetect DETECT_IRIS 结束")
    }
}
