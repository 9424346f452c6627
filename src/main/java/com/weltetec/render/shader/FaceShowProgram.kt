/*
 * Draws two textures together into the current framebuffer as one full-screen quad, with shaders
 * loaded from face/show2_vs.glsl and face/show2_fs.glsl under shader/. The base constructor links
 * the program first, so the locations below are looked up against it. draw clears to transparent
 * black, binds the first texture to unit 0 and the second to unit 1, passes the flip flag and both
 * matrices, then draws a four-vertex triangle strip from the shared quad buffers.
 */
package com.weltetec.render.shader

import android.opengl.GLES20.*
import gl.GlUtil

/**
 * face show program
 */
internal class FaceShowProgram : ShaderProgram {

    private val positionLocation = glGetAttribLocation(program, "position")
    private val texCoordLocation = glGetAttribLocation(program, "texCoord")

    private val texMatrixLocation = glGetUniformLocation(program, "texMatrix")
    private val vertexMatrixLocation = glGetUniformLocation(program, "vertexMatrix")
    private val textureLocation = glGetUniformLocation(program, "texture")
    private val texture2Location = glGetUniformLocation(program, "texture2")
    private val flipLocation = glGetUniformLocation(program, "flip")
    /**
     * Read on each draw and sent to the shader as 1.0 or 0.
     */
    var flip = true

    constructor() : super("face/show2_vs.glsl", "face/show2_fs.glsl", "shader/")

    fun draw(
        texture: Int,
        texture2: Int,
        vertexMatrix: FloatArray?,
        texMatrix: FloatArray?
    ) {
        // A null matrix falls back to the identity, so callers can skip either transform.
        val texMat = texMatrix ?: GlUtil.helper.getIdentityMatrix()
        val vertexMat = vertexMatrix ?: GlUtil.helper.getIdentityMatrix()

        // start
        glClearColor(0f, 0f, 0f, 0f)
        glClear(GL_COLOR_BUFFER_BIT)
        glUseProgram(program)
        // update uniform
        glUniform1f(flipLocation, if (flip) 1.0f else 0f)
        glActiveTexture(GL_TEXTURE0)
        glBindTexture(GL_TEXTURE_2D, texture)
        glUniform1i(textureLocation, 0)
        glActiveTexture(GL_TEXTURE1)
        glBindTexture(GL_TEXTURE_2D, texture2)
        glUniform1i(texture2Location, 1)
        glUniformMatrix4fv(texMatrixLocation, 1, false, texMat, 0)
        glUniformMatrix4fv(vertexMatrixLocation, 1, false, vertexMat, 0)
        // bind position
        glEnableVertexAttribArray(positionLocation)
        // Stride 2 * 4 is two floats of four bytes per vertex.
        glVertexAttribPointer(
            positionLocation, 2, GL_FLOAT, false, 2 * 4,
            GlUtil.helper.getVertexBuffer()
        )
        // bind texCoord
        glEnableVertexAttribArray(texCoordLocation)
        glVertexAttribPointer(
            texCoordLocation, 2, GL_FLOAT, false, 2 * 4,
            GlUtil.helper.getTexCoordBuffer()
        )
        // draw
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)
        // end
        glDisableVertexAttribArray(positionLocation)
        glDisableVertexAttribArray(texCoordLocation)
        // Unit 1 is still the active unit here, so this clears the second texture's binding.
        glBindTexture(GL_TEXTURE_2D, 0)
        glUseProgram(0)
    }
}
