/*
 * Horizontal pass of a two-pass blur: setters store the stride and resolution, onPreDraw sends
 * them to fast_blur_h.fsh, and draw binds the source texture on unit 0.
 */
package com.weltetec.render.filter.skin

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter
import com.weltetec.render.filter.DrawableFilter

class FastBlurHorizontalFilter : BaseFilter("fast_blur_h.fsh") {

    /**
     * Resolution and stride reach the shader only through onPreDraw, so set them before calling
     * draw.
     */
    private var width = 0
    private var height = 0
    private var stride = 1f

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
