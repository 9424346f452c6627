/*
 * Draws one horizontal blur pass of a texture with a fixed stride of 2, passing the given width
 * and height to the shader as iResolution.
 */
package com.weltetec.render.filter.koloro

import android.opengl.GLES20
import gl.GlUtil

// 横向模糊
class KoloroBlurHFilter : KoloroFilter("koloro_blur_h_fs_zxy_11_2.glsl") {

    fun drawHorizontalBlur(tex: Int, width: Float, height: Float) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", tex, 0)
        setUniform("stride", "1f", 2f)
        setUniform("iResolution", "2fv", GlUtil.helper.toFloatBuffer(floatArrayOf(width, height)))
        super.draw()
    }
}
