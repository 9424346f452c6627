/*
 * Draws an indexed triangle mesh into a fresh framebuffer texture, blending an overlay texture
 * over the input with a shader. The blend function for the current mode is spliced into the
 * fragment shader's #blend# placeholder. The program is built lazily on the first applyFilter, so
 * the mode is fixed at that point until release discards the program. The vertex, index and
 * texture-coordinate buffers must be assigned before applyFilter is called.
 */
package com.weltetec.render.makeup

import android.opengl.GLES20.*
import com.weltetec.render.helper.BlendShaderSource
import gl.GLTexture
import gl.GlUtil
import gl.ShaderProgram
import java.nio.FloatBuffer
import java.nio.IntBuffer

class MakeupBlendFilter : BaseMakeupFilter() {

    private var overlayTexture: GLTexture? = null
    private var blendProgram: ShaderProgram? = null

    private var blendMode: Int = 0

    override fun applyFilter(inputTexture: GLTexture): GLTexture {
        ensureCounterClockwise(verticesBuffer, indicesBuffer)

        val width = inputTexture.width
        val height = inputTexture.height
        // A new target is drawn into each time, so the input texture is only read.
        val outputTexture = fboAdapter.obtainTexture(width, height)

        fboAdapter.bindTexture(outputTexture)

        initProgram()
        blendProgram?.also {
            it.use()

            glClearColor(0f, 0f, 0f, 0f)
            glClear(GL_COLOR_BUFFER_BIT)

            it.setTexture("srcTexture", 0, inputTexture)
            it.setTexture("overlayTexture", 1, overlayTexture)
            // The three factors multiply, e.g. 0.8, 1 and 0.5 give 0.4.
            it.setFloat("intensity", intensity * alpha * strength)

            verticesBuffer.position(0)
            val posLoc = it.getAttribLocation("position")
            glVertexAttribPointer(posLoc, 2, GL_FLOAT, false, 0, verticesBuffer)
            glEnableVertexAttribArray(posLoc)

            // Must be set before drawing, or the non-null assertion throws.
            textureCoordsBuffer!!.position(0)
            val taxCoordLoc = it.getAttribLocation("inputTextureCoordinate")
            glVertexAttribPointer(taxCoordLoc, 2, GL_FLOAT, false, 0, textureCoordsBuffer)
            glEnableVertexAttribArray(taxCoordLoc)

            indicesBuffer.position(0)
            // Draws every index in the buffer, read as 32-bit unsigned integers.
            glDrawElements(GL_TRIANGLES, indicesBuffer.capacity(), GL_UNSIGNED_INT, indicesBuffer)

            fboAdapter.unbind()
        }

        return outputTexture
    }

    private fun injectBlendMode(source: String): String {
        return source.replace("#blend#", BlendShaderSource.getShaderSource(blendMode))
    }

    private fun initProgram() {
        if (blendProgram == null) {
            // The mode in effect at this first build is the only one compiled in.
            blendProgram = ShaderProgram(
                    vs = GlUtil.helper.loadRenderShader(shaderDir + "makeup_blend.vsh"),
                    fs = injectBlendMode( GlUtil.helper.loadRenderShader(shaderDir + "makeup_blend.fsh"))
            )
        }
    }

    private fun releaseOverlayTexture() {
        overlayTexture = releaseAndNullify(overlayTexture) {
            release()
        }
    }

    override fun release() {
        super.release()
        releaseOverlayTexture()
        blendProgram = releaseAndNullify(blendProgram) {
            release()
        }
    }

    fun setBlendMode(mode: String?) {
        blendMode = BlendShaderSource.getBlendModeIndex(mode)
    }

    /**
     * Takes ownership of the new texture and releases the previous one first, even if the same
     * texture is passed again.
     */
    fun setOverlayTexture(texture: GLTexture?) {
        releaseOverlayTexture()

        overlayTexture = texture
    }

    /**
     * Mesh positions with 2 floats per vertex; applyFilter throws if these lateinit buffers are
     * still unassigned.
     */
    lateinit var verticesBuffer: FloatBuffer
    lateinit var indicesBuffer: IntBuffer
    var textureCoordsBuffer: FloatBuffer? = null

}
