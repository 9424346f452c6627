/*
 * Builds a single output bitmap that combines a "before" image, an "after" image and an optional
 * third image in one of four layouts. Each public method first works out an output size with
 * fitSize from the source dimensions. It then calls composeBitmap, which decodes the sources,
 * hands them to a layout-specific draw lambda and recycles them afterwards. Sizes in the shadowed
 * and divider layouts are expressed as fractions of BASE_WIDTH, so they scale with the rendered
 * size. composeTransformed also re-applies an editor Matrix through transformMatrix so that each
 * cell shows the same crop.
 */
package com.dranonix.art.generator.repository.puzzle

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import com.dranonix.art.generator.utils.BitmapUtil

object PuzzleComposer {

    /**
     * Reference width for proportional sizing: a length of n here becomes base * n / 325 on the
     * real canvas.
     */
    private const val BASE_WIDTH = 325

    /**
     * Returns the largest size with the given width/height ratio that fits inside reqW x reqH. For
     * example, 1000x800 with ratio 2 gives 1000x500, and with ratio 0.5 gives 400x800. The float
     * results are truncated to Int.
     */
    private fun fitSize(reqW: Int, reqH: Int, contentRatio: Float): Pair<Int, Int> {
        val containerRatio = reqW.toFloat() / reqH.toFloat()
        return if (contentRatio > containerRatio) {
            val h = (reqW / contentRatio).toInt()
            reqW to h
        } else {
            val w = (reqH * contentRatio).toInt()
            w to reqH
        }
    }

    /**
     * The larger of the two sampleSize values goes to decodeSampled for every source. The output
     * bitmap is always outSize. The sources are recycled right after draw returns, so the lambda
     * must not keep references to them.
     */
    private fun composeBitmap(
        sampleSize: Pair<Int, Int>,
        outSize: Pair<Int, Int>,
        beforePath: String,
        afterPath: String,
        lienartPath: String?,
        draw: (Canvas, Bitmap, Bitmap, Bitmap?) -> Unit
    ): Bitmap {
        val beforeBmp = BitmapUtil.decodeSampled(beforePath, sampleSize.first.coerceAtLeast(sampleSize.second))
        val afterBmp = BitmapUtil.decodeSampled(afterPath, sampleSize.first.coerceAtLeast(sampleSize.second))
        val lienBmp = if (lienartPath != null) BitmapUtil.decodeSampled(lienartPath, sampleSize.first.coerceAtLeast(sampleSize.second)) else null
        val out = Bitmap.createBitmap(outSize.first, outSize.second, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        draw(canvas, beforeBmp, afterBmp, lienBmp)
        BitmapUtil.recycle(beforeBmp)
        BitmapUtil.recycle(afterBmp)
        if (lienBmp != null) BitmapUtil.recycle(lienBmp)
        return out
    }

    /**
     * Works on a copy, so the caller's matrix is left unchanged. The copy is post-scaled by the
     * factor that makes the bitmap cover a bw x bh box, multiplied by canvasScaleFactor. The
     * translation is then reset to the original translation times canvasScaleFactor.
     */
    private fun transformMatrix(matrix: Matrix, bitmap: Bitmap, bw: Float, bh: Float, canvasScaleFactor: Float): Matrix {
        val out = Matrix(matrix)
        val values = FloatArray(9)
        out.getValues(values)
        val tx = values[Matrix.MTRANS_X]
        val ty = values[Matrix.MTRANS_Y]
        // For example, a 500x250 bitmap in a 1000x333 box gives max(2, 1.33) = 2, and with a
        // canvasScaleFactor of 0.5 the result is 1.
        val scaleFactor = maxOf(bw / bitmap.width, bh / bitmap.height) * canvasScaleFactor
        out.postScale(scaleFactor, scaleFactor)
        out.getValues(values)
        // postScale also scaled the translation. This correction leaves it at exactly tx *
        // canvasScaleFactor, for example 100 becomes 50 rather than 100 * scaleFactor.
        out.postTranslate((tx * canvasScaleFactor) - values[Matrix.MTRANS_X], (ty * canvasScaleFactor) - values[Matrix.MTRANS_Y])
        return out
    }

    /**
     * The output takes the after image's aspect ratio. The after image fills the whole output, and
     * a white rounded card with a shadow sits in the bottom-left corner, holding the before image
     * and, if present, the third image side by side.
     */
    fun composeShadowed(reqW: Int, reqH: Int, beforePath: String, afterPath: String, lienartPath: String?): Bitmap {
        val afterSize = BitmapUtil.getSize(afterPath)
        val contentRatio = afterSize[0].toFloat() / afterSize[1].toFloat()
        val sizeInner = fitSize(reqW, reqH, contentRatio)
        return composeBitmap(sizeInner, sizeInner, beforePath, afterPath, lienartPath) { canvas, beforeBmp, afterBmp, lienBmp ->
            val paint = Paint().apply { isAntiAlias = true; style = Paint.Style.FILL; color = Color.WHITE }
            canvas.drawBitmap(afterBmp, null, Rect(0, 0, canvas.width, canvas.height), paint)
            // The shorter side drives every proportional size. With base 650, the shadow radius is
            // 6, the border x is 4, the margin is 20 and the corner radius is 10.
            val base = canvas.width.coerceAtMost(canvas.height)
            paint.setShadowLayer(base * 3.0f / BASE_WIDTH.toFloat(), 0f, 0f, Color.parseColor("#393941"))
            val x = base * 2.0f / BASE_WIDTH.toFloat()
            // The card height is 90/325 of the canvas height, computed in integer arithmetic
            // before the conversion to Float.
            val h = (canvas.height * 90 / BASE_WIDTH).toFloat()
            // The width of one inner image that keeps the before image's aspect ratio at the inner
            // height h - 2x. The third image reuses this width.
            val innerHalf = beforeBmp.width * 1.0f / beforeBmp.height * (h - (x * 2))
            val w = (if (lienBmp != null) innerHalf * 2 else innerHalf) + x * 2
            val spaceLeft = (base * 10 / BASE_WIDTH)
            // Moves the origin to the card's top-left so that the card sits spaceLeft in from the
            // left and bottom edges.
            canvas.translate(spaceLeft.toFloat(), ((canvas.height - spaceLeft) - h))
            val radius = (base * 5.0f / BASE_WIDTH.toFloat())
            canvas.drawRoundRect(RectF(0f, 0f, w, h), radius, radius, paint)
            val shader = BitmapShader(beforeBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            // The shader is scaled so the before image is exactly innerHalf wide, and it is offset
            // by the border so it starts inside the card.
            val m = Matrix(); val scale = innerHalf / beforeBmp.width; m.setScale(scale, scale); m.postTranslate(x, x); shader.setLocalMatrix(m)
            paint.shader = shader
            val innerRightBounds = x + innerHalf
            val innerBottomBounds = (h - x * 2) + x
            canvas.drawRoundRect(RectF(x, x, innerRightBounds, innerBottomBounds), radius, radius, paint)
            if (lienBmp != null) {
                val shader2 = BitmapShader(lienBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                // Same scaling for the third image, shifted right so it sits directly after the
                // before image inside the card.
                val m2 = Matrix(); val scale2 = innerHalf / lienBmp.width; m2.setScale(scale2, scale2); m2.postTranslate(innerRightBounds, x); shader2.setLocalMatrix(m2)
                paint.shader = shader2
                canvas.drawRoundRect(RectF(innerRightBounds, x, innerHalf + innerHalf + x, innerBottomBounds), radius, radius, paint)
            }
        }
    }

    fun composeTransformed(reqW: Int, reqH: Int, beforePath: String, afterPath: String, lienartPath: String?, matrix: Matrix, matrixWidth: Int): Bitmap {
        // The matrix refers to a canvas of matrixWidth; scale it to the rendered size.
        val sizeInner = fitSize(reqW, reqH, 1f)
        // fitSize with ratio 1 gives a square canvas, which is why the portrait branch below can
        // use canvas.height for horizontal positions.
        val canvasScaleFactor = sizeInner.first.toFloat() / matrixWidth
        val sampleSize = if (lienartPath != null) sizeInner.first to sizeInner.second else sizeInner.first to sizeInner.second
        return composeBitmap(sampleSize, sizeInner, beforePath, afterPath, lienartPath) { canvas, beforeBmp, afterBmp, lienBmp ->
            val paint = Paint().apply { isAntiAlias = true; style = Paint.Style.FILL; color = Color.WHITE }
            val beforeRatio = beforeBmp.width.toFloat() / beforeBmp.height.toFloat()
            val beforeRect: RectF; val afterRect: RectF; val lienartRect: RectF
            val afterStartX: Float; val afterStartY: Float; val lienartStartX: Float; val lienartStartY: Float
            val firstHalfW: Float
            val firstHalfH: Float
            // A landscape before image stacks the cells top to bottom, and any other image places
            // them left to right. The canvas is split into thirds when the third image exists,
            // otherwise into halves. firstHalfW and firstHalfH are the size of one cell in the
            // matrix's coordinate space.
            if (beforeRatio > 1f) {
                val divHeight: Float
                val secondHalfH: Float
                if (lienBmp != null) {
                    divHeight = canvas.height / 3f
                    secondHalfH = canvas.height * 2 / 3f
                    firstHalfH = matrixWidth / 3f; firstHalfW = matrixWidth.toFloat()
                } else {
                    divHeight = canvas.height / 2f
                    secondHalfH = canvas.height / 2f
                    firstHalfW = matrixWidth.toFloat(); firstHalfH = matrixWidth / 2f
                }
                beforeRect = RectF(0f, 0f, canvas.width.toFloat(), divHeight)
                afterRect = RectF(0f, secondHalfH, canvas.width.toFloat(), canvas.height.toFloat())
                lienartRect = RectF(0f, divHeight, canvas.width.toFloat(), secondHalfH)
                afterStartX = 0f; afterStartY = secondHalfH; lienartStartX = 0f; lienartStartY = divHeight
            } else {
                val divWidth: Float
                val secondHalfW: Float
                if (lienBmp != null) {
                    divWidth = canvas.height / 3f
                    secondHalfW = canvas.height * 2 / 3f
                    firstHalfW = matrixWidth / 3f; firstHalfH = matrixWidth.toFloat()
                } else {
                    divWidth = canvas.height / 2f
                    secondHalfW = canvas.height / 2f
                    firstHalfW = matrixWidth / 2f; firstHalfH = matrixWidth.toFloat()
                }
                beforeRect = RectF(0f, 0f, divWidth, canvas.height.toFloat())
                afterRect = RectF(secondHalfW, 0f, canvas.width.toFloat(), canvas.height.toFloat())
                lienartRect = RectF(divWidth, 0f, secondHalfW, canvas.height.toFloat())
                afterStartY = 0f; afterStartX = secondHalfW; lienartStartY = 0f; lienartStartX = divWidth
            }
            // The before cell starts at the origin, so its matrix needs no extra translation.
            val beforeMatrix = PuzzleComposer.transformMatrix(matrix, beforeBmp, firstHalfW, firstHalfH, canvasScaleFactor)
            canvas.save()
            canvas.clipRect(beforeRect.left, beforeRect.top, beforeRect.right, beforeRect.bottom)
            canvas.drawBitmap(beforeBmp, beforeMatrix, paint)
            canvas.restore()
            if (lienBmp != null) {
                val lienartMatrix = PuzzleComposer.transformMatrix(matrix, lienBmp, firstHalfW, firstHalfH, canvasScaleFactor)
                canvas.save()
                canvas.clipRect(lienartRect.left, lienartRect.top, lienartRect.right, lienartRect.bottom)
                // Translating to the cell's origin makes the shared matrix place this image in the
                // same position within its cell as the before image has in its cell.
                canvas.translate(lienartStartX, lienartStartY)
                canvas.drawBitmap(lienBmp, lienartMatrix, paint)
                canvas.restore()
            } else {
                // Without a middle image, draw a thin divider line between the two halves.
                val divLen = (canvas.width * 2f / BASE_WIDTH)
                // The bar is 2/325 of the width thick and centred on the split line. It is drawn
                // with the white fill paint.
                val divRect = if (beforeRatio > 1f) RectF(0f, canvas.height / 2f - divLen / 2, canvas.width.toFloat(), canvas.height / 2f + divLen / 2) else RectF(canvas.width / 2f - divLen / 2, 0f, canvas.width / 2f + divLen / 2, canvas.height.toFloat())
                canvas.drawRect(divRect, paint)
            }
            val afterMatrix = PuzzleComposer.transformMatrix(matrix, afterBmp, firstHalfW, firstHalfH, canvasScaleFactor)
            // Uses the same clip-and-translate pattern as the middle cell, so the after image
            // lines up with the others.
            canvas.save(); canvas.clipRect(afterRect.left, afterRect.top, afterRect.right, afterRect.bottom); canvas.translate(afterStartX, afterStartY); canvas.drawBitmap(afterBmp, afterMatrix, paint); canvas.restore()
        }
    }

    /**
     * Stacks the images from top to bottom at full width, each image's height proportional to its
     * height/width ratio. The overall width/height ratio is therefore 1 divided by the sum of
     * those ratios.
     */
    fun composeVertical(reqW: Int, reqH: Int, beforePath: String, afterPath: String, lienartPath: String?): Bitmap {
        val sizeA = BitmapUtil.getSize(beforePath)
        val sizeB = BitmapUtil.getSize(afterPath)
        val sizeL = BitmapUtil.getSize(lienartPath)
        // Sources with a width of 0 contribute 0 to the sum instead of dividing by zero.
        val hRatioSum = (if (sizeA[0] > 0) sizeA[1] * 1f / sizeA[0] else 0f) + (if (sizeB[0] > 0) sizeB[1] * 1f / sizeB[0] else 0f) + (if (sizeL[0] > 0) sizeL[1] * 1f / sizeL[0] else 0f)
        val contentRatio = if (hRatioSum != 0f) 1f / hRatioSum else 0f
        val sizeInner = fitSize(reqW, reqH, contentRatio)
        return composeBitmap(reqW to reqH, sizeInner, beforePath, afterPath, lienartPath) { canvas, beforeBmp, afterBmp, lienBmp ->
            val paint = Paint().apply { isAntiAlias = true }
            val beforeRatio = if (beforeBmp.width > 0) beforeBmp.height * 1f / beforeBmp.width else 0f
            val afterRatio = if (afterBmp.width > 0) afterBmp.height * 1f / afterBmp.width else 0f
            val lienartRatio = if (lienBmp != null && lienBmp.width > 0) lienBmp.height * 1f / lienBmp.width else 0f
            val ratioSum = beforeRatio + afterRatio + lienartRatio
            // For example, ratios of 0.5 and 1 with no third image on a 600-high canvas give y1 =
            // 200 and y2 = 600 * (1 - 1/1.5) = 200, so the before and after bands meet at 200.
            val (y1, y2) = (canvas.height * beforeRatio / ratioSum) to (canvas.height * (1f - afterRatio / ratioSum))
            canvas.drawBitmap(beforeBmp, null, RectF(0f, 0f, canvas.width.toFloat(), y1), paint)
            canvas.drawBitmap(afterBmp, null, RectF(0f, y2, canvas.width.toFloat(), canvas.height.toFloat()), paint)
            if (lienBmp != null) canvas.drawBitmap(lienBmp, null, RectF(0f, y1, canvas.width.toFloat(), y2), paint)
        }
    }

    /**
     * Places the images side by side at full height, each image's width proportional to its
     * width/height ratio. The sum of those ratios is the combined aspect ratio passed to fitSize.
     */
    fun composeHorizontal(reqW: Int, reqH: Int, beforePath: String, afterPath: String, lienartPath: String?): Bitmap {
        val sizeA = BitmapUtil.getSize(beforePath)
        val sizeB = BitmapUtil.getSize(afterPath)
        val sizeL = BitmapUtil.getSize(lienartPath)
        val wRatioSum = (if (sizeA[1] > 0) sizeA[0] * 1f / sizeA[1] else 0f) + (if (sizeB[1] > 0) sizeB[0] * 1f / sizeB[1] else 0f) + (if (sizeL[1] > 0) sizeL[0] * 1f / sizeL[1] else 0f)
        val sizeInner = fitSize(reqW, reqH, wRatioSum)
        return composeBitmap(reqW to reqH, sizeInner, beforePath, afterPath, lienartPath) { canvas, beforeBmp, afterBmp, lienBmp ->
            val paint = Paint().apply { isAntiAlias = true }
            val beforeRatio = if (beforeBmp.height == 0) 0f else beforeBmp.width * 1f / beforeBmp.height
            val afterRatio = if (afterBmp.height == 0) 0f else afterBmp.width * 1f / afterBmp.height
            val lienartRatio = if (lienBmp == null || lienBmp.height == 0) 0f else lienBmp.width * 1f / lienBmp.height
            val piece = (beforeRatio + afterRatio + lienartRatio)
            // For example, ratios of 2, 1 and 1 on an 800-wide canvas give x1 = 400 and x2 = 600,
            // so the third image fills 400 to 600.
            val (x1, x2) = (canvas.width * beforeRatio / piece) to (canvas.width * (1f - afterRatio / piece))
            canvas.drawBitmap(beforeBmp, null, RectF(0f, 0f, x1, canvas.height.toFloat()), paint)
            canvas.drawBitmap(afterBmp, null, RectF(x2, 0f, canvas.width.toFloat(), canvas.height.toFloat()), paint)
            if (lienBmp != null) canvas.drawBitmap(lienBmp, null, RectF(x1, 0f, x2, canvas.height.toFloat()), paint)
        }
    }

}
