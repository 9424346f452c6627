package com.dranonix.art.generator.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.sqrt

/**
 * Draws bitmaps side by side in a square-ish grid (as many columns as the square root of their
 * count, rounded up), each cropped to its cell from the centre.
 */
class BitmapGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var bitmaps: Array<Bitmap> = emptyArray()
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    private val src = Rect()
    private val dst = Rect()

    fun setBitmaps(bitmaps: Array<Bitmap>) {
        this.bitmaps = bitmaps
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val live = bitmaps.filter { !it.isRecycled }
        if (live.isEmpty() || width == 0 || height == 0) return
        val columns = ceil(sqrt(live.size.toDouble())).toInt()
        val rows = ceil(live.size / columns.toDouble()).toInt()
        val cellW = width / columns
        val cellH = height / rows
        live.forEachIndexed { i, bitmap ->
            val left = (i % columns) * cellW
            val top = (i / columns) * cellH
            dst.set(left, top, left + cellW, top + cellH)
            // Centre crop: the largest part of the bitmap with the cell's aspect ratio.
            val scale = max(cellW / bitmap.width.toFloat(), cellH / bitmap.height.toFloat())
            val w = (cellW / scale).toInt()
            val h = (cellH / scale).toInt()
            val x = (bitmap.width - w) / 2
            val y = (bitmap.height - h) / 2
            src.set(x, y, x + w, y + h)
            canvas.drawBitmap(bitmap, src, dst, paint)
        }
    }
}
