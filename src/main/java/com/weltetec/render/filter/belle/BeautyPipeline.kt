/*
 * Produces a softened version of a frame in three steps: it blurs the frame in two separable
 * passes, mixes the original with the blur through a two-input filter, and then merges that mix
 * back over the original through a face mask. Each intermediate texture comes from the shared
 * FboAdapter and is recycled once the next pass has drawn from it, so only the returned texture
 * stays with the caller. The adapter and the mask generator are injected through setters and must
 * both be set before process runs.
 */
package com.weltetec.render.filter.belle

import app.filter.blur.GaussianBlur9Filter
import com.weltetec.render.aiprofile.MaskRenderer
import gl.FboAdapter
import gl.GLTexture
import gl.GlUtil
import filter.tone.VibranceFilter

class BeautyPipeline {
    private val blendFilter = VibranceFilter()
    private val blurFilter = GaussianBlur9Filter()
    private val mergeFilter = MaskMergeFilter()
    /**
     * Both lateinit fields must be set before use, or process throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fboAdapter: FboAdapter
    private lateinit var faceMaskGenerator: MaskRenderer

    init {
        blendFilter.setIntensity(1f)
    }

    private fun applyGaussianBlur(
        input: GLTexture,
        width: Int,
        height: Int,
        radius: Float,
    ): GLTexture {
        // Both targets are obtained up front: the first holds the first pass and is recycled
        // before returning, and the second is handed to the caller.
        val horizontalTex = fboAdapter.obtainTexture(width, height)
        val verticalTex = fboAdapter.obtainTexture(width, height)

        fboAdapter.attachTexture(horizontalTex)
        // Offsets are in texture-coordinate units. With height 1920 and radius 2, this pass steps
        // 2/1920 ≈ 0.00104 along y, and with width 1080 the next pass steps about 0.00185 along x.
        blurFilter.applyBlur(input.texture, 0f, radius / height)
        fboAdapter.unbind()

        fboAdapter.attachTexture(verticalTex)
        blurFilter.applyBlur(horizontalTex.texture, radius / width, 0f)
        fboAdapter.unbind()

        fboAdapter.recycleTexture(horizontalTex)
        return verticalTex
    }

    fun process(
        inputTexture: GLTexture,
        width: Int,
        height: Int,
        intensity: Float,
    ): GLTexture {
        val maskInput = faceMaskGenerator.renderMask("enbf.png", width, height)
        val blurredTex = applyGaussianBlur(inputTexture, width, height, 2.0f)

        val blendOutput = fboAdapter.obtainTexture(width, height).also {
            fboAdapter.attachTexture(it)
            blendFilter.draw(inputTexture.texture, blurredTex.texture, GlUtil.helper.getVertexBuffer(), GlUtil.helper.getTexCoordBuffer())
            fboAdapter.unbind()
            // The blur result is recycled only after unbind, because the draw above samples it.
            fboAdapter.recycleTexture(blurredTex)
        }

        val mergeOutput = fboAdapter.obtainTexture(width, height).also {
            fboAdapter.attachTexture(it)
            // maskChannel 3 makes channelMask select the mask's third component, and intensity is
            // passed through as the shader's strength uniform.
            mergeFilter.drawMerge(
                colorA = inputTexture.texture,
                colorB = blendOutput.texture,
                maskTex = maskInput.texture,
                intensity = intensity,
                maskChannel = 3
            )
            fboAdapter.unbind()
            fboAdapter.recycleTexture(blendOutput)
            fboAdapter.recycleTexture(maskInput)
        }

        return mergeOutput
    }

    fun setFaceMaskGenerator(faceMaskGenerator: MaskRenderer) {
        this.faceMaskGenerator = faceMaskGenerator
    }

    fun setFboAdapter(fboAdapter: FboAdapter) {
        this.fboAdapter = fboAdapter
    }

    /** 设置顶点和纹理坐标 */
    fun setGeometry(vertexes: FloatArray, textureCoords: FloatArray) {
        // Only the blur filter receives these coordinates; the blend draw uses the helper's shared
        // buffers instead.
        blurFilter.setVertexAndTextureCoords(vertexes, textureCoords)
    }

    /** 释放所有资源 */
    fun release() {
        blendFilter.release()
        blurFilter.release()
        mergeFilter.release()
    }
}
