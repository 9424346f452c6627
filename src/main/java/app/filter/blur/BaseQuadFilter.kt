/*
 * Draws a texture with the raw-resource shader pair, passing horizontal and vertical blur steps as
 * float uniforms.
 */
package app.filter.blur

import android.opengl.GLES20
import com.dranonix.art.generator.cn.R
import com.weltetec.render.filter.DrawableFilter
import gl.GlUtil

/**
 * 基础滤镜，提供模糊偏移的设置与绘制。
 */
class BaseQuadFilter : DrawableFilter(
    GlUtil.helper.loadShaderFromRaw(R.raw.vertex_shader),
    GlUtil.helper.loadShaderFromRaw(R.raw.fragment_shader),
    false,
) {
    /**
     * 设置纹理以及用于控制模糊步长的偏移量并执行绘制。
     */
    fun applyBlur(textureId: Int, stepWidth: Float, stepHeight: Float) {
        // The program must be bound before the uniforms are set, because the setters target the
        // current program.
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", textureId, 0)
        setUniform("texBlurWidthOffset", type1f, stepWidth)
        setUniform("texBlurHeightOffset", type1f, stepHeight)
        super.draw()
    }
}
