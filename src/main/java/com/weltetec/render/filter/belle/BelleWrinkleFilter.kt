/*
 * Blends two textures in one pass of the wrinkle fragment shader, with the first on unit 0 as
 * inputImageTexture and the second on unit 1 as inputImageTexture2.
 */
package com.weltetec.render.filter.belle

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter

class BelleWrinkleFilter : BaseFilter("wrinkle_fs.glsl") {

    fun drawWithTextures(inputTexture1: Int, inputTexture2: Int) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", inputTexture1, 0)
        setTexture("inputImageTexture2", inputTexture2, 1)
        super.draw()
    }
}
