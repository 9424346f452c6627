package acne

import android.graphics.Bitmap

/**
 * Stand-in for the native acne segmentation library (not served). It runs no net: the acne mask
 * of an image, the size of the image, is clear, i.e. no spot is found, and the beauty renderer
 * leaves the skin as it is.
 */
object AcneDetector {

    @JvmStatic
    fun detectAcne(image: Bitmap): Bitmap {
        val mask = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
        mask.eraseColor(0)
        return mask
    }
}
