/*
 * Renders a colour layer into a new offscreen texture by drawing an indexed triangle mesh with a
 * shader whose fragment source has a blend formula inserted. Callers supply the mesh buffers,
 * overlay texture, face mask and blend mode through setters. applyFilter then fetches or builds a
 * program, binds the input, overlay and mask to texture units 0, 1 and 2, and draws. Compiled
 * programs are cached per blend mode, so changing mode only drops the current reference, and
 * release frees every cached program along with the owned textures.
 */
package com.weltetec.render.makeup

import android.opengl.GLES20
import com.weltetec.render.helper.BlendShaderSource
import gl.GLTexture
import gl.GlUtil
import gl.ShaderProgram
import java.nio.FloatBuffer
import java.nio.IntBuffer

class ColorLayer : BaseMakeupFilter() {
    private var vertexBuffer: FloatBuffer? = null
    var textureCoordBuffer: FloatBuffer? = null
    /**
     * Must be assigned before applyFilter, because the draw reads it unconditionally; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var indicesBuffer: IntBuffer

    private var blendMode: Int = 0

    private var overlayTexture: GLTexture? = null
    private var faceMaskTexture: GLTexture? = null
    private var faceMaskRect: FloatArray? = null

    private var faceProgram: ShaderProgram? = null

    // Compiled programs, one per blend mode
    private val programCache = HashMap<Int, ShaderProgram?>()

    /**
     * Replaces every "#blend#" placeholder with the source for the current blendMode, so the mode
     * must already be set when the program is compiled.
     */
    private fun injectBlendMode(shader: String): String {
        return shader.replace("#blend#", BlendShaderSource.getShaderSource(blendMode))
    }

    /**
     * Checks the cache before compiling, so switching 0 → 3 → 0 compiles only twice, and the
     * second use of mode 0 reuses its cached program.
     */
    private fun ensureProgram() {
        if (faceProgram == null) {
            faceProgram = programCache[blendMode]
        }
        if (faceProgram == null) {
            faceProgram = ShaderProgram(
                GlUtil.loadRenderShader(shaderDir + "makeup_face_blend.vsh"),
                injectBlendMode(GlUtil.loadRenderShader(shaderDir + "makeup_face_blend.fsh"))
            ).also { programCache[blendMode] = it }
        }
    }

    private fun releaseFaceMask() {
        faceMaskTexture = releaseAndNullify(faceMaskTexture) { release() }
    }

    private fun releaseOverlay() {
        overlayTexture = releaseAndNullify(overlayTexture) { release() }
    }

    fun setVertexBuffer(buffer: FloatBuffer?) {
        vertexBuffer = buffer
    }

    fun getVertexBuffer(): FloatBuffer? = vertexBuffer

    override fun release() {
        super.release()
        releaseOverlay()
        releaseFaceMask()
        // The cache also holds the program that faceProgram points to, so faceProgram is only
        // cleared below and not released a second time.
        programCache.values.forEach { it?.release() }
        programCache.clear()
        faceProgram = null
    }

    override fun applyFilter(inputTexture: GLTexture): GLTexture {
        val coords = textureCoordBuffer
        if (coords != null) {
            ensureCounterClockwise(coords, indicesBuffer)
        }

        // The output is created and attached before the program check, so a texture the size of
        // the input is returned even when no program is available.
        val output = fboAdapter.createTexture(inputTexture.width, inputTexture.height)
        fboAdapter.attachTexture(output)

        ensureProgram()
        val program = faceProgram ?: return output

        program.use()
        // Clearing to transparent black leaves every pixel outside the mesh fully transparent.
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        program.setTextureId("srcTexture", 0, inputTexture.texture)
        overlayTexture?.let { program.setTextureId("overlayTexture", 1, it.texture) }
        faceMaskTexture?.let { program.setTextureId("faceMaskTexture", 2, it.texture) }
        program.setFloatArray("faceMaskRect", 1, faceMaskRect, 0)
        // The two factors multiply; for example, intensity 0.8 and alpha 0.5 give 0.4.
        program.setFloat("intensity", intensity * alpha)

        textureCoordBuffer?.position(0)
        val posAttrib = program.getAttribLocation("position")
        GLES20.glVertexAttribPointer(posAttrib, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer)
        GLES20.glEnableVertexAttribArray(posAttrib)

        vertexBuffer!!.position(0)
        val texAttrib = program.getAttribLocation("inputTextureCoordinate")
        GLES20.glVertexAttribPointer(texAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        GLES20.glEnableVertexAttribArray(texAttrib)

        indicesBuffer.position(0)
        // The draw uses the buffer's capacity rather than its remaining count, so the whole buffer
        // is drawn as 32-bit unsigned indices.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesBuffer.capacity(), GLES20.GL_UNSIGNED_INT, indicesBuffer)

        fboAdapter.unbind()
        return output
    }

    fun setBlendMode(mode: Int) {
        if (mode == blendMode) return
        blendMode = mode
        // The next ensureProgram then fetches or compiles a program for the new mode, and the old
        // one stays cached.
        faceProgram = null
    }

    fun setBlendModeName(name: String?) {
        setBlendMode(BlendShaderSource.getBlendModeIndex(name))
    }

    fun setOverlayTexture(texture: GLTexture?) {
        releaseOverlay()
        overlayTexture = texture
    }

    fun setFaceMask(texture: GLTexture?, faceMaskRect: FloatArray) {
        // The previous mask is released first, and this layer then owns the new texture until the
        // next call or release.
        releaseFaceMask()
        faceMaskTexture = texture
        this.faceMaskRect = faceMaskRect
    }
}
