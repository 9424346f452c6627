package app.colormap

import android.graphics.Bitmap
import android.graphics.RectF
import app.logging.LogUtil
import app.skin.SkinAnalyzer
import com.weltetec.render.bean.AcneInfoBean
import com.weltetec.render.bean.FaceInfoBean
import uc.ImagePaths

/**
 * Detect type 2 (BeautyState's acne): the acne mask of the face area, saved for BeautyRenderer,
 * which reads it from acneInfoBean.path.
 */
class FaceDetector2 : BaseSpecialDetector() {

    override fun detect(source: Bitmap, faceInfo: FaceInfoBean) {
        val rect = faceInfo.rectF ?: return
        LogUtil.debug("BaseSpecialDetector_TAG", "faceDetect DETECT_ACNE 开始")
        // SkinAnalyzer takes the rect as fractions of the image with the top counted from the
        // bottom (top = 1 - y, height negative).
        val faceRect = RectF(
            rect.left / source.width, 1f - rect.top / source.height,
            rect.right / source.width, 1f - rect.bottom / source.height
        )
        val path = ImagePaths.acnePath(faceInfo.faceIndex)
        if (SkinAnalyzer.cropAndDetectAcne(source, faceRect, path)) {
            faceInfo.acneInfoBean = AcneInfoBean(path, faceRect)
        }
        LogUtil.debug("BaseSpecialDetector_TAG", "faceDetect DETECT_ACNE 结束")
    }
}
