/*
 * Runs skin segmentation on the whole source into a 320 by 320 mask once per detector instance and
 * gives every face the same saved path.
 */
package app.colormap

import android.graphics.Bitmap
import com.weltetec.render.bean.FaceInfoBean
import melveria.Segmenter
import app.util2.BitmapLoader
import uc.ImagePaths

class SkinDetector : BaseSpecialDetector() {

    private var skinPath: String? = null
    private var skinSaved = false

    override fun detect(source: Bitmap, faceInfo: FaceInfoBean) {
        if (!skinSaved) {
            // 整张图做一次皮肤分割，保存成功后各人脸共用同一结果
            val mask = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)
            Segmenter.segmentSkin(source, mask)
            val path = ImagePaths.skinPath()
            // skinSaved turns true only when the save succeeds, so a failed save is retried on the
            // next call, though the current face still receives the path.
            skinSaved = BitmapLoader.save(mask, path)
            skinPath = path
            mask.recycle()
        }
        faceInfo.skinPath = skinPath
    }

}
