/*
 * Merges an AI hair result back into the uploaded photo. For coloring, the head-and-hair rectangle
 * of the upload is copied onto a black canvas and blended with the result under the mask. That
 * blend is then drawn back into the same rectangle over a full copy of the upload. For style, the
 * result and the mask are scaled to the upload size and blended over the whole upload.
 * Intermediate bitmaps are recycled, while the caller's input bitmaps are not.
 */
package com.dranonix.art.generator.detect.hair

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.dranonix.art.generator.utils.BitmapBlendUtil
import com.dranonix.art.generator.utils.BitmapUtil

/**
 * 描   述: 对结果进行二次处理的辅助类
 */
object AIHairPostDealHelper {

    /**
     * The rectangle is in upload pixel coordinates. Its width and height set the size of both the
     * crop and the area that is replaced, so pixels outside it keep the upload's content.
     */
    fun dealHairColoring(uploadBm: Bitmap, resultBm: Bitmap, maskBm: Bitmap, minSquareRectOfHeadAndHair: Rect) : Bitmap {
        val fitResultBitmap = Bitmap.createBitmap(minSquareRectOfHeadAndHair.width(),minSquareRectOfHeadAndHair.height(),uploadBm.config)
        val fitResultCanvas = Canvas(fitResultBitmap)
        // The black fill shows wherever the upload draws nothing inside the crop.
        fitResultCanvas.drawColor(Color.BLACK) //背景是黑色
        val fitResultDrawSrcRect = Rect(0,0,minSquareRectOfHeadAndHair.width(),minSquareRectOfHeadAndHair.height())
        fitResultCanvas.drawBitmap(uploadBm,minSquareRectOfHeadAndHair,fitResultDrawSrcRect,null)
        val newResultBm = BitmapBlendUtil.blendWithMask(resultBm,fitResultBitmap,maskBm,false)
        // The crop is only needed as blend input, so it is recycled as soon as the blend exists.
        BitmapUtil.recycle(fitResultBitmap)
        val finalResultBm : Bitmap = Bitmap.createBitmap(uploadBm.width,uploadBm.height,uploadBm.config)
        val finalResultCanvas = Canvas(finalResultBm)
        finalResultCanvas.drawBitmap(uploadBm,0f,0f,null)
        val finalDrawSrcRect = Rect(0,0,minSquareRectOfHeadAndHair.width(),minSquareRectOfHeadAndHair.height())
        // Maps the blend's (0,0,w,h) back onto the rectangle. For example, a rect of
        // (100,50,400,350) receives the 300×300 blend in its original place.
        finalResultCanvas.drawBitmap(newResultBm,finalDrawSrcRect,minSquareRectOfHeadAndHair,null)
        BitmapUtil.recycle(newResultBm)
        return finalResultBm
    }

    fun dealHairStyle(uploadBm: Bitmap, resultBm: Bitmap, maskBm: Bitmap) : Bitmap {
        val uploadWidth = uploadBm.width
        val uploadHeight = uploadBm.height
        val scaledResultBm = BitmapUtil.scale(resultBm,uploadWidth,uploadHeight,BitmapUtil.ScaleType.FIT_XY,false)
        // The result is stretched with FIT_XY to exactly the upload size, while the mask uses
        // FIT_CENTER.
        val scaledMaskBm = BitmapUtil.scale(maskBm,uploadWidth,uploadHeight,BitmapUtil.ScaleType.FIT_CENTER,false)
        val finalResultBm : Bitmap = BitmapBlendUtil.blendWithMask(scaledResultBm,uploadBm,scaledMaskBm,false)
        // The identity checks keep the caller's bitmaps from being recycled when scale returns its
        // input unchanged.
        if (scaledResultBm != resultBm) {
            BitmapUtil.recycle(scaledResultBm)
        }
        if (scaledMaskBm != maskBm) {
            BitmapUtil.recycle(scaledMaskBm)
        }
        return finalResultBm
    }
}
