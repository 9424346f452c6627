/*
 * Runs two native image checks: YOLOX mole detection, and acne detection on an optionally cropped
 * face region whose result is saved to a file. Both methods catch exceptions and report failure as
 * null or false. detectMoles is synchronized and loads the network before each detection and
 * releases it afterwards.
 */
package app.skin

import acne.AcneDetector.detectAcne
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.weltetec.moledetect.DetectedObj
import com.weltetec.moledetect.YOLOXDetector
import com.dranonix.art.generator.utils.BitmapUtil
import kotlin.math.abs

object SkinAnalyzer {

    /**
     * 痣
     */
    @Synchronized
    fun detectMoles(bitmap: Bitmap?, paramPath: String?): Array<DetectedObj>? {
        return try {
            val ok = YOLOXDetector.initNet(paramPath)
            if (!ok) return null
            val result = YOLOXDetector.detectMole(bitmap)
            YOLOXDetector.releaseNet()
            result
        } catch (e: Exception) {
            null
        }
    }

    // 裁剪图片并检测皮肤问题
    fun cropAndDetectAcne(image: Bitmap, faceRect: RectF?, path: String?): Boolean {
        try {
            val acneBitmap = if (faceRect == null) {
                image // 不裁剪, 直接使用原图
            } else {
                // faceRect gives fractions of the image size, and abs lets a negative height
                // through. For example, a 1000x800 image with width 0.4 and height -0.5 gives a
                // 400x400 crop.
                val cropBitmap = Bitmap.createBitmap(
                    (image.width * faceRect.width()).toInt(),
                    (image.height * abs(faceRect.height())).toInt(),
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(cropBitmap)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                // Shifting the source makes the point (left * width, (1 - top) * height) the
                // crop's origin, so top is measured from the bottom edge. For example, top 0.75 on
                // a height of 800 starts the crop at row 200.
                canvas.drawBitmap(
                    image,
                    -faceRect.left * image.width,
                    -(1 - faceRect.top) * image.height,
                    paint
                )
                cropBitmap
            }

            val bitmap = detectAcne(acneBitmap)
            // Only a crop made here is recycled; the caller's image stays usable.
            if (acneBitmap != image) BitmapUtil.recycleBitmap(acneBitmap)

            BitmapUtil.saveBitmap(bitmap, path)
            BitmapUtil.recycleBitmap(bitmap)
            return true
        } catch (e: Exception) {
            // Skin detection failed
            e.printStackTrace()
            return false
        }
    }

}
