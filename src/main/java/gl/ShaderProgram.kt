package gl

import android.opengl.GLES20

/**
 * A linked vertex and fragment shader pair with cached attribute and uniform locations.
 */
class ShaderProgram(vs: String, fs: String) {

    var programId: Int = GlUtil.createProgram(vs, fs)
        private set

    private val locations = HashMap<String, Int>()

    fun use() {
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
