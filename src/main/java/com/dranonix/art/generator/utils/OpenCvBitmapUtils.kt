/*
 * Runs pixel operations on Bitmaps through OpenCV: inputs pass through
 * BitmapBlendUtil.bitmapToMat, are processed as Mats, and return via matToBitmap. invert and
 * subtract reduce color to gray, while blendMax raises gray to four channels. grayBytesToBitmap
 * writes raw bytes straight into a bitmap.
 */
package com.dranonix.art.generator.utils

import android.graphics.Bitmap
import android.graphics.Color
import androidx.core.graphics.set
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.core.Scalar
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

object OpenCvBitmapUtils {
    /**
     * 支持单通道和多通道，多通道会先转为灰度，返回单通道的反色结果
     */
    fun invert(bitmap: Bitmap, doRecycleSrc: Boolean): Bitmap {
        val srcMat = BitmapBlendUtil.bitmapToMat(bitmap)
        if (srcMat.channels() != 1) {
            Imgproc.cvtColor(srcMat, srcMat, Imgproc.COLOR_BGRA2GRAY)
        }
        //生成全白的image
        val white = Mat(srcMat.size(), srcMat.type(), Scalar(255.0))
        // Computes 255 minus each pixel in place, e.g. gray 200 becomes 55.
        Core.subtract(white, srcMat, srcMat)
        white.release()
        // The source can be recycled here because its pixels are already in srcMat.
        if (doRecycleSrc) {
            BitmapUtil.recycle(bitmap)
        }
        val result = BitmapBlendUtil.matToBitmap(srcMat)
        srcMat.release()
        return result
    }

    fun grayBytesToBitmap(bytes: ByteArray, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        var i = 0
        for (y in 0..<height) {
            for (x in 0..<width) {
                // Masking maps signed byte -1 to 255. Bytes are read row by row and must hold
                // width*height values, and the gray value also becomes alpha.
                val gray = bytes[i].toInt() and 0xFF
                bitmap[x, y] = Color.argb(gray, gray, gray, gray)
                i++
            }
        }
        return bitmap
    }

    /**
     * images必须已经格式一致，
     * 支持单通道和多通道，单通道会先转为四通道，按像素取最大值合并，并回收images
     */
    fun blendMax(images: List<Bitmap>, targetSize: Size): Bitmap {
        val w = targetSize.width.toInt()
        val h = targetSize.height.toInt()
        val output = Mat()
        // output starts as the first image resized, so an empty list throws here.
        Imgproc.resize(BitmapBlendUtil.bitmapToMat(images[0]), output, Size(w.toDouble(), h.toDouble()))
        if (output.channels() == 1) {
            Imgproc.cvtColor(output, output, Imgproc.COLOR_GRAY2BGRA)
        }
        for (i in images.indices) {
            val src = BitmapBlendUtil.bitmapToMat(images[i])
            Imgproc.resize(src, src, Size(w.toDouble(), h.toDouble()))
            if (src.channels() == 1) {
                Imgproc.cvtColor(src, src, Imgproc.COLOR_GRAY2BGRA)
            }
            // Per-channel maximum, e.g. 30 and 90 keep 90. Each input is recycled after merging,
            // so callers must not reuse the list's bitmaps.
            Core.max(output, src, output)
            src.release()
            BitmapUtil.recycle(images[i])
        }
        val mergedBitmap = BitmapBlendUtil.matToBitmap(output)
        return mergedBitmap
    }

    /**
     * 支持单通道和多通道，多通道会先转为灰度，返回单通道的结果
     */
    fun subtract(src: Bitmap, sub: Bitmap): Bitmap {
        val srcMat = BitmapBlendUtil.bitmapToMat(src)
        if (srcMat.channels() != 1) {
            Imgproc.cvtColor(srcMat, srcMat, Imgproc.COLOR_BGRA2GRAY)
        }
        val subMat = BitmapBlendUtil.bitmapToMat(sub)
        if (subMat.channels() != 1) {
            Imgproc.cvtColor(subMat, subMat, Imgproc.COLOR_BGRA2GRAY)
        }
        // For 8-bit Mats OpenCV saturates at 0, so 100 minus 150 gives 0.
        Core.subtract(srcMat, subMat, srcMat)
        return BitmapBlendUtil.matToBitmap(srcMat)
    }
}
