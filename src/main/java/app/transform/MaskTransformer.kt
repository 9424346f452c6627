/*
 * Glide transformation that draws the source bitmap into a pooled outWidth by outHeight bitmap. It
 * maps the source corners through the given matrix, scales the mapped image about its center until
 * it covers both output dimensions, and shifts that center to the output's center. The disk cache
 * key combines a fixed ID with the matrix's nine values.
 */
package app.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.BitmapResource

import java.nio.charset.Charset
import java.security.MessageDigest

import com.bumptech.glide.load.Transformation


import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

class MaskTransformer(context: Context, private val matrix: Matrix): Transformation<Bitmap> {
    private val bitmapPool: BitmapPool = Glide.get(context).bitmapPool

    override fun transform(context: Context, resource: Resource<Bitmap>, outWidth: Int, outHeight: Int): Resource<Bitmap> {
        val toTransform = resource.get()
        val config = toTransform.config
        // Corners (0,0) and (width,height) mapped through the matrix give the transformed extent.
        val srcVertecs = floatArrayOf(0f, 0f, toTransform.width.toFloat(), toTransform.height.toFloat())
        matrix.mapPoints(srcVertecs)
        val maxWidth = srcVertecs[2] - srcVertecs[0]
        val maxHeight = srcVertecs[3] - srcVertecs[1]

        val newBitmap = bitmapPool.get(outWidth, outHeight, config)
        val canvas = Canvas(newBitmap)
        canvas.drawColor(Color.TRANSPARENT)
        // Works on a copy so the shared matrix, and the cache key built from it, stay unchanged
        // across calls.
        val tempMatrix = Matrix(matrix)

        val centerX = (srcVertecs[2] + srcVertecs[0]) / 2f
        val centerY = (srcVertecs[3] + srcVertecs[1]) / 2f
        // The larger ratio makes the image cover the output: mapped 200x100 into 400x400 gives
        // max(2, 4) = 4, so 800x400, with the sides cropped.
        val scale = (outWidth.toFloat() / maxWidth).coerceAtLeast(outHeight.toFloat() / maxHeight)
        tempMatrix.postScale(scale, scale, centerX, centerY)
        tempMatrix.postTranslate((outWidth.toFloat()/2f - centerX), (outHeight.toFloat()/2f - centerY))
        canvas.drawBitmap(toTransform, tempMatrix, null)

        return BitmapResource.obtain(newBitmap, bitmapPool)!!
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key comes from the fixed ID and the matrix values.
        messageDigest.update(idBytes)
        val values = FloatArray(9)
        matrix.getValues(values)
        messageDigest.update(values.joinToString(",").toByteArray(charset))
    }

    override fun equals(other: Any?) = false

    // fixed hash for this transformation
    override fun hashCode() = -2072294783

    companion object {
        private val ID = "com.dranonix.art.generator.transformation.MatrixTransformation"
        private val charset = Charset.forName("UTF-8")
        private val idBytes = MaskTransformer.ID.toByteArray(charset)
    }
}
