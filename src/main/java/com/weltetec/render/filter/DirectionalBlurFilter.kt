/*
 * Activates the program, binds one texture to unit 0 and uploads the two offsets unscaled as float
 * uniforms before the inherited draw.
 */
package com.weltetec.render.filter

import android.opengl.GLES20

class DirectionalBlurFilter : BaseFilter("gfdghdgj", "gfdghdgi") {
    fun renderOffsetBlur(texture: Int, offsetX: Float, offsetY: Float) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", texture, 0)
        setUniform("texelWidthOffset", DrawableFilter.type1f, offsetX)
        setUniform("texelHeightOffset", DrawableFilter.type1f, offsetY)
        super.draw()
    }
}
