/*
 * Holds the per-draw parameters for the iris shader and draws one full-screen quad into whatever
 * framebuffer is bound. The caller sets the fields, binds a target, then calls draw. The program
 * is built on the first draw with meitongType spliced into the #blend# placeholder, so later type
 * changes take effect only after release.
 */
package com.weltetec.render.makeup

import android.opengl.GLES20.*
import com.weltetec.render.helper.BlendShaderSource
import gl.GLTexture
import gl.GlUtil
import gl.ShaderProgram

class MeitongFilter {

    var sucaiTexture: GLTexture? = null
    var maskTexture: GLTexture?  = null

    var maskRect: FloatArray? = null
    var sucaiOpacity = 1.0f
    var irisPos: FloatArray? = null
    var meitongType = 0
    var vFlip = false
    var irisRadiusH: FloatArray? = null
    var irisRadiusV: FloatArray? = null

    /**
     * Compiled with the meitongType current at first draw.
     */
    private var shaderProgram: ShaderProgram? = null

    private fun injectMeitongType(source: String): String {
        return source.replace("#blend#", BlendShaderSource.getShaderSource(meitongType))
    }

    private fun initProgram() {
        if (shaderProgram == null) {
            shaderProgram = ShaderProgram(
                    vs = GlUtil.helper.loadRenderShader("shader/makeup/makeup_meitong.vsh"),
                    fs = injectMeitongType(GlUtil.helper.loadRenderShader("shader/makeup/makeup_meitong.fsh"))
            )
        }
    }

    fun draw(
            inputBitmap: GLTexture,
            width: Int, height: Int
    ) {
        initProgram()
        shaderProgram?.also {
            it.use()
            glClearColor(0f, 0f, 0f, 0f)
            glClear(GL_COLOR_BUFFER_BIT)
            it.setTexture("srcTexture", 0, inputBitmap)
            // Source, material and mask use texture units 0, 1 and 2.
            it.setTexture("sucaiTexture", 1, sucaiTexture)
            it.setTexture("maskTexture", 2, maskTexture)
            // Null fields skip their uniform, which keeps whatever value the program last held.
            irisPos?.also {iPos ->
                it.setVec2("u_irisPos", iPos[0], iPos[1])
            }
            irisRadiusH?.also { radius ->
                it.setVec2("u_i", radius[0], radius[1])
            }
            irisRadiusV?.also { radius ->
                it.setVec2("u_j", radius[0], radius[1])
            }
            it.setVec2("u_Resolution", width.toFloat(), height.toFloat())
            it.setFloatArray("u_maskRect", 1, maskRect, 0)
            it.setFloat("u_sucaiOpacity", sucaiOpacity)

            // Passed as a float, 1 for flipped and 0 otherwise.
            it.setFloat("vFlip", if (vFlip) 1f else 0f)

            val helper = GlUtil.helper
            val posLoc = it.getAttribLocation("position")
            glVertexAttribPointer(posLoc, 2, GL_FLOAT, false, 0, helper.getVertexBuffer())
            glEnableVertexAttribArray(posLoc)

            val taxCoordLoc = it.getAttribLocation("inputTextureCoordinate")
            glVertexAttribPointer(taxCoordLoc, 2, GL_FLOAT, false, 0, helper.getTexCoordBuffer())
            glEnableVertexAttribArray(taxCoordLoc)

            // A four-vertex strip from the shared helper buffers covers the whole target, with no
            // index buffer.
            glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)
        }
    }

    /**
     * Frees only the program; the textures are not owned here and are released by their owner.
     */
    fun release() {
        shaderProgram?.release()
        shaderProgram = null
    }
}
