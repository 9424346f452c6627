/*
 * Draws three textures through a shader loaded from a raw resource, with a rectangle, a strength
 * and a 0/1 protect flag as uniforms.
 */
package com.weltetec.render.filter

import android.opengl.GLES20
import com.dranonix.art.generator.cn.R
import gl.GlUtil

class MaskBlendFilter : DrawableFilter(DrawableFilter.vertexShader, GlUtil.loadShaderFromRaw(R.raw.face_protect), false) {


    fun renderFaceProtect(texture1: Int, texture2: Int, texture3: Int, strength: Float, maskRect: FloatArray?, isBack: Boolean) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", texture1, 0)
        setTexture("inputImageTexture2", texture2, 1)
        setTexture("inputImageTexture3", texture3, 2)
        // maskRect must be non-null and hold four floats; isBack maps to protect 1.0, otherwise
        // 0.0.
        setUniform("maskRect", DrawableFilter.type4f, maskRect!!)
        setUniform("strength", DrawableFilter.type1f, strength)
        setUniform("protect", DrawableFilter.type1f, if (isBack) 1.0f else 0.0f)
        super.draw()
    }
}
