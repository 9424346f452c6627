/*
 * Builds a black-and-white hat mask from the uploaded photo and stores it as the second upload
 * image, using face landmarks and the face count from earlier detection. runAsync does the work on
 * the calling thread and then runs the callback, including after errors reported through
 * notifyStatus. With more than one face, the scaled hair mask is returned as it is. With one face,
 * a white band above the face is cut from the hair mask, widened on one side and then has the face
 * region subtracted.
 */
package image.hatmask

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.Log

import com.dranonix.art.generator.detect.SimpleDetectUtil
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.repository.aidreamTask.taskHandler.image.preprocess.DetectPreprocessHandler
import com.dranonix.art.generator.repository.taskData.DetectOutput
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.OpenCvBitmapUtils

import app.generator.task.TaskErrorCode

class HatMaskPreprocessor<T> : DetectPreprocessHandler<T>() {

    override fun runAsync(finishedCb: Runnable) {
        generateHatMask()
        finishedCb.run()
    }

    private fun generateHatMask() {
        taskData ?: return
        val bitmap = BitmapUtil.decodeBitmap(imageOutput2.uploadImagePath, 1080f)
        if (!BitmapUtil.isValid(bitmap)) {
            notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
            return
        }
        val bmHatMask = buildHatMask(bitmap, detectOutput)
        // buildHatMask may return the source bitmap itself, so the source is recycled here only
        // when a different bitmap came back; bmHatMask is recycled below in every case.
        if (bmHatMask != bitmap) {
            BitmapUtil.recycle(bitmap)
        }
        if (bmHatMask == null) {
            notifyStatus(TaskErrorCode.GEN_HAT_MASK_ERROR)
        } else {
            // The timestamp keeps saved mask names distinct down to the millisecond.
            val path = "dict_mask_${System.currentTimeMillis()}.png"
            val pathToSave = ProjectManager.getInstance().getCropImagePath(path)
            BitmapUtil.saveBitmap(bmHatMask, "png", pathToSave)
            imageOutput2.uploadImagePath2 = pathToSave
            imageOutput2.uploadType = 1
        }
        BitmapUtil.recycle(bmHatMask)
    }

    /**
     * Returns a mask the size of srcBm, or null when the source is invalid, landmarks are missing
     * or a face-mask step fails.
     */
    private fun buildHatMask(srcBm: Bitmap, detectOutput: DetectOutput): Bitmap? {
        // 帽子区域上沿距 topClick 的最大距离，以 diffHeight 的倍数计
        val t0 = 2.2f
        val ptFaceArr = detectOutput.ptFaceArr
        val ptFace = ptFaceArr?.faces?.get(0)
        val lm = ptFace?.landmarks
        val faceCount = ptFaceArr?.faceCount ?: Integer.MAX_VALUE
        if (!BitmapUtil.isValid(srcBm) || lm == null) {
            return null
        }

        val originalWidth = srcBm.width;
        val originalHeight = srcBm.height;
        if (faceCount > 1) {
            var bitmapTmp = SimpleDetectUtil.getImageHairMask3(srcBm)
            // Masks are scaled back to the source size so that all rectangles below use source
            // pixel coordinates.
            val bmHairMask = BitmapUtil.scaleBitmap(bitmapTmp, originalWidth, originalHeight, false)
            if (bitmapTmp != bmHairMask && bitmapTmp != srcBm) {
                BitmapUtil.recycle(bitmapTmp)
            }
            return bmHairMask
        }
        var bitmapTmp = SimpleDetectUtil.getImageHairMask(srcBm)
        val bmHairMask = BitmapUtil.scaleBitmap(bitmapTmp, originalWidth, originalHeight, false)
        if (bitmapTmp != bmHairMask && bitmapTmp != srcBm) {
            BitmapUtil.recycle(bitmapTmp)
        }
        if (!BitmapUtil.isValid(bmHairMask)) {
            return null
        }
        // 找到预测框的最上面一跳边界
        val hairRect = BitmapUtil.getContentRect(bmHairMask)
        Log.e("jdoe hairRect",""+hairRect)
        // Landmark values are fractions of the image size, multiplied by height for y and width
        // for x; e.g. lm[11]=0.3 on a 1000 px tall image gives lastEtH=300.
        val lastEtW = lm[11]
        val lastEtH = lastEtW * originalHeight
        val faceLowPointW = lm[55]
        val faceLowPointH = faceLowPointW * originalHeight
        // 决定向哪一侧补全边界
        val extendLeft = lastEtH < faceLowPointH
        // topClick is the higher of the two points (smaller y) and becomes the bottom of the band;
        // e.g. 300 and 350 give topClick 300 and extendLeft true.
        val topClick = Math.min(lastEtH.toDouble(), faceLowPointH.toDouble()).toFloat()
        val lowLmW = lm[33]
        val lowLmH = lowLmW * originalHeight
        // E.g. topClick 300 and lowLmH 500 give diffHeight 200, so t0 allows a band reaching 440
        // px above topClick.
        val diffHeight = Math.abs((topClick - lowLmH).toDouble()).toFloat()
        // 帽子顶点到脸顶点是否过近
        val faceTop = hairRect.top
        val faaTopToFaceH = Math.abs((faceTop - topClick).toDouble()).toFloat()

        // E.g. hair top 250 and topClick 300 are only 50 apart, which is less than 440, so yHair =
        // 300 - 440 = -140, later clamped to 0.
        val yHair = if (faaTopToFaceH >= diffHeight * t0) faceTop else topClick - diffHeight * t0


        // Starts fully black; white marks the hat region.
        var bmpHat = Bitmap.createBitmap(originalWidth,originalHeight,Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmpHat)
        canvas.drawColor(Color.BLACK)

        val paint = Paint()
        paint.color = Color.WHITE

        var rect = Rect(0,0,originalWidth,topClick.toInt())
        canvas.drawBitmap(bmHairMask,rect,rect,null)

        // The same rows above topClick go into a separate bitmap so that getContentRect measures
        // hair only there. createBitmap needs a positive height, so topClick must be at least 1
        // px.
        val twoArgumentBmp = Bitmap.createBitmap(rect.width(),rect.height(),Bitmap.Config.ARGB_8888)
        val canvas1 = Canvas(twoArgumentBmp)
        canvas1.drawBitmap(bmHairMask,rect,rect,null)

        var rect2 = BitmapUtil.getContentRect(twoArgumentBmp)
        BitmapUtil.recycle(twoArgumentBmp)

        // The source is still needed for the face mask, so it is never recycled here.
        if (bmHairMask != srcBm) {
            BitmapUtil.recycle(bmHairMask)
        }
        //边界头发补全
        val leftSide = lm[54] * originalWidth
        val rightSide = lm[10] * originalWidth
        // E.g. x values 400 and 600 give diffWidth 200, so the band gains 100 px on the extended
        // side.
        val diffWidth = Math.abs((leftSide - rightSide).toDouble()).toFloat()
        val dx0 = (diffWidth * 0.5f)
        val dx1 = (diffWidth * 0.5f)

        //  补全边界
        val left: Float
        val right: Float
        // E.g. extending left with rect2.left 450 gives left = min(450, 400 - 100) = 300 and keeps
        // the hair content's right edge; the other branch mirrors this on the right.
        if (extendLeft) {
            right = rect2.right
            left = Math.min(rect2.left.toDouble(), Math.min(leftSide.toDouble(), rightSide.toDouble()) - dx0).toFloat()
        } else {
            left = rect2.left
            right = Math.max(rect2.right.toDouble(),Math.max(leftSide.toDouble(),rightSide.toDouble()) + dx1).toFloat()
        }
        // Clamps the band to the image, e.g. a left edge of -20 becomes 0.
        val rx = Math.max(left.toDouble(), 0.0)
            .toFloat()
        val rxl = Math.min(right.toDouble(), originalWidth.toDouble()).toFloat()


        val top = Math.max(yHair.toDouble(), 0.0)
            .toFloat()
        val bottom = Math.min(topClick.toDouble(), originalHeight.toDouble())
            .toFloat()

        canvas.drawRect(rx,top,rxl,bottom, paint)


        val bmFaceMask = SimpleDetectUtil.getFaceMaskWithoutForehead(srcBm, false)
        val bmFaceMaskRe = BitmapUtil.scaleBitmap(bmFaceMask, originalWidth, originalHeight, false)
        if (bmFaceMaskRe != bmFaceMask) {
            BitmapUtil.recycle(bmFaceMask)
        }
        // On failure the hat bitmap is released so that nothing leaks with the null result.
        if (bmFaceMaskRe == null) {
            BitmapUtil.recycle(bmpHat)
            return null
        }

        // 去掉人脸区域
        val bmHatAfterCorr = OpenCvBitmapUtils.subtract(bmpHat, bmFaceMaskRe)
        // The subtraction result is painted onto bmpHat through its canvas, so the returned bitmap
        // stays bmpHat and the temporary result can be recycled.
        canvas.drawBitmap(bmHatAfterCorr,0f,0f,null)

        BitmapUtil.recycle(bmHatAfterCorr)

        BitmapUtil.recycle(bmFaceMaskRe)

        BitmapUtil.fillColor(bmpHat,Color.BLACK)

        return bmpHat
    }

}
