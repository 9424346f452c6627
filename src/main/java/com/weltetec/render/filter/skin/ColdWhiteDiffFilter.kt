/*
 * Runs one input texture through the cold_white_diff.fsh fragment shader in a single draw call.
 */
package com.weltetec.render.filter.skin

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter

class ColdWhiteDiffFilter : BaseFilter("cold_white_diff.fsh") {

    fun draw(picTexture: Int) {
        // The program is made current first because GL uniform and sampler settings apply to the
        // current program.
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", picTexture, 0)
        super.draw()
    }
}
