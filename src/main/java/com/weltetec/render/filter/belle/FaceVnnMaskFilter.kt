/*
 * Draws an indexed triangle mesh from a mask description into the bound target. Alongside it, the
 * shader receives a colour-channel selector, an optional second mask texture and a rectangle
 * uniform. setMaskData, setVertices and setIndices fill direct native-order buffers. drawMask
 * hands those buffers to GL on each call, and builds the texture coordinate buffer from its own
 * argument. Shader handles are looked up in onInit. setVnnMask keeps a retained reference to the
 * extra mask, which is released when replaced or in destroy.
 */
package com.weltetec.render.filter.belle

import android.opengl.GLES20
import app.colormap.MaskBuilder
import com.weltetec.render.filter.BaseFilter
import com.weltetec.render.helper.ReleaseHelper
import gl.GLTexture
import gl.GlUtil
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

class FaceVnnMaskFilter : BaseFilter("face_vnn_mask_vsh", "face_vnn_mask_fsh") {

    companion object {
        /**
         * Sent as vnnRect whenever no rectangle has been supplied.
         */
        private val DEFAULT_RECT = floatArrayOf(0.0f, 0.0f, 1.0f, 1.0f)
    }

    /**
     * Shader locations filled by onInit; they stay zero until then.
     */
    private var positionHandle = 0
    private var texCoordHandle = 0
    private var textureHandle = 0
    private var vertexMatrixHandle = 0

    private var colorChannelRatioHandle = 0
    private var sTexture2Handle = 0
    private var vnnRectHandle = 0
    private var hasVnnMaskHandle = 0

    /**
     * Holds a retained reference, released when replaced by setVnnMask or in destroy.
     */
    private var vnnMaskTexture: GLTexture? = null
    /**
     * Updated only when setVnnMask receives a non-null mask, so a null mask keeps the previous
     * rectangle.
     */
    private var vnnRect: FloatArray? = null;

    /**
     * Direct, native-order buffers read by GL. The index buffer is sized exactly to its last array
     * because drawMask uses its capacity as the index count.
     */
    private var vertexBuffer: FloatBuffer? = null
    private var textureCoordBuffer: FloatBuffer? = null
    private var indexBuffer: ShortBuffer? = null
    /**
     * Float count of the current textureCoordBuffer allocation; drawMask reallocates whenever the
     * incoming array length differs.
     */
    private var texCoordCount = 0

    /**
     * Defaults to four (u, v) corner pairs; setTextureVertices swaps in the caller's array by
     * reference.
     */
    private var imageTextureVertices = floatArrayOf(0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f)



    /**
     * Null parts of the bean are skipped, leaving the buffers from the previous call in place.
     */
    fun setMaskData(maskData: MaskBuilder.MaskBean) {
        maskData.vertexes?.let { setVertices(it) }
        maskData.textures?.let { setTextureVertices(it) }
        maskData.orders?.let { setIndices(it) }
    }

    /**
     * The buffer is reused only when its capacity equals the new length. It is reallocated on any
     * change, growth or shrink, because drawMask draws capacity() indices. Example: 300 indices
     * allocate 600 bytes (2 per short), giving capacity 300.
     */
    fun setIndices(imageVerticesOrder: ShortArray) {
        if (indexBuffer != null) {
            if (indexBuffer!!.capacity() != imageVerticesOrder.size) {
                indexBuffer = ByteBuffer.allocateDirect(imageVerticesOrder.size * 2).order(ByteOrder.nativeOrder()).asShortBuffer()
            }
        } else {
            indexBuffer = ByteBuffer.allocateDirect(imageVerticesOrder.size * 2).order(ByteOrder.nativeOrder()).asShortBuffer()
        }
        // Rewinding to position 0 after put lets GL read from the first index.
        indexBuffer!!.clear()
        indexBuffer!!.put(imageVerticesOrder).position(0)
    }


    /**
     * Follows the same exact-size rule as setIndices, at 4 bytes per float. The array holds x, y
     * pairs because the position attribute reads two floats per vertex, so 140 floats describe 70
     * vertices.
     */
    fun setVertices(imageVerticesData: FloatArray) {
        if (vertexBuffer != null) {
            if (vertexBuffer!!.capacity() != imageVerticesData.size) {
                vertexBuffer = ByteBuffer.allocateDirect(imageVerticesData.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
            }
        } else {
            vertexBuffer = ByteBuffer.allocateDirect(imageVerticesData.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        }
        vertexBuffer!!.clear()
        vertexBuffer!!.put(imageVerticesData).position(0)
    }


    fun setTextureVertices(imageTextureVertex: FloatArray) {
        this.imageTextureVertices = imageTextureVertex
    }


    /**
     * Handles are looked up once here; drawMask reuses them on every call.
     */
    override fun onInit() {
        super.onInit()
        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition")
        texCoordHandle = GLES20.glGetAttribLocation(programId, "aTexCoord")
        textureHandle = GLES20.glGetUniformLocation(programId, "sTexture")
        vertexMatrixHandle = GLES20.glGetUniformLocation(programId, "vertexMatrix")
        colorChannelRatioHandle = GLES20.glGetUniformLocation(programId, "colorChannelRatio")
        sTexture2Handle = GLES20.glGetUniformLocation(programId, "sTexture2")
        vnnRectHandle = GLES20.glGetUniformLocation(programId, "vnnRect")
        hasVnnMaskHandle = GLES20.glGetUniformLocation(programId, "hasVNNMask")
    }

    /**
     * Drops the retained extra mask after the base cleanup.
     */
    override fun destroy() {
        super.destroy()
        vnnMaskTexture = ReleaseHelper.releaseAndNullify(vnnMaskTexture) { release() }
    }

    /**
     * Maps 1, 2 and 3 to red, green and blue selectors; any other value, including 0, gives all
     * ones.
     */
    protected fun channelColor(colorChannel: Int): FloatArray {
        return when (colorChannel) {
            1 -> floatArrayOf(1.0f, 0.0f, 0.0f, 1.0f)
            2 -> floatArrayOf(0.0f, 1.0f, 0.0f, 1.0f)
            3 -> floatArrayOf(0.0f, 0.0f, 1.0f, 1.0f)
            else -> floatArrayOf(1.0f, 1.0f, 1.0f, 1.0f)
        }
    }

    /**
     * 绘制掩码
     * @param textureId 纹理 id
     * @param vertexMatrix 顶点矩阵
     * @param texCoords 纹理坐标
     * @param colorChannel 颜色通道（红、绿、蓝）
     */
    fun drawMask(textureId: Int, vertexMatrix: FloatArray?, texCoords: FloatArray?, colorChannel: Int) {
        // A null matrix falls back to the identity matrix.
        var vertexMatrix = vertexMatrix
        if (vertexMatrix == null) {
            vertexMatrix = GlUtil.helper.getIdentityMatrix()
        }
        // Clears to transparent black so that areas outside the mesh stay empty.
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glUseProgram(programId)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureHandle, 0)

        // 绑定第二个纹理
        var hasMask = 0
        // The extra mask goes on texture unit 1. hasVNNMask is 1 only when a mask is held and its
        // texture id is positive.
        if (vnnMaskTexture != null) {
            setTextureWithParams("sTexture2", vnnMaskTexture!!.texture, 1, GLTexture.TextureParameters.PRESETS.linear)
            hasMask = if (vnnMaskTexture!!.texture > 0) 1 else 0
        }

        if (vnnRect != null) {
            GLES20.glUniform4fv(vnnRectHandle, 1, vnnRect, 0)
        } else {
            GLES20.glUniform4fv(vnnRectHandle, 1, DEFAULT_RECT, 0)
        }
        GLES20.glUniform1i(hasVnnMaskHandle, hasMask)

        val channelColor = channelColor(colorChannel)
        GLES20.glUniform4f(colorChannelRatioHandle, channelColor[0], channelColor[1], channelColor[2], channelColor[3])
        GLES20.glUniformMatrix4fv(vertexMatrixHandle, 1, false, vertexMatrix, 0)

        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        // texCoords must be non-null, since the !! below throws otherwise. The buffer is
        // reallocated only when the length changes; for example, 140 floats followed by 140 again
        // reuses it.
        if (texCoords != null && texCoords.size != texCoordCount) {
            textureCoordBuffer = ByteBuffer.allocateDirect(texCoords.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
            texCoordCount = texCoords.size
        }
        textureCoordBuffer!!.clear()
        textureCoordBuffer!!.put(texCoords!!).position(0)
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer)
        // Draws capacity() unsigned-short indices, so setIndices must run before the first draw or
        // the !! throws.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer!!.capacity(), GLES20.GL_UNSIGNED_SHORT, indexBuffer)

        // Attributes, the texture binding and the program are reset after drawing so later draws
        // don't inherit them.
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordHandle)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glUseProgram(0)
    }

    /**
     * The old mask is released before the new one is retained; the caller keeps its own reference
     * to mask and must still release it.
     */
    fun setVnnMask(mask: GLTexture?, rect: FloatArray?) {
        vnnMaskTexture = ReleaseHelper.releaseAndNullify(vnnMaskTexture) { release() }
        if (mask != null) {
            vnnMaskTexture = mask.retain()
            vnnRect = rect
        }
    }


}
