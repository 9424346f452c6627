/*
 * Draws lip makeup into an FBO texture using an indexed triangle mesh. Positions and texture
 * coordinates feed the shader, and the index buffer is brought to a consistent winding and drawn
 * in full. The source, optional overlay and optional mask are bound on units 0, 1 and 2. The
 * program is built lazily with the blend mode spliced into its fragment source. The filter owns
 * the overlay, mask and program it holds: setters release the previous texture before taking the
 * new one, and release() frees all three.
 */
package com.weltetec.render.makeup

import android.opengl.GLES20
import app.arrays.NullSafeArrays
import com.weltetec.render.helper.BlendShaderSource
import gl.FboAdapter
import gl.GLTexture
import gl.GlUtil
import gl.ShaderProgram
import java.nio.FloatBuffer
import java.nio.IntBuffer

/**
 * 唇部美妆滤镜
 * 实现唇部的美妆效果
 */
class LipMakeupFilter : BaseMakeupFilter() {
    private var lipProgram: ShaderProgram? = null
    private var overlayTexture: GLTexture? = null
    private var maskTexture: GLTexture? = null

    /**
     * 顶点缓冲区
     */
    var positionBuffer: FloatBuffer? = null
    var texCoordBuffer: FloatBuffer? = null
    var indexBuffer: IntBuffer? = null

    /**
     * 遮罩矩形
     */
    private var maskRect: FloatArray? = null

    /**
     * 混合模式
     */
    private var blendMode: Int = 0

    /**
     * 释放覆盖纹理
     */
    private fun releaseOverlayTexture() {
        overlayTexture = releaseAndNullify(overlayTexture) { release() }
    }

    /**
     * 释放遮罩纹理
     */
    private fun releaseMaskTexture() {
        maskTexture = releaseAndNullify(maskTexture) { release() }
    }

    /**
     * 应用混合模式
     * @param shader 着色器代码
     * @return 应用混合模式后的着色器代码
     */
    private fun applyBlendMode(shader: String): String {
        // Replaces every #blend# placeholder in the fragment source with the snippet for the
        // current mode index.
        return shader.replace("#blend#", BlendShaderSource.getShaderSource(blendMode))
    }

    /**
     * 创建着色器程序
     */
    private fun createProgram() {
        // The program is built once, and blendMode is read only here. A setBlendMode call after
        // the first draw has no effect until release() clears lipProgram.
        if (lipProgram == null) {
            val vertexShader: String = GlUtil.loadRenderShader(shaderDir + "makeup_lip.vsh")
            val fragmentShader: String = GlUtil.loadRenderShader(shaderDir + "makeup_lip.fsh")
            lipProgram = ShaderProgram(vertexShader, applyBlendMode(fragmentShader))
        }
    }

    /**
     * 设置混合模式
     * @param blendMode 混合模式名称
     */
    fun setBlendMode(blendMode: String?) {
        this.blendMode = BlendShaderSource.getBlendModeIndex(blendMode)
    }

    /**
     * 设置遮罩纹理
     * @param mask 遮罩纹理
     * @param rect 遮罩矩形
     */
    fun setMask(mask: GLTexture?, rect: FloatArray?) {
        releaseMaskTexture()
        // The filter takes over this texture and releases it when it is replaced or on release();
        // rect is kept by reference.
        maskTexture = mask
        maskRect = rect
    }

    /**
     * 设置覆盖纹理
     * @param overlay 覆盖纹理
     */
    fun setOverlayTexture(overlay: GLTexture?) {
        releaseOverlayTexture()
        overlayTexture = overlay
    }

    /**
     * 释放资源
     */
    override fun release() {
        super.release()
        releaseOverlayTexture()
        releaseMaskTexture()
        lipProgram = releaseAndNullify(lipProgram) { release() }
    }

    /**
     * 应用滤镜
     * @param inputTexture 源纹理
     * @return 应用滤镜后的纹理
     */
    override fun applyFilter(inputTexture: GLTexture): GLTexture {
        var output: GLTexture? = null

        // 空指针检查
        NullSafeArrays.ifNoNulls(
            fboAdapter, positionBuffer, indexBuffer
        ) { args ->
            val fbo: FboAdapter = args[0] as FboAdapter
            // The lambda gets the three values back in the order they were passed to ifNoNulls.
            val positions: FloatBuffer = args[1] as FloatBuffer
            val indices: IntBuffer = args[2] as IntBuffer

            // 统一三角形环绕方向
            BaseMakeupFilter.ensureCounterClockwise(positions, indices)

            // 获取输出纹理
            output = fbo.obtainTexture(inputTexture.width, inputTexture.height)
            // output is what the caller receives. If the lambda never runs, it stays null and the
            // fallback at the end obtains an undrawn texture of the input's size.
            fbo.attachTexture(output!!)

            // 创建着色器程序
            createProgram()

            // 应用着色器
            if (lipProgram != null) {
                lipProgram!!.use()

                // 清除缓冲区
                GLES20.glClearColor(0f, 0f, 0f, 0f)
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

                // 设置纹理
                lipProgram!!.setTexture("srcTexture", 0, inputTexture.texture)
                if (overlayTexture != null) {
                    lipProgram!!.setTexture("overlayTexture", 1, overlayTexture!!.texture)
                }
                if (maskTexture != null) {
                    lipProgram!!.setTexture("maskTexture", 2, maskTexture!!.texture)
                    lipProgram!!.setUniformFloats("maskRect", 1, maskRect, 0)
                } else {
                    lipProgram!!.setTexture("maskTexture", 2, 0)
                    // With no mask, unit 2 is bound to texture 0 and maskRect becomes (0, 0, 1,
                    // 1), the full unit square.
                    val defaultMask = FloatArray(4)
                    defaultMask[0] = 0f
                    defaultMask[1] = 0f
                    defaultMask[2] = 1f
                    defaultMask[3] = 1f
                    lipProgram!!.setUniformFloats("maskRect", 1, defaultMask, 0)
                }

                // 设置强度
                lipProgram!!.setUniformFloat("intensity", intensity * alpha * strength)

                // 设置顶点属性
                positions.position(0)
                val positionLocation = lipProgram!!.getAttribLocation("position")
                // Stride 8 is two 4-byte floats per vertex, the same packed x, y layout that
                // readVertex assumes.
                GLES20.glVertexAttribPointer(
                    positionLocation,
                    2,
                    GLES20.GL_FLOAT,
                    false,
                    8,
                    positions
                )
                GLES20.glEnableVertexAttribArray(positionLocation)
                // texCoordBuffer is not among the values passed to ifNoNulls, so it must be set
                // before a draw.
                texCoordBuffer!!.position(0)
                val texCoordLocation = lipProgram!!.getAttribLocation("inputTextureCoordinate")
                GLES20.glVertexAttribPointer(
                    texCoordLocation,
                    2,
                    GLES20.GL_FLOAT,
                    false,
                    8,
                    texCoordBuffer
                )
                GLES20.glEnableVertexAttribArray(texCoordLocation)

                // 绘制
                indices.position(0)
                // capacity() draws every index in the buffer regardless of position, so the buffer
                // must hold whole triangles, a multiple of three.
                GLES20.glDrawElements(
                    GLES20.GL_TRIANGLES,
                    indices.capacity(),
                    GLES20.GL_UNSIGNED_INT,
                    indices
                )

                // 分离 FBO
                fbo.detach()
            }
        }

        // 如果没有输出，返回新获取的输出纹理
        return output ?: fboAdapter.obtainTexture(inputTexture.width, inputTexture.height)
    }
}
