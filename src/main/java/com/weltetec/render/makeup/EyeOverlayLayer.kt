/*
 * Draws an overlay texture over a mesh into a new offscreen texture, blending it with the input
 * through a shader built from the eyebrow shader files with a blend formula inserted. Setters
 * supply the position buffer, two texture-coordinate buffers and the index buffer. All four must
 * be non-null before applyFilter, because it dereferences them with !!. A single program is kept,
 * compiled on first use with whatever blend mode is set at that moment, and release frees it
 * together with the owned overlay texture.
 */
package com.weltetec.render.makeup

import android.opengl.GLES20
import com.weltetec.render.helper.BlendShaderSource
import gl.GLTexture
import gl.GlUtil
import gl.ShaderProgram
import java.nio.FloatBuffer
import java.nio.IntBuffer

class EyeOverlayLayer : BaseMakeupFilter() {
    private var vertexBuffer: FloatBuffer? = null
    private var textureCoordBuffer: FloatBuffer? = null
    private var textureCoordBuffer2: FloatBuffer? = null
    private var indexBuffer: IntBuffer? = null

    private var blendMode: Int = 0

    private var overlayTexture: GLTexture? = null

    private var eyebrowProgram: ShaderProgram? = null

    /**
     * Substitutes the source for the current blendMode at every "#blend#" marker in the fragment
     * shader text.
     */
    private fun injectBlendMode(shader: String): String {
        return shader.replace("#blend#", BlendShaderSource.getShaderSource(blendMode))
    }

    private fun ensureProgram() {
        if (eyebrowProgram == null) {
            eyebrowProgram = ShaderProgram(
                GlUtil.loadRenderShader(shaderDir + "makeup_eyebrow.vsh"),
                injectBlendMode(GlUtil.loadRenderShader(shaderDir + "makeup_eyebrow.fsh"))
            )
        }
    }

    private fun releaseOverlay() {
        overlayTexture = releaseAndNullify(overlayTexture) { release() }
    }

    override fun release() {
        super.release()
        releaseOverlay()
        eyebrowProgram = releaseAndNullify(eyebrowProgram) { release() }
    }

    override fun applyFilter(inputTexture: GLTexture): GLTexture {
        // Normalises the winding order of the position mesh before drawing, and throws if either
        // buffer is still unset.
        ensureCounterClockwise(vertexBuffer!!, indexBuffer!!)

        val output = fboAdapter.createTexture(inputTexture.width, inputTexture.height)
        fboAdapter.attachTexture(output)

        ensureProgram()
        // The output texture is already attached, so it is returned blank if no program exists.
        val program = eyebrowProgram ?: return output

        program.use()
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        program.setTexture("srcTexture", 0, inputTexture)
        program.setTexture("overlayTexture", 1, overlayTexture)

        // Three factors scale the blend; for example, 1.0 × 0.5 × 0.6 gives 0.3.
        program.setFloat("intensity", intensity * alpha * strength)

        vertexBuffer!!.position(0)
        val positionAttrib = program.getAttribLocation("position")
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        GLES20.glEnableVertexAttribArray(positionAttrib)

        textureCoordBuffer!!.position(0)
        val texCoordAttrib = program.getAttribLocation("inputTextureCoordinate")
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer)
        GLES20.glEnableVertexAttribArray(texCoordAttrib)

        // Each vertex carries two tightly packed coordinate pairs, two floats each with stride 0,
        // read in the same order as the positions.
        textureCoordBuffer2!!.position(0)
        val texCoordAttrib2 = program.getAttribLocation("inputTextureCoordinate2")
        GLES20.glVertexAttribPointer(texCoordAttrib2, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer2)
        GLES20.glEnableVertexAttribArray(texCoordAttrib2)

        indexBuffer!!.position(0)
        // Draws the whole index buffer by capacity as 32-bit unsigned triangle indices.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer!!.capacity(), GLES20.GL_UNSIGNED_INT, indexBuffer)

        fboAdapter.unbind()
        return output
    }

    /**
     * Only stores the index, which is read when the program is next compiled.
     */
    fun setBlendModeName(name: String?) {
        blendMode = BlendShaderSource.getBlendModeIndex(name)
    }

    fun setIndexBuffer(buffer: IntBuffer?) {
        indexBuffer = buffer
    }

    fun setTextureCoordBuffer2(buffer: FloatBuffer?) {
        textureCoordBuffer2 = buffer
    }

    fun setOverlayTexture(texture: GLTexture?) {
        // The old overlay is released before the new one is stored, and passing null just clears
        // it.
        releaseOverlay()
        overlayTexture = texture
    }

    fun setTextureCoordBuffer(buffer: FloatBuffer?) {
        textureCoordBuffer = buffer
    }

    fun setVertexBuffer(buffer: FloatBuffer?) {
        vertexBuffer = buffer
    }
}
