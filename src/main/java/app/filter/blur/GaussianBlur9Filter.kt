/*
 * Wraps the nine-sample Gaussian shader files, setting texel offsets per axis and then drawing.
 */
package app.filter.blur

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter
import com.weltetec.render.filter.DrawableFilter

/**
 * 使用九采样高斯模糊着色器的过滤器。
 */
class GaussianBlur9Filter : BaseFilter("gaussianblur9_vsh.glsl", "gaussianblur9_fsh.glsl") {
    /**
     * 在指定的偏移量下执行模糊绘制。
     */
    fun applyBlur(textureId: Int, stepWidth: Float, stepHeight: Float) {
        // Binding first matters because the uniform setters write to whichever program is current.
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", textureId, 0)
        setUniform("texelWidthOffset", DrawableFilter.type1f, stepWidth)
        setUniform("texelHeightOffset", DrawableFilter.type1f, stepHeight)
        super.draw()
    }
}
