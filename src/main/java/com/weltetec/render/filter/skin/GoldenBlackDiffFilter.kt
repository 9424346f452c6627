/*
 * Runs one input texture through golden_black_diff.fsh, making the program current first because
 * GL uniforms apply to the current program.
 */
package com.weltetec.render.filter.skin

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter

class GoldenBlackDiffFilter : BaseFilter("golden_black_diff.fsh") {

    fun draw(picTexture: Int) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", picTexture, 0)
        super.draw()
    }
}
