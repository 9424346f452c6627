/*
 * Draws a texture with a program built from raw-resource shaders, passing a per-axis texel step
 * derived from a pixel offset.
 */
package com.weltetec.render.filter.belle

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter
import com.dranonix.art.generator.cn.R
import gl.GlUtil

class TexelOffsetFilter : BaseFilter(
        GlUtil.helper.loadShaderFromRaw(R.raw.vertex_shader),
        GlUtil.helper.loadShaderFromRaw(R.raw.fragment_shader), false) {

    /**
     * Uniform locations are read at construction time from programId.
     */
    private val texelWidthHandle = GLES20.glGetUniformLocation(programId, "texelWidthOffset")
    private val texelHeightHandle = GLES20.glGetUniformLocation(programId, "texelHeightOffset")


    /**
     * Dividing the pixel offset by the image size gives the step in texture coordinates. An offset
     * of 2 on a 1080 by 1920 image sends about 0.00185 and 0.00104; a size of zero gives infinity.
     */
    fun applyOffset(textureId: Int, width: Int, height: Int, offset: Float) {
        GLES20.glUseProgram(programId)
        setTexture("sTexture", textureId, 0)
        GLES20.glUniform1f(texelWidthHandle, offset / width)
        GLES20.glUniform1f(texelHeightHandle, offset / height)
        super.draw()
    }



}
