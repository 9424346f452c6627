/*
 * Draws a texture on unit 0 through the glow shader, with a caller-given strength uniform.
 */
package com.weltetec.render.filter.koloro

import android.opengl.GLES20

// 辉光滤镜
class KoloroGlowFilter : KoloroFilter("koloro_filter_glow2_fs.glsl") {

    fun drawGlow(inputTexture1: Int, strength: Float) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", inputTexture1, 0)
        setUniform("strength", "1f", strength)
        super.draw()
    }

}
