/*
 * Draws a brush mask as stroked paths: finished strokes kept as PathInfo entries, each with its
 * own width and paint-or-erase mode, plus one in-progress path that uses the view's current
 * strokeSize and mode. onDraw shows both in a translucent mask color on screen. drawPreview draws
 * only the finished strokes, in white over black, onto a canvas the caller supplies. One Paint is
 * shared and reset before each group of strokes, so width, color and xfermode must be set before
 * every draw.
 */
package com.dranonix.art.generator.view.airemove

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View

class BrushMaskView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defAttrs: Int = 0
) : View(context, attrs, defAttrs) {

    companion object {
        /**
         * SRC replaces covered pixels with the paint color, while CLEAR sets them to transparent,
         * so an erase stroke cuts into strokes drawn before it on the same canvas.
         */
        private val srcXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        private val clearXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        // Mode 1 erases what was drawn, any other mode paints.
        fun xfermodeFor(mode: Int): PorterDuffXfermode {
            return when (mode) {
                0 -> srcXfermode
                1 -> clearXfermode
                else -> srcXfermode
            }
        }

        class PathInfo(
            val path: Path,
            val strokeSize: Float,
            val mode: Int,
            val hasPath: Boolean
        )
    }

    private var path: Path? = null
    private val pathInfos = mutableListOf<PathInfo>()
    private val paint = Paint()
    var strokeSize = 10f
        set(value) {
            field = value
            invalidate()
        }

    init {
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.isDither = true
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        // View alpha only fades the on-screen mask; drawPreview draws on the caller's canvas and
        // is not affected by it.
        alpha = 0.8f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Stored strokes go first so the in-progress stroke always appears on top of them.
        drawPathInfos(canvas, 0x808D8DF5.toInt())
        drawCurrentPath(canvas, 0x808D8DF5.toInt())
    }

    fun drawPreview(canvas: Canvas) {
        canvas.drawColor(Color.BLACK)
        drawPathInfos(canvas, Color.WHITE)
    }

    fun setPath(path: Path) {
        this.path = path
        invalidate()
    }

    fun setPathInfos(pathInfos: List<PathInfo>) {
        this.pathInfos.clear()
        // Entries are copied into the internal list, so later changes to the caller's list do not
        // change what is drawn.
        this.pathInfos.addAll(pathInfos)
        invalidate()
    }

    var mode: Int = 0
        set(mode) {
            field = mode
            invalidate()
        }

    fun clearPath() {
        path = null
    }

    private fun drawPathInfos(canvas: Canvas, maskColor: Int) {
        applyPaintSettings(maskColor)
        for (pathInfo in pathInfos) {
            // Each stored stroke's own width and mode override the view-level values set by
            // applyPaintSettings; only the color is kept.
            paint.strokeWidth = pathInfo.strokeSize
            paint.xfermode = xfermodeFor(pathInfo.mode)
            canvas.drawPath(pathInfo.path, paint)
        }
    }

    private fun drawCurrentPath(canvas: Canvas, maskColor: Int) {
        applyPaintSettings(maskColor)
        path?.let { canvas.drawPath(it, paint) }
    }

    private fun applyPaintSettings(maskColor: Int) {
        paint.strokeWidth = strokeSize
        paint.color = maskColor
        paint.xfermode = xfermodeFor(mode)
    }
}
