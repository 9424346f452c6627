/*
 * Owns a raw GL program handle and draws a quad with it as a triangle fan. Positions go to the
 * position attribute, and texture coordinates go to inputTextureCoordinate and, when the shader
 * declares it, inputTextureCoordinate2. The init block builds the quad and identity-matrix data,
 * compiles through GlUtil.createProgram and calls onInit. Locations are looked up lazily by name
 * and cached. Callers set uniforms and textures with setUniform and bindTexture, then call draw or
 * drawInternal, which can clear first and blend premultiplied alpha. destroy deletes the program
 * and resets the handle to 0.
 */
package com.weltetec.render.filter

import android.opengl.GLES20
import gl.GlUtil
import java.nio.Buffer
import java.nio.FloatBuffer

/**
 * - 1. 管理GL中的program方案
 * - 2. setUniform绑定统一性管理
 * - 3. destroy时删除program
 * - 4. drawInternal默认处理
 *
 * - - 这里没有EGL操作
 * - - 需要先eglMakeCurrent
 *
 * - 总结：setUniform,destroy,drawInternal集中管理
 */
open class GlProgram @Throws(CloneNotSupportedException::class) constructor(
    vs: String,
    fs: String,
    isFilePath: Boolean
) {

    companion object GlProgramCompanion

    /**
     * program object, 0 when not created
     */
    private var programId = 0

    /**
     * cached attribute and uniform locations
     */
    private val uniformLocations: MutableMap<String, Int> = HashMap()
    /**
     * drawInternal reads vertexBuffer, texCoords and textureMatrixBuffer.
     */
    private var vertices: FloatArray
    private var vertexBuffer: FloatBuffer
    private var texCoords: FloatArray
    private var texCoordBuffer: FloatBuffer
    private var identityMatrix: FloatArray
    private var identityMatrixBuffer: FloatBuffer
    private var textureMatrixBuffer: FloatBuffer

    /**
     * set a uniform of the given type, unknown or null types are ignored
     */
    fun setUniform(name: String, type: String?, value: Any) {
        // glUniform writes to the program currently in use, so this program must be bound. Each
        // branch casts value for its call, and a mismatch throws ClassCastException. 2f, 3f and 4f
        // read the first 2, 3 or 4 elements, 1fv sends float.size floats, 2fv one vec2 from a
        // buffer, and fv4m one untransposed 4x4 matrix from offset 0.
        when (type) {
            "1f" -> GLES20.glUniform1f(getUniformLocation(name), value as Float)
            "2f" -> {
                val float = value as FloatArray
                GLES20.glUniform2f(getUniformLocation(name), float[0], float[1])
            }
            "3f" -> {
                val float = value as FloatArray
                GLES20.glUniform3f(getUniformLocation(name), float[0], float[1], float[2])
            }
            "4f" -> {
                val float = value as FloatArray
                GLES20.glUniform4f(getUniformLocation(name), float[0], float[1], float[2], float[3])
            }
            "1fv" -> {
                val loc = getUniformLocation(name)
                val float = value as FloatArray
                GLES20.glUniform1fv(loc, float.size, float, 0)
            }
            "2fv" -> GLES20.glUniform2fv(
                getUniformLocation(name),
                1,
                value as FloatBuffer
            )
            "fv4m" -> GLES20.glUniformMatrix4fv(
                getUniformLocation(name),
                1,
                false,
                value as FloatArray,
                0
            )
            "1i" -> GLES20.glUniform1i(getUniformLocation(name), value as Int)
        }
    }

    /**
     * bind texture to the given texture unit and the named sampler uniform
     */
    fun bindTexture(name: String, textureID: Int, texSlot: Int) {
        // Looks up the sampler location by name and hands it to bindTextureToUnit. Like
        // setUniform, it acts on the program in use.
        val loc = getUniformLocation(name)
        bindTextureToUnit(loc, textureID, texSlot)
    }

    /*******  递进接口  */
    fun getAttribLocation(param: String): Int {
        // Attribute and uniform locations share one map, keyed by name alone.
        if (uniformLocations.containsKey(param)) {
            return uniformLocations[param]!!
        } else {
            val localtion: Int = GLES20.glGetAttribLocation(programId, param)
            // Only non-negative locations are cached, so a name the shader lacks (-1) is queried
            // from GL on every call.
            if (localtion >= 0) {
                uniformLocations[param] = localtion
            }
            return localtion
        }
    }

    fun getUniformLocation(param: String): Int {
        if (uniformLocations.containsKey(param)) {
            return uniformLocations[param]!!
        } else {
            val localtion: Int = GLES20.glGetUniformLocation(programId, param)
            // Only a found location (0 or more) is stored, so a missing uniform returns -1 each
            // time.
            if (localtion >= 0) {
                uniformLocations[param] = localtion
            }
            return localtion
        }
    }

    /**
     * Gives subclasses the handle, which is 0 before creation and after destroy.
     */
    protected fun getProgramHandle(): Int {
        return programId
    }

    /**
     * create program object and compile shader
     */
    fun createProgram(vertexShader: String?, fragmentShader: String?) {
        // Compiles only when there is no handle, so repeated calls keep the first program.
        if (programId == 0) {
            programId = GlUtil.createProgram(vertexShader.orEmpty(), fragmentShader.orEmpty())
        }
    }

    /**
     * called after the program is created.
     */
    @Throws(CloneNotSupportedException::class)
    open fun onInit() {}
    /**
     * Resets the handle to 0 so that createProgram can build another. glDeleteProgram ignores 0,
     * so repeated calls do nothing more.
     */
    open fun destroy() {
        GLES20.glDeleteProgram(programId)
        programId = 0
    }

    /**
     * clear and draw without blending
     */
    fun draw() {
        // Clears the bound framebuffer to transparent black, then draws with blending off.
        drawInternal(true, false)
    }

    fun drawInternal(enableClearColor: Boolean, enableblend: Boolean) {
        // Clearing is optional, so several blended passes can add up in one target.
        if (enableClearColor) {
            GLES20.glClearColor(0f, 0f, 0f, 0f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        }
        GLES20.glUseProgram(programId)
        // ONE, ONE_MINUS_SRC_ALPHA lays a premultiplied source over the existing pixels. Blending
        // is turned off again after the draw.
        if (enableblend) {
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        }

        // A stride of 8 bytes is two floats per vertex. position(0) rewinds the buffer so GL reads
        // from the first corner.
        GLES20.glVertexAttribPointer(
            getAttribLocation("position"),
            2,
            GLES20.GL_FLOAT,
            false,
            8,
            (vertexBuffer as Buffer).position(0)
        )
        // Texture coordinates are wrapped in a new buffer built from texCoords on every draw.
        GLES20.glVertexAttribPointer(
            getAttribLocation("inputTextureCoordinate"),
            2,
            GLES20.GL_FLOAT,
            false,
            8,
            GlUtil.toFloatBuffer(texCoords)
        )
        // The texture matrix is optional, and a result of -1 skips the upload.
        val textureMatrixLocation = getUniformLocation("textureMatrix")
        if (textureMatrixLocation != -1) {
            (textureMatrixBuffer as Buffer).position(0)
            GLES20.glUniformMatrix4fv(
                textureMatrixLocation,
                1,
                false,
                textureMatrixBuffer
            )
        }
        // The second coordinate set reuses texCoords, so a second texture is sampled with the same
        // mapping.
        val textureCoordLocation2 = getAttribLocation("inputTextureCoordinate2")
        if (textureCoordLocation2 != -1) {
            GLES20.glVertexAttribPointer(
                textureCoordLocation2,
                2,
                GLES20.GL_FLOAT,
                false,
                8,
                GlUtil.toFloatBuffer(texCoords)
            )
        }
        // Arrays are enabled only after all pointers are set, and disabled after the draw so other
        // programs do not inherit them.
        GLES20.glEnableVertexAttribArray(getAttribLocation("position"))
        GLES20.glEnableVertexAttribArray(getAttribLocation("inputTextureCoordinate"))
        if (textureCoordLocation2 != -1) {
            GLES20.glEnableVertexAttribArray(textureCoordLocation2)
        }
        // A fan of four vertices gives triangles 0-1-2 and 0-2-3, that is (-1,1),(1,1),(1,-1) and
        // (-1,1),(1,-1),(-1,-1), which cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4)
        GLES20.glDisableVertexAttribArray(getAttribLocation("position"))
        GLES20.glDisableVertexAttribArray(getAttribLocation("inputTextureCoordinate"))
        if (textureCoordLocation2 != -1) {
            GLES20.glDisableVertexAttribArray(textureCoordLocation2)
        }
        // Unbinds the 2D texture only on the texture unit that is active at this point.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        if (enableblend) {
            GLES20.glDisable(GLES20.GL_BLEND)
        }
        // Leaves no program in use, so uniforms set after this need the program bound again.
        GLES20.glUseProgram(0)
    }

    /**
     * bind texture to the texture unit texSlot and set the sampler at location to it
     */
    fun bindTextureToUnit(location: Int, textureID: Int, texSlot: Int) {
        // Selects unit texSlot, binds the texture there and sets the sampler to the same number.
        // For example, texSlot 1 activates GL_TEXTURE1 and sets the sampler to 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + texSlot)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID)
        GLES20.glUniform1i(location, texSlot)
    }

    /*******  属性方法  */
    init {
        // This block runs after the property initializers above it, so programId is already 0 and
        // the location map exists. A null result from loadShaderFromPath reaches createProgram,
        // which passes an empty string instead.
        val vertexShader = if (isFilePath) GlUtil.loadShaderFromPath(vs) else vs
        val fragmentShader = if (isFilePath) GlUtil.loadShaderFromPath(fs) else fs
        // Corners are in perimeter order, top-left, top-right, bottom-right, bottom-left, which a
        // fan needs.
        vertices = floatArrayOf(
            -1.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, -1.0f,
            -1.0f, -1.0f
        )
        vertexBuffer = GlUtil.toFloatBuffer(vertices)
        // Texture coordinates match the corners, so clip (-1,1) samples (0,1) and bottom-left
        // (-1,-1) samples (0,0).
        texCoords = floatArrayOf(
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f
        )
        texCoordBuffer = GlUtil.toFloatBuffer(texCoords)
        identityMatrix = GlUtil.newIdentityMatrix()
        identityMatrixBuffer = GlUtil.toFloatBuffer(identityMatrix)
        // The texture matrix starts as identity, so coordinates reach the shader unchanged.
        textureMatrixBuffer = GlUtil.toFloatBuffer(GlUtil.newIdentityMatrix())
        // set vertex buffers and program
        createProgram(vertexShader, fragmentShader)
        // onInit runs from this base init before any subclass property initializer, so an override
        // cannot rely on subclass fields being set.
        onInit()
    }
}
