/*
 * Mixes a processed texture with the original in one shader pass, weighted by an intensity uniform
 * that is 1.0 until set.
 */
package com.weltetec.render.filter.skin

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter

class SkinIntensityFilter : BaseFilter("kftnbbhg") {
    private var intensityLocation = 0
    private var intensity = 1.0f

    override fun onInit() {
        intensityLocation = GLES20.glGetUniformLocation(programId, "intensity")
    }

    fun setIntensity(intensity: Float) {
        this.intensity = intensity
    }

    /**
     * The program is bound first because glUniform writes to the current program; the processed
     * texture goes on unit 0 and the original on unit 1.
     */
    fun renderWithTextures(processedTextureId: Int, originalTextureId: Int) {
        GLES20.glUseProgram(programId)
        GLES20.glUniform1f(intensityLocation, intensity)
        setTexture("inputImageTexture", processedTextureId, 0)
        setTexture("inputImageTexture2", originalTextureId, 1)
        super.draw()
    }
}
