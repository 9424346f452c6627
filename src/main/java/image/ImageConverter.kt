package image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color

/** Bitmap conversions for images saved in formats without transparency. */
object ImageConverter {
    /**
     * The bitmap drawn over white with its transparency removed, for saving as JPEG; a bitmap
     * without alpha is returned as it is.
     */
    @JvmStatic
    fun flattenAlpha(source: Bitmap): Bitmap {
        if (!source.hasAlpha()) return source
        val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(source, 0f, 0f, null)
        result.setHasAlpha(false)
        return result
    }
}
