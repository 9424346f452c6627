package com.weltetec.render.filter.skin

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter
import com.weltetec.render.filter.DrawableFilter

class SkinLutFilter : BaseFilter("skin_lut.fsh") {

    /**
     * Three textures on units 0 to 2; strength is set after glUseProgram so it applies to this
     * program.
     */
    fun draw(picTexture: Int, lutTexture: Int, lutTexture2: Int, strength: Float) {
        GLES20.glUseProgram(program)
        bindTexture("inputImageTexture", picTexture, 0)
        bindTexture("inputImageTexture2", lutTexture, 1)
        bindTexture("inputImageTexture3", lutTexture2, 2)
        setUniform("strength", DrawableFilter.uniforms.floatProvider(), strength)

        super.endDraw()
    }
}
