/*
 * Draws a four-texture blend controlled by one intensity uniform, using the shader named in the
 * constructor argument.
 */
package com.weltetec.render.filter.belle

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter

class IntensityBlendFilter : BaseFilter("e75c99d908130f687e22c8d19a4bd3f4") {
    private var intensityLocation = -1

    init {
        // The location is looked up once at construction, so a GL context must be current then.
        // renderBlend reuses it on every draw.
        intensityLocation = GLES20.glGetUniformLocation(programId, "intensity")
    }

    fun renderBlend(
        inputTexture: Int,
        texture2: Int,
        texture3: Int,
        texture4: Int,
        texture5: Int,
        texture6: Int,
        intensity: Float
    ) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", inputTexture, 0)
        setTexture("inputImageTexture2", texture2, 1)
        setTexture("inputImageTexture3", texture3, 2)
        setTexture("inputImageTexture4", texture4, 3)
        GLES20.glUniform1f(intensityLocation, intensity)
        super.draw()
    }
}
