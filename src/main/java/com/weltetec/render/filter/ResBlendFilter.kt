/*
 * Binds two textures to units 0 and 1 and sets one intensity uniform before the inherited draw,
 * mixing both inputs in a single pass.
 */
package com.weltetec.render.filter

import android.opengl.GLES20

class ResBlendFilter : BaseFilter("gfdghdgk") {
    fun renderMix(texture1: Int, texture2: Int, intensity: Float) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", texture1, 0)
        setTexture("inputImageTexture2", texture2, 1)
        setUniform("intensity", DrawableFilter.type1f, intensity)
        super.draw()
    }
}
