/*
 * Draws one full-screen blur pass with a single shader program. Setters store the input, output,
 * radius, weights and per-sample step. Draw then attaches the output to the bound framebuffer,
 * clears it, binds the input on unit 0, uploads the uniforms and draws a four-vertex triangle
 * strip. After release the program id is 0, so draw must not be called again.
 */
package com.weltetec.render.filter

import android.opengl.GLES20
import com.dranonix.art.generator.cn.R
import gl.GLTexture
import gl.GlUtil

class GaussianBlurPass {
    private var program: Int

    private var inputTexture: GLTexture? = null
    private var outputTexture: GLTexture? = null

    private var blurRadius = 0
    private var weights: FloatArray? = null
    private var oneStepX = 0f
    private var oneStepY = 0f


    init {
        val vs = GlUtil.loadShaderFromRaw(R.raw.blur_vertex)
        val fs = GlUtil.loadShaderFromRaw(R.raw.blur_fragment)
        program = GlUtil.createProgram(vs, fs)
    }

    fun release() {
        GLES20.glDeleteProgram(program)
        program = 0
    }


    fun draw() {
        // With an output, the viewport matches its size and it becomes color attachment 0 of the
        // currently bound framebuffer, so a non-default framebuffer must be bound; without an
        // output, the current target and viewport are used.
        if (outputTexture != null) {
            val output = outputTexture as GLTexture
            GLES20.glViewport(0, 0, output.width, output.height)
            GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0, output.target,
                output.texture,
                0
            )
        }

        // Clearing to transparent black discards whatever the target held before.
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        GLES20.glUseProgram(program)

        var attributeHandle: Int = GLES20.glGetAttribLocation(program, "position")
        GLES20.glVertexAttribPointer(
            attributeHandle,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            GlUtil.getVertexBuffer()
        )
        GLES20.glEnableVertexAttribArray(attributeHandle)
        attributeHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")
        GLES20.glVertexAttribPointer(
            attributeHandle,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            GlUtil.getTexCoordBuffer()
        )
        // Without an input, the texture-coordinate attribute stays disabled and no sampler or
        // filtering setup happens.
        if (inputTexture != null) {
            GLES20.glEnableVertexAttribArray(attributeHandle)

            val inputTextureUniformHandle: Int =
                GLES20.glGetUniformLocation(program, "inputImageTexture")
            GLES20.glUniform1i(inputTextureUniformHandle, 0)

            val input = inputTexture as GLTexture
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(input.target, input.texture)

            // Linear filtering and edge clamping apply to the texture bound to GL_TEXTURE_2D on
            // unit 0; clamping makes taps past the border reuse the edge texel.
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR
            )
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE.toFloat()
            )
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE.toFloat()
            )
        }
        // GaussianBlurFilter zeroes one component of oneStep in each pass, so each pass samples
        // along a single axis.
        val oneStepHandle: Int = GLES20.glGetUniformLocation(program, "oneStep")
        GLES20.glUniform2f(oneStepHandle, oneStepX, oneStepY)
        val radiusHandle: Int = GLES20.glGetUniformLocation(program, "blurRadius")
        GLES20.glUniform1i(radiusHandle, blurRadius)
        if (weights != null) {
            val weightHandle: Int = GLES20.glGetUniformLocation(program, "weights")
            // 33 floats are always uploaded, so the array must hold at least 33 entries, even
            // though GaussianBlurFilter fills only the first radius + 1.
            GLES20.glUniform1fv(weightHandle, 33, weights, 0)
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    fun setBlurRadius(blurRadius: Int) {
        this.blurRadius = blurRadius
    }

    fun setInputTexture(texture: GLTexture?) {
        inputTexture = texture
    }


    fun setOutputTexture(texture: GLTexture?) {
        outputTexture = texture
    }


    fun setOneStepY(oneStepY: Float) {
        this.oneStepY = oneStepY
    }


    fun setOneStepX(oneStepX: Float) {
        this.oneStepX = oneStepX
    }


    fun setWeights(weights: FloatArray?) {
        this.weights = weights
    }
}
