/*
 * Composites an AI result back over the uploaded image through a mask. The result is stretched to
 * the upload's exact size, while the mask is fitted inside it keeping its aspect. The mask is then
 * converted to an alpha mask and BitmapBlendUtil blends the two images through it. Each
 * intermediate bitmap is recycled only when it is a new object, so caller-owned inputs are never
 * recycled here.
 */
package com.dranonix.art.generator.detect

import android.graphics.Bitmap
import android.graphics.Color
import com.dranonix.art.generator.manager.ServiceLocator
import com.dranonix.art.generator.utils.BitmapBlendUtil
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.BitmapUtil.ScaleType

object AIRemovePostDealHelper {
    private fun debug_checkBmAlpha(bm: Bitmap?) {
        if (bm == null) {
            return
        }
        val w = bm.getWidth()
        val h = bm.getHeight()
        for (y in 0..<h) {
            for (x in 0..<w) {
                val alpha = Color.alpha(bm.getPixel(x, y))
            }
        }
    }

    /**
     * Returns null when there is no result or the base service is not loaded, and returns the
     * result unchanged when the upload or the mask is missing.
     */
    fun linearBlend(uploadBm: Bitmap?, resultBm: Bitmap?, maskBm: Bitmap?): Bitmap? {
        if (resultBm == null) {
            return null
        }
        if (uploadBm == null) {
            return resultBm
        }
        if (maskBm == null) {
            return resultBm
        }

        if (!ServiceLocator.getService().isBaseLoaded()) {
            return null
        }

        val derdith = false
        val w = uploadBm.getWidth()
        val h = uploadBm.getHeight()
        val postBm = BitmapUtil.resize(
            resultBm,
            w, h,
            ScaleType.FIT_XY,
            derdith
        )
        val maskBmSrc = BitmapUtil.resize(
            maskBm,
            w, h,
            ScaleType.FIT_CENTER,
            derdith
        )
        val alphaMask = BitmapBlendUtil.toAlphaMask(maskBmSrc, derdith)
        // maskBmSrc may be the caller's mask or the alpha mask itself, and it is recycled only
        // when it is neither.
        if (alphaMask != maskBmSrc && maskBmSrc != maskBm) {
            BitmapUtil.recycle(maskBmSrc)
        }
        val blendBm = BitmapBlendUtil.blendWithMask(postBm, uploadBm, alphaMask, derdith)
        if (postBm != resultBm) {
            BitmapUtil.recycle(postBm)
        }
        if (alphaMask != maskBm) {
            BitmapUtil.recycle(alphaMask)
        }

        return blendBm
    }
}
