/*
 * Draws one texture through a 4×4 vertex matrix into the current render target after clearing it
 * to transparent black. Geometry is kept as arrays plus matching direct, native-order buffers.
 * drawTexture allocates any missing buffer on first use and refills every buffer from its array on
 * each call, while the setters swap arrays and reallocate a buffer only when the array length
 * changes. onInit must run first to resolve the locations that the draw uses.
 */
package com.weltetec.render.filter.belle

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter
import gl.GlUtil
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

class FaceMaskFilter : BaseFilter("face_mask_vs.glsl", "face_mask_fs.glsl") {
    private var positionLocation = 0
    private var texCoordLocation = 0
    private var textureLocation = 0
    private var matrixLocation = 0
    private var vertexBuffer: FloatBuffer? = null
    private var texCoordBuffer: FloatBuffer? = null
    private var indexBuffer: ShortBuffer? = null

    /**
     * Four corners of clip space, two floats each, in the order that the index list expects.
     */
    private var vertexCoords: FloatArray? =
        floatArrayOf(-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f, )
    private var texCoords: FloatArray? =
        floatArrayOf(0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, )
    /**
     * Two triangles, 0-1-2 and 1-2-3, share the diagonal between corners 1 and 2 and together
     * cover the quad.
     */
    private var indices: ShortArray? = shortArrayOf(0, 1, 2, 1, 2, 3)

    override fun onInit() {
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition")
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTexCoord")
        textureLocation = GLES20.glGetUniformLocation(programId, "sTexture")
        matrixLocation = GLES20.glGetUniformLocation(programId, "vertexMatrix")
    }

    fun drawTexture(textureId: Int, matrix: FloatArray?) {
        // A null matrix falls back to the identity, which leaves the quad filling the viewport.
        val useMatrix = matrix ?: GlUtil.helper.getIdentityMatrix()

        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        GLES20.glUseProgram(programId)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureLocation, 0)

        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, useMatrix, 0)

        // The buffers start null and are created here on first use, or by a setter when it gets
        // an array whose size differs from the current one.
        (vertexBuffer ?: ByteBuffer.allocateDirect(vertexCoords!!.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .also { vertexBuffer = it }).apply {
            // clear resets position and limit, and put advances the position, so position(0)
            // rewinds the buffer for GL to read from the first element.
            clear()
            put(vertexCoords!!)
            position(0)
        }
        GLES20.glEnableVertexAttribArray(positionLocation)
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)

        (texCoordBuffer ?: ByteBuffer.allocateDirect(texCoords!!.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .also { texCoordBuffer = it }).apply {
            clear()
            put(texCoords!!)
            position(0)
        }
        GLES20.glEnableVertexAttribArray(texCoordLocation)
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer)

        (indexBuffer ?: ByteBuffer.allocateDirect(indices!!.size * 2)
            .order(ByteOrder.nativeOrder())
            .asShortBuffer()
            .also { indexBuffer = it }).apply {
            clear()
            put(indices!!)
            position(0)
        }

        // The count follows the index array, so the default six indices draw two triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices!!.size, GLES20.GL_UNSIGNED_SHORT, indexBuffer)

        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glDisableVertexAttribArray(texCoordLocation)

        // Unbinding the texture and the program keeps the next pass from inheriting this state.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glUseProgram(0)
    }

    fun setTexCoords(newCoords: FloatArray?) {
        // A new length, such as a change from 8 to 12 floats, allocates a 48-byte buffer, while an
        // equal length keeps the existing buffer for refilling. A null argument is stored as it
        // is, so a non-null array must be set before the next drawTexture.
        newCoords?.takeIf { it.size != texCoords!!.size }?.let {
            texCoordBuffer = ByteBuffer.allocateDirect(it.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
        }
        texCoords = newCoords
    }

    override fun setVertexCoords(newCoords: FloatArray) {
        newCoords?.takeIf { it.size != vertexCoords!!.size }?.let {
            vertexBuffer = ByteBuffer.allocateDirect(it.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
        }
        vertexCoords = newCoords
    }

    fun setIndices(newIndices: ShortArray?) {
        newIndices?.takeIf { it.size != indices!!.size }?.let {
            // Indices take two bytes each, so six indices need a 12-byte buffer.
            indexBuffer = ByteBuffer.allocateDirect(it.size * 2)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer()
        }
        indices = newIndices
    }
}
