/*
 * Cuts a square region around a single detected face out of a bitmap. cropFace requires a valid
 * bitmap and exactly one face. It gets the face rect including the forehead from SimpleDetectUtil
 * and passes its four values to computeCropRect, which multiplies them by the bitmap size. Then it
 * cuts the square out with BitmapUtil.cropBitmap. When no crop comes back, cropFaceOrScale falls
 * back to scaleBitmap at factor 1.
 */
package com.dranonix.art.generator.helper

import android.graphics.Bitmap
import android.graphics.RectF
import com.dranonix.art.generator.detect.SimpleDetectUtil
import com.dranonix.art.generator.detect.data.PTFaceArr
import com.dranonix.art.generator.utils.BitmapUtil

/**
 * 按人脸框裁剪人脸：以人脸框中心为中心，边长为人脸框长边的 2 倍（不超过原图短边），超界则平移回图内。
 */
object FaceCropper {

    /**
     * 根据原图与归一化人脸框计算方形裁剪区域：
     * 边长 = 人脸框长边 ×2，且不超过原图短边；以人脸框中心居中，超界再平移到图内。
     * @param srcBm 原图
     * @param rectF 归一化人脸框坐标 (left, top, right, bottom)
     * @return 裁剪区域，失败返回 null
     */
    private fun computeCropRect(srcBm: Bitmap?, rectF: Array<Float>?):  RectF? {

        // An invalid bitmap, a missing array or fewer than four values gives null.
        if(!BitmapUtil.isBitmapValid(srcBm) || rectF == null || rectF.size < 4 || srcBm == null) return null

        val srcW = srcBm.width
        val srcH = srcBm.height

        // The values are multiplied by the image size; for example 0.25 on an 800-pixel-wide image
        // gives x = 200.
        val left = rectF[0] * srcW
        val top = rectF[1] * srcH
        val right = rectF[2] * srcW
        val bottom = rectF[3] * srcH
        val rectFace = RectF(left , top , right , bottom)
        // 2. 宽高 = 2 * max(w, h)，且不能大于原图短边（clamp）
        val maxDim = Math.min(srcH.toDouble(), srcW.toDouble()).toFloat()
        // For an 800×600 image with a 200×150 face box, the longer side 200 is doubled to 400, and
        // min(400, 600) keeps 400.
        var sizeReal = Math.min((Math.max(rectFace.width().toDouble(), rectFace.height().toDouble()) * 2f) , maxDim.toDouble()).toFloat()

        // The square is centred on the face box and may still extend past the image edges.
        var cropLeft = rectFace.centerX() - sizeReal / 2f
        var cropRight = rectFace.centerX() + sizeReal / 2f
        var cropTop = rectFace.centerY() - sizeReal / 2f
        var cropBottom = rectFace.centerY() + sizeReal / 2f

        // 平移进图像内
        val offsetX: Float = when {
            // The square is never larger than the shorter image side, so a single shift fits each
            // axis; for example cropLeft = -50 shifts the square 50 to the right.
            cropLeft < 0 -> -cropLeft
            cropRight > srcW -> srcW - cropRight
            else -> 0f
        }
        val offsetY: Float = when {
            cropTop < 0 -> -cropTop
            cropBottom > srcH -> srcH - cropBottom
            else -> 0f
        }
        cropLeft = cropLeft + offsetX
        cropRight = cropRight + offsetX
        cropTop = cropTop + offsetY
        cropBottom = cropBottom + offsetY

        return RectF(cropLeft,cropTop,cropRight,cropBottom)
    }

    /**
     * 根据 PTFaceArr 裁剪人脸图；要求恰好一个人脸，否则返回 null。
     * 人脸框用含额头的框，按 computeCropRect 计算裁剪区域后再裁图。
     *
     * @param bitmap 原图
     * @param ptFaceArr 检测结果
     * @return 裁剪后的 Bitmap，无人脸或检测失败时返回 null
     */
    fun cropFace(bitmap: Bitmap?, ptFaceArr: PTFaceArr?): Bitmap? {

        // An invalid bitmap returns null without recycling it.
        if(!BitmapUtil.isBitmapValid(bitmap) || bitmap == null) return null
        if (ptFaceArr == null) return null
        val faceCount = ptFaceArr.faceCount
        // No face or more than one face gives null, and the bitmap is left as it is.
        if(faceCount != 1){
            return null
        }

        val rectF = SimpleDetectUtil.getFaceRectWithForehead(ptFaceArr, bitmap.width, bitmap.height)
        val rect = computeCropRect(bitmap, arrayOf( rectF.left, rectF.top, rectF.right, rectF.bottom ))

        if(rect == null){
            // Unlike the earlier null returns, this path recycles the input bitmap.
            BitmapUtil.recycleBitmap(bitmap)
            return null
        }
        // Converting the floats to Int truncates them toward zero.
        return BitmapUtil.cropBitmap(
            bitmap,
            rect.left.toInt(),
            rect.top.toInt(),
            rect.width().toInt(),
            rect.height().toInt(),
            true
        )
    }

    /**
     * 裁剪人脸，若失败则按比例 1 缩放原图后返回；结果不是原图时回收原图。
     *
     * @param bitmap 原图
     * @param ptFaceArr 检测结果（单人脸时优先用带额头人脸框）
     * @return 裁剪或缩放后的 Bitmap
     */
    fun cropFaceOrScale(bitmap: Bitmap?, ptFaceArr: PTFaceArr?): Bitmap? {
        val cropped = cropFace(bitmap, ptFaceArr)
        if (cropped != null) {
            return cropped
        }

        val scaled = BitmapUtil.scaleBitmap(bitmap , 1f, false)
        // Compares references: the input is recycled only when scaleBitmap returned a different
        // object.
        if(scaled != bitmap) BitmapUtil.recycleBitmap(bitmap)
        return scaled
    }
}
