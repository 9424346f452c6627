/*
 * Binds one texture to unit 0 and uploads two texel offsets plus an intensity before the inherited
 * draw; the values are passed as given, with no scaling or clamping.
 */
package com.weltetec.render.filter

import android.opengl.GLES20

class GlowFilter : BaseFilter("gfdghdge", "gfdghdgf") {
    fun renderOffsetIntensity(texture: Int, offsetX: Float, offsetY: Float, intensity: Float) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", texture, 0)
        setUniform("texelWidthOffset", DrawableFilter.type1f, offsetX)
        setUniform("texelHeightOffset", DrawableFilter.type1f, offsetY)
        setUniform("intensity", DrawableFilter.type1f, intensity)
        super.draw()
    }
}
