/*
 * Draws an image on unit 0 with two further textures on units 1 and 2 and a strength float through
 * skin_lut.fsh.
 */
package com.weltetec.render.filter.skin

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter
import com.weltetec.render.filter.DrawableFilter

class SkinLutFilter : BaseFilter("skin_lut.fsh") {

    /**
     * Every input is passed per call, so this class keeps no state between draws.
     */
    fun draw(picTexture: Int, lutTexture: Int, lutTexture2: Int, strength: Float) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", picTexture, 0)
        setTexture("inputImageTexture2", lutTexture, 1)
        setTexture("inputImageTexture3", lutTexture2, 2)
        setUniform("strength", DrawableFilter.type1f, strength)

        super.draw()
    }
}
