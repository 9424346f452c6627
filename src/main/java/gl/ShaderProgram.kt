package gl

import android.opengl.GLES20
import java.nio.Buffer

/**
 * A linked vertex and fragment shader pair with cached attribute and uniform locations. It is
 * built on construction, so it is made on the GL thread; after release, compile() or use() builds
 * it again.
 */
class ShaderProgram(private val vs: String, private val fs: String) {

    var programId: Int = 0
        private set

    init {
        compile()
    }

    fun compile() {
        if (programId == 0) {
            programId = GlUtil.createProgram(vs, fs)
        }
    }

    private val locations = HashMap<String, Int>()

    fun use() {
        compile()
        GLES20.glUseProgram(programId)
    }

    fun getAttribLocation(name: String): Int =
        locations.getOrPut("a:$name") { GLES20.glGetAttribLocation(programId, name) }

    fun getAttributeLocation(name: String): Int = getAttribLocation(name)

    fun getUniformLocation(name: String): Int =
        locations.getOrPut("u:$name") { GLES20.glGetUniformLocation(programId, name) }

    /** Binds the texture to the given unit and points the sampler at it. */
    fun setTexture(name: String, unit: Int, textureId: Int) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(getUniformLocation(name), unit)
    }

    /** A null texture leaves the unit with no texture bound. */
    fun setTexture(name: String, unit: Int, texture: GLTexture?) = setTexture(name, unit, texture?.texture ?: 0)

    fun setTextureId(name: String, unit: Int, textureId: Int) = setTexture(name, unit, textureId)

    fun setFloat(name: String, value: Float) {
        GLES20.glUniform1f(getUniformLocation(name), value)
    }

    fun setUniformFloat(name: String, value: Float) = setFloat(name, value)

    fun setVec2(name: String, x: Float, y: Float) {
        GLES20.glUniform2f(getUniformLocation(name), x, y)
    }

    fun setUniform2f(name: String, x: Float, y: Float) = setVec2(name, x, y)

    /** Points the named attribute at the buffer, size components of the given type per vertex. */
    fun setAttribute(name: String, size: Int, type: Int, buffer: Buffer) {
        val location = getAttribLocation(name)
        if (location < 0) {
            return
        }
        buffer.position(0)
        GLES20.glVertexAttribPointer(location, size, type, false, 0, buffer)
        GLES20.glEnableVertexAttribArray(location)
    }

    /**
     * Sets count vectors from values starting at offset; the vector size (1 to 4) is what the
     * array holds per vector. A null array leaves the uniform unchanged.
     */
    fun setFloatArray(name: String, count: Int, values: FloatArray?, offset: Int) {
        if (values == null || count <= 0) {
            return
        }
        val location = getUniformLocation(name)
        when ((values.size - offset) / count) {
            1 -> GLES20.glUniform1fv(location, count, values, offset)
            2 -> GLES20.glUniform2fv(location, count, values, offset)
            3 -> GLES20.glUniform3fv(location, count, values, offset)
            else -> GLES20.glUniform4fv(location, count, values, offset)
        }
    }

    fun setUniformFloats(name: String, count: Int, values: FloatArray?, offset: Int) =
        setFloatArray(name, count, values, offset)

    fun release() {
        if (programId > 0) {
            GLES20.glDeleteProgram(programId)
        }
        programId = 0
        locations.clear()
    }

    fun delete() = release()
}
