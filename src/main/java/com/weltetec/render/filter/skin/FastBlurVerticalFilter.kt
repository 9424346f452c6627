/*
 * Vertical pass of a two-pass blur that mirrors the horizontal filter, sending stride and
 * iResolution from onPreDraw and binding the source texture in draw.
 */
package com.weltetec.render.filter.skin

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter
import com.weltetec.render.filter.DrawableFilter

class FastBlurVerticalFilter : BaseFilter("fast_blur_v.fsh") {
    /**
     * Starts at 0 until setStride is called; SkinSmoothProcessor sets it to its clamped scale, so
     * it is at least 1 there.
     */
    private var stride = 0f
    private var width = 0
    private var height = 0

    override fun onPreDraw() {
        super.onPreDraw()
        setUniform("stride", DrawableFilter.type1f, stride)
        setUniform("iResolution", DrawableFilter.type2f, floatArrayOf(width.toFloat(), height.toFloat()))
    }

    fun draw(picTexture: Int) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", picTexture, 0)
        super.draw()
    }

    fun setResolution(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun setStride(stride: Float) {
        this.stride = stride
    }
}
