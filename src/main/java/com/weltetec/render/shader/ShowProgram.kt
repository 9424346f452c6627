/*
 * Draws one texture onto a full-screen quad, with optional vertex and texture matrices, using
 * show_vs.glsl and show_fs.glsl under shader/. It owns its own position and texture-coordinate
 * buffers, built once from the arrays below. updateTexCoords can overwrite the texture
 * coordinates, and the change affects every later draw. drawFrame can clear to a fixed color
 * first, then binds the texture to unit 0, sets both matrices and draws a four-vertex triangle
 * strip.
 */
package com.weltetec.render.shader

import android.opengl.GLES20.*
import app.geometry.ColorConverter
import gl.GlUtil

/**
 * show program
 */
internal class ShowProgram : ShaderProgram {

    /**
     * Corners in strip order bottom-left, bottom-right, top-left, top-right, spanning clip space
     * from -1 to 1; texCoords pairs with them one to one.
     */
    private val positionCoords = floatArrayOf(
        -1f, -1f,
        1f, -1f,
        -1f, 1f,
        1f, 1f
    )

    private val texCoords = floatArrayOf(
        0f, 0f,
        1f, 0f,
        0f, 1f,
        1f, 1f
    )

    private var clearColor: FloatArray = ColorConverter.toNormalizedFloats(0xfffef5f5.toInt())

    /**
     * Property initializers run after the base constructor, so program already holds the linked
     * handle here.
     */
    private val positionLocation = glGetAttribLocation(program, "position")
    private val texCoordLocation = glGetAttribLocation(program, "texCoord")

    private val texMatrixLocation = glGetUniformLocation(program, "texMatrix")
    private val vertexMatrixLocation = glGetUniformLocation(program, "vertexMatrix")
    private val textureLocation = glGetUniformLocation(program, "texture")

    private val positionBuffer = GlUtil.helper.toFloatBuffer(positionCoords)
    private val texCoordBuffer = GlUtil.helper.toFloatBuffer(texCoords)

    constructor() : super("show_vs.glsl", "show_fs.glsl")

    fun draw(
        texture: Int,
        vertexMatrix: FloatArray?,
        texMatrix: FloatArray?
    ) {
        drawFrame(texture, vertexMatrix, texMatrix)
    }

    fun drawFrame(
        texture: Int,
        vertexMatrix: FloatArray?,
        texMatrix: FloatArray?,
        clear: Boolean = true
    ) {
        val texMat = texMatrix ?: GlUtil.helper.getIdentityMatrix()
        val vertexMat = vertexMatrix ?: GlUtil.helper.getIdentityMatrix()
        // With clear set to false, the quad is drawn over whatever the framebuffer already holds.
        if (clear) {
            // start
            glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3])
            glClear(GL_COLOR_BUFFER_BIT)
        }

        glUseProgram(program)
        // update uniform
        glActiveTexture(GL_TEXTURE0)
        glBindTexture(GL_TEXTURE_2D, texture)
        glUniform1i(textureLocation, 0)
        glUniformMatrix4fv(texMatrixLocation, 1, false, texMat, 0)
        glUniformMatrix4fv(vertexMatrixLocation, 1, false, vertexMat, 0)
        // bind position
        glEnableVertexAttribArray(positionLocation)
        glVertexAttribPointer(positionLocation, 2, GL_FLOAT, false, 2 * 4, positionBuffer)
        // bind texCoord
        glEnableVertexAttribArray(texCoordLocation)
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 2 * 4, texCoordBuffer)
        // draw
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)
        // end
        glDisableVertexAttribArray(positionLocation)
        glDisableVertexAttribArray(texCoordLocation)
        glBindTexture(GL_TEXTURE_2D, 0)
        glUseProgram(0)
    }

    @Throws(CloneNotSupportedException::class)
    fun updateTexCoords(arr: FloatArray?) {
        // Null or short input is ignored, so the buffer always keeps all eight coordinates. Only
        // the first eight values are written; any extra values are not used.
        if (arr == null || arr.size < texCoords.size) {
            return
        }
        val tmp = arr.clone()
        texCoordBuffer.put(tmp, 0, texCoords.size)
        // glVertexAttribPointer reads from the buffer's current position, so it is reset to 0
        // after the write.
        texCoordBuffer.position(0)
    }

}
