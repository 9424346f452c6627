/*
 * Finds moles inside one face and stores them as a mask image. The face area of a resized copy of
 * the source is cropped and passed to the mole model. Each hit with probability at least 0.1 is
 * painted as a filled red oval on a transparent mask the size of the resized copy. Only if at
 * least one oval is painted is the mask saved and a MoleInfoBean set on faceInfo.
 */
package app.colormap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.weltetec.moledetect.DetectedObj
import com.weltetec.render.bean.FaceInfoBean
import com.weltetec.render.bean.MoleInfoBean
import app.logging.LogUtil
import com.dranonix.art.generator.helper.ModelFiles
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import app.skin.SkinAnalyzer
import app.util2.BitmapLoader
import uc.ImagePaths

class MoleDetector : BaseSpecialDetector() {

    override fun detect(source: Bitmap, faceInfo: FaceInfoBean) {
        if (!BitmapLoader.isValid(source)) return
        LogUtil.debug("BaseSpecialDetector_TAG", "faceDetect DETECT_MOLE 开始")
        val rawLandmarks = extractLandmarks(faceInfo) ?: return

        val norm = BitmapLoader.resize(source, 1080, 1080, false) as Bitmap
        val processW = norm.width; val processH = norm.height
        val mask = Bitmap.createBitmap(norm.width, norm.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mask)
        val paint = Paint().apply {
            color = 0xFFFF0000.toInt(); isAntiAlias = true; strokeWidth = 1.0f
        }

        val landmarks = mapLandmarks(rawLandmarks, source.width, source.height)
        // The face rectangle is divided by the source size to get 0..1 fractions, which are
        // multiplied by the resized size below; e.g. a left edge of 540 in a 2160-wide source
        // becomes 0.25, which is 270 if the resized copy is 1080 wide.
        val tmpRect = RectF(faceInfo.rectF)
        tmpRect.set(
            tmpRect.left / source.width, tmpRect.top / source.height,
            tmpRect.right / source.width, tmpRect.bottom / source.height)

        for (i in 0 until landmarks.size / 2) {
            landmarks[i * 2] = (landmarks[i * 2] / 2 + 0.5f) * processW
            landmarks[i * 2 + 1] = processH - (landmarks[i * 2 + 1] / 2 + 0.5f) * processH
        }

        var faceRectL = max(tmpRect.left * processW, 0f)
        val faceRectT = tmpRect.top * processH
        val faceRectR = min(tmpRect.right * processW, processW.toFloat())
        val faceRectB = tmpRect.bottom * processH

        // The crop grows by 20% of the face height above and below, clamped to the image, while
        // left and right are only clamped; a face from 200 to 500 gives a crop from 140 to 560.
        val offset = abs(faceRectT - faceRectB) * 0.2f
        var croppedL = faceRectL
        var croppedT = max(0f, faceRectT - offset)
        var croppedR = faceRectR
        var croppedB = min(faceRectB + offset, processH.toFloat())

        var moleList: Array<DetectedObj>? = null
        val cropRect = RectF(croppedL, croppedT, croppedR, croppedB)
        // Sizes that truncate to 0 skip detection, leaving moleList null so the no-mole branch
        // runs.
        if (cropRect.width().toInt() > 0 && cropRect.height().toInt() > 0) {
            val cropped = Bitmap.createBitmap(norm, croppedL.toInt(), croppedT.toInt(), cropRect.width().toInt(), cropRect.height().toInt())
            moleList = SkinAnalyzer.detectMoles(cropped, ModelFiles.path("mole.bin"))
            if (cropped !== source) BitmapLoader.recycle(cropped)
        }
        if (norm !== source) BitmapLoader.recycle(norm)
        if (moleList != null && moleList.isNotEmpty()) {
            var hasEffect = false
            for (moleObj in moleList) {
                if (moleObj.prob >= 0.1) {
                    // Hit coordinates are relative to the crop, so the crop origin is added; the
                    // negative factor moves each side inward by 20% of the hit size, e.g. x 10 and
                    // w 50 give an oval from 20 to 50 past the crop's left edge.
                    val left = cropRect.left + moleObj.x - moleObj.w * -0.2f
                    val top = cropRect.top + moleObj.y - moleObj.h * -0.2f
                    val right = cropRect.left + moleObj.x + moleObj.w + moleObj.w * -0.2f
                    val bottom = cropRect.top + moleObj.y + moleObj.h + -0.2f * moleObj.h
                    canvas.drawArc(RectF(left, top, right, bottom), 0f, 360f, true, paint)
                    hasEffect = true
                }
            }

            if (hasEffect) {
                val normFaceRect = RectF()
                // The crop area is stored as fractions of the resized image, the same 0..1 scale
                // the face rectangle was converted to above.
                normFaceRect.left = cropRect.left / processW
                normFaceRect.top = cropRect.top / processH
                normFaceRect.right = (cropRect.left + cropRect.width()) / processW
                normFaceRect.bottom = (cropRect.top + cropRect.height()) / processH
                val path = ImagePaths.molePath(faceInfo.faceIndex)
                BitmapLoader.save(mask, path)
                faceInfo.moleInfoBean = MoleInfoBean(normFaceRect, path)
            }
            if (mask !== source) BitmapLoader.recycle(mask)
            LogUtil.debug("BaseSpecialDetector_TAG", "faceDetect DETECT_MOLE 结束")
        } else {
            if (mask !== source) BitmapLoader.recycle(mask)
            LogUtil.debug("BaseSpecialDetector_TAG", "faceDetect DETECT_MOLE 没有痣 结束")
        }
    }
}
