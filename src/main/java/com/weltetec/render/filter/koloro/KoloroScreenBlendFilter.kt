/*
 * Draws a screen blend of two textures on units 0 and 1, passing the caller's strength to the
 * shader as a uniform.
 */
package com.weltetec.render.filter.koloro

import android.opengl.GLES20

// 滤色滤镜
class KoloroScreenBlendFilter : KoloroFilter("koloro_filter_screen_blend_fs.glsl") {

    fun drawScreenBlend(inputTexture1: Int, inputTexture2: Int, strength: Float) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", inputTexture1, 0)
        setTexture("inputImageTexture2", inputTexture2, 1)
        setUniform("strength", "1f", strength)
        super.draw()
    }
}
