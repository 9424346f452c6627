/*
 * Holds a vertex and fragment shader pair, given either as inline code or as file names under
 * shader/filter/, and builds a GL program from them the first time sources is read; compile then
 * compiles that program.
 */
package com.weltetec.render.shader

import android.graphics.RectF
import android.opengl.GLES20
import gl.ShaderProgram as GlProgram
import gl.GlUtil
import java.nio.FloatBuffer

/**
 * When [code] is true the sources are shader code, otherwise file names under "shader/filter/".
 */
class FilterShader(
    val vertexSource: String,
    val fragmentSource: String,
    val code: Boolean = false
) {

    private var rect = RectF(0f, 0f, 1f, 1f)

    /**
     * Lazy without locking, so the first access must not race across threads; file loading happens
     * only at that point.
     */
    val sources: GlProgram by lazy(LazyThreadSafetyMode.NONE) {
        val vs = if (code) vertexSource else loadFilterSource(vertexSource)
        val fs = if (code) fragmentSource else loadFilterSource(fragmentSource)
        GlProgram(
            vs,
            fs
        )
    }

    /**
     * Both default to the shared quad buffers from the GL helper, and only this class can replace
     * them.
     */
    var positionBuffer: FloatBuffer = GlUtil.helper.getVertexBuffer()
        private set
    var texCoordBuffer: FloatBuffer = GlUtil.helper.getTexCoordBuffer()
        private set

    private fun loadFilterSource(file: String): String {
        return GlUtil.helper.loadRenderShader("shader/filter/$file")
    }

    fun clear() {
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
    }

    fun compile() {
        sources.compile()
    }

    companion object FilterShaderCompanion {
        @JvmStatic
        val textureName: String = "inputImageTexture"
        private val textureName2: String = "inputImageTexture2"
    }
}
