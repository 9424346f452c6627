/*
 * Binds four textures to units 0 to 3 and uploads size and center vectors before the inherited
 * draw.
 */
package com.weltetec.render.filter

import android.opengl.GLES20

class DetailBlendFilter : BaseFilter("gfdghdgc", "gfdghdgd") {
    /**
     * Neither vector is changed anywhere in this class, so every call uploads center (0.5, 0.5)
     * and size (1, 1).
     */
    private var center = floatArrayOf(0.5f, 0.5f)
    private var size = floatArrayOf(1.0f, 1.0f)


    fun renderRadial(texture1: Int, texture2: Int, texture3: Int, texture4: Int) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", texture1, 0)
        setTexture("inputImageTexture2", texture2, 1)
        setTexture("inputImageTexture3", texture3, 2)
        setTexture("inputImageTexture4", texture4, 3)
        setUniform("size", DrawableFilter.type2f, size)
        setUniform("center", DrawableFilter.type2f, center)
        super.draw()
    }
}
