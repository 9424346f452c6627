/*
 * Binds three textures to units 0, 1 and 2 under this program's sampler names, then runs the
 * inherited draw in a single pass.
 */
package com.weltetec.render.filter

import android.opengl.GLES20

class AcneFilter : BaseFilter("gfdghdgg") {

    fun renderThreeInputs(
        acneMaskTexture: Int,
        sourceTexture: Int,
        blendTexture: Int
    ) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", acneMaskTexture, 0)
        setTexture("inputImageTexture2", sourceTexture, 1)
        setTexture("inputImageTexture3", blendTexture, 2)
        super.draw()
    }
}
