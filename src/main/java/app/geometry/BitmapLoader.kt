package app.geometry

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * Reads, writes and frees the bitmaps of the face renderers.
 */
object BitmapLoader {

    /** The image file decoded whole, or null when it cannot be read. */
    fun load(path: String): Bitmap? = loadBitmap(path, 0, 0)

    fun loadBitmap(path: String): Bitmap? = loadBitmap(path, 0, 0)

    /**
     * The image file decoded at a power-of-two reduction that keeps it at least reqWidth by
     * reqHeight (0 means no limit), or null when it cannot be read.
     */
    fun loadBitmap(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        if (!File(path).isFile) {
            return null
        }
        val options = BitmapFactory.Options()
        if (reqWidth > 0 && reqHeight > 0) {
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            var sample = 1
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2
            }
            options.inJustDecodeBounds = false
            options.inSampleSize = sample
        }
        return BitmapFactory.decodeFile(path, options)
    }

    /** Writes PNG for a .png path and JPEG otherwise; false when nothing was written. */
    fun saveBitmap(bitmap: Bitmap?, path: String): Boolean {
        if (bitmap == null || bitmap.isRecycled) {
            return false
        }
        val file = File(path)
        file.parentFile?.mkdirs()
        val format = if (path.endsWith(".png", ignoreCase = true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        return try {
            FileOutputStream(file).use { bitmap.compress(format, 100, it) }
        } catch (e: java.io.IOException) {
            false
        }
    }

    fun recycle(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    fun recycleBitmap(bitmap: Bitmap?) = recycle(bitmap)
}
