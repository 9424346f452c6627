/*
 * Paints this view's background as a rounded-rectangle ring filled with a two-color linear
 * gradient. The init block reads the radii, stroke width, colors and angle from XML. Each public
 * setter then changes one part of that state and calls applyBackground, which builds a new
 * ShapeDrawable from the current values. The gradient shader is created later, whenever the
 * drawable is sized, so it always spans the drawable's current bounds.
 */
package com.dranonix.art.generator.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.View
import com.dranonix.art.generator.cn.R

class EdgeStrokeViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var cornerTopLeft = 0f
    private var cornerTopRight = 0f
    private var cornerBottomLeft = 0f
    private var cornerBottomRight = 0f
    private var strokeWidth = 0f
    private var gradientAngle = 0f
    private val colors = IntArray(2) { Color.WHITE }
    private val gradientMatrix = Matrix()

    init {
        // Attributes are read by styleable index. Any that are missing fall back to zero
        // dimensions and white colors, which gives a plain white ring with square corners.
        val a = context.obtainStyledAttributes(attrs, R.styleable.EdgeStrokeViewV2)
        cornerTopLeft = a.getDimension(6, 0f)
        cornerTopRight = a.getDimension(7, 0f)
        cornerBottomLeft = a.getDimension(0, 0f)
        cornerBottomRight = a.getDimension(1, 0f)

        strokeWidth = a.getDimension(5, 0f)

        colors[0] = a.getColor(3, Color.WHITE)
        colors[1] = a.getColor(4, Color.WHITE)

        gradientAngle = a.getFloat(2, 0f)

        a.recycle()

        applyBackground()
    }

    private fun applyBackground() {
        // Outer radii run top-left, top-right, bottom-right, bottom-left; the inner ones shrink by the stroke width
        val outerRadii = floatArrayOf(
            cornerTopLeft, cornerTopLeft,
            cornerTopRight, cornerTopRight,
            cornerBottomRight, cornerBottomRight,
            cornerBottomLeft, cornerBottomLeft
        )

        // These values are inset distances on each side, not coordinates. RoundRectShape cuts a
        // hole this far inside the outer edge, so only a band strokeWidth wide is filled.
        val inset = RectF(strokeWidth, strokeWidth, strokeWidth, strokeWidth)
        // The inner radius is clamped at zero. A 12 corner with a 4 stroke gives an 8 inner
        // corner, while a 20 stroke gives a square inner corner.
        val innerRadii = outerRadii.mapIndexed { i, r ->
            (r - strokeWidth).coerceAtLeast(0f)
        }.toFloatArray()

        val shape = RoundRectShape(outerRadii, inset, innerRadii)

        // The drawable calls resize with its own size. The closure reads colors and gradientAngle
        // at that moment, so the gradient follows the current bounds and values.
        val shaderFactory = object : ShapeDrawable.ShaderFactory() {
            override fun resize(width: Int, height: Int): android.graphics.Shader {
                // The gradient runs diagonally from top-left to bottom-right before rotation. On a
                // 200x100 view, it is then rotated about the point (100, 50).
                val gradient = LinearGradient(
                    0f, 0f, width.toFloat(), height.toFloat(),
                    colors, null, Shader.TileMode.CLAMP
                )
                // The matrix is reused, so it must be reset. Otherwise each resize would add
                // another rotation on top of the last one.
                gradientMatrix.reset()
                gradientMatrix.postRotate(gradientAngle, width / 2f, height / 2f)
                gradient.setLocalMatrix(gradientMatrix)
                return gradient
            }
        }

        val drawable = ShapeDrawable(shape).apply { this.shaderFactory = shaderFactory }
        // Every call replaces the previous background drawable entirely.
        background = drawable
    }

    /**
     * The arguments go clockwise from top-left, the same order as outerRadii.
     */
    fun setCorners(
        topLeft: Float,
        topRight: Float,
        bottomRight: Float,
        bottomLeft: Float
    ) {
        cornerTopLeft = topLeft
        cornerTopRight = topRight
        cornerBottomLeft = bottomLeft
        cornerBottomRight = bottomRight
        applyBackground()
    }

    fun setCorner(cornerRadius: Float) {
        setCorners(cornerRadius, cornerRadius, cornerRadius, cornerRadius)
    }

    fun setStrokeWidth(width: Float) {
        strokeWidth = width
        applyBackground()
    }

    fun setGradientColors(startColor: Int, endColor: Int) {
        colors[0] = startColor
        colors[1] = endColor
        applyBackground()
    }
}
