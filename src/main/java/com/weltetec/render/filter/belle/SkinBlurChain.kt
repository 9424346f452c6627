/*
 * Produces a skin-smoothed texture from one input through five passes. process blurs at full size,
 * then runs a blend-blur and another two-direction blur at a size shrunk by the face-derived
 * smoothScale. It then mixes the full-size blur with that result through the tone-curve pass,
 * using the detail offset. Every intermediate comes from the FBO adapter and is detached after its
 * last read, so only the returned texture stays with the caller. setFboAdapter must run first.
 */
package com.weltetec.render.filter.belle

import android.graphics.RectF
import app.filter.blur.BaseQuadFilter
import app.filter.blur.GaussianBlurFilter
import face.BlendBlurFilter
import face.SharpenBlurFilter
import app.filter.blur.GaussianBlur9Filter as SharpenPassFilter
import gl.FboAdapter
import gl.GLTexture
import kotlin.math.max
import kotlin.math.min

class SkinBlurChain {
    private var detailAmount = 0.0f
    private lateinit var fboAdapter: FboAdapter
    /**
     * lowLevel and highLevel are fed to the tone-curve pass as its sharpen strength and blur
     * alpha, and nothing in this class changes them.
     */
    private var highLevel = 1.0f
    private var lowLevel = 0.3f
    private var smoothAmount = 0.0f
    private val gaussianPass = BaseQuadFilter()
    private val blendBlurPass = BlendBlurFilter()
    private val sharpenPass = SharpenPassFilter()
    private val boxPass = GaussianBlurFilter()
    private val toneCurvePass = SharpenBlurFilter()

    private fun blurGaussian(
        srcTex: GLTexture,
        width: Int,
        height: Int,
        pixelOffset: Float
    ): GLTexture {
        // Runs a vertical pass into tmp1 and then a horizontal pass into tmp2, with offsets
        // counted in pixels of width x height. tmp2 is returned for the caller to detach.
        val tmp1 = fboAdapter.obtainTexture(width, height)
        val tmp2 = fboAdapter.obtainTexture(width, height)
        fboAdapter.attach(tmp1)
        sharpenPass.applyBlur(srcTex.texture, 0.0f, pixelOffset / height)
        fboAdapter.unbind()
        fboAdapter.attach(tmp2)
        sharpenPass.applyBlur(tmp1.texture, pixelOffset / width, 0.0f)
        fboAdapter.unbind()
        fboAdapter.detach(tmp1)
        return tmp2
    }

    private fun blurBlend(
        srcTex: GLTexture,
        width: Int,
        height: Int,
        pixelOffset: Float
    ): GLTexture {
        val tmp1 = fboAdapter.obtainTexture(width, height)
        val tmp2 = fboAdapter.obtainTexture(width, height)
        fboAdapter.attach(tmp1)
        // srcTex may be larger than width x height, in which case it is sampled down into the
        // smaller targets.
        gaussianPass.applyBlur(srcTex.texture, 0.0f, pixelOffset / height)
        fboAdapter.unbind()
        fboAdapter.attach(tmp2)
        // Unlike the other blurs, this second step mixes the source with its vertical blur using
        // the horizontal offset, instead of blurring tmp1 again.
        blendBlurPass.blend(srcTex.texture, tmp1.texture, pixelOffset / width, 0.0f)
        fboAdapter.unbind()
        fboAdapter.detach(tmp1)
        return tmp2
    }

    private fun blurBox(
        srcTex: GLTexture,
        width: Int,
        height: Int,
        pixelOffset: Float
    ): GLTexture {
        val tmp1 = fboAdapter.obtainTexture(width, height)
        val tmp2 = fboAdapter.obtainTexture(width, height)
        fboAdapter.attach(tmp1)
        boxPass.applyBlur(srcTex.texture, 0.0f, pixelOffset / height)
        fboAdapter.unbind()
        fboAdapter.attach(tmp2)
        boxPass.applyBlur(tmp1.texture, pixelOffset / width, 0.0f)
        fboAdapter.unbind()
        fboAdapter.detach(tmp1)
        return tmp2
    }

    private fun blendTextures(
        tex1: GLTexture,
        tex2: GLTexture,
        width: Int,
        height: Int,
        pixelOffset: Float
    ): GLTexture {
        // Dividing pixelOffset by each dimension gives the per-axis texel step for the tone-curve
        // pass.
        val target = fboAdapter.obtainTexture(width, height)
        fboAdapter.attach(target)
        toneCurvePass.setSharpenStrength(lowLevel)
        toneCurvePass.setBlurAlpha(highLevel)
        toneCurvePass.applyFilter(
            tex1.texture,
            tex2.texture,
            pixelOffset / width,
            pixelOffset / height
        )
        fboAdapter.unbind()
        return target
    }

    fun release() {
        gaussianPass.release()
        blendBlurPass.release()
        sharpenPass.release()
        boxPass.release()
        toneCurvePass.release()
    }

    fun process(
        inputTexture: GLTexture,
        width: Int,
        height: Int,
        faceRect: RectF
    ): GLTexture {
        // Take a 1080x1920 frame with a 540x960 face: 540/1080*1920 = 960 and 960/1920*1080 = 540,
        // so shortSide = 540. With smoothAmount 6, smoothScale = max(1, 6*540/1080) = 3, giving a
        // 360x640 working size. With detailAmount 0.3, detailScale = max(1, 1.8*0.5) = 1.
        val shortSide =
            min(faceRect.width() / width.toFloat() * height, faceRect.height() / height.toFloat() * width)
        val smoothScale = max(1.0f, max(1.0f, smoothAmount) * shortSide / 1080.0f)
        val detailScale = max(1.0f, max(1.0f, smoothAmount * detailAmount) * shortSide / 1080.0f)
        val scaledWidth: Int
        val scaledHeight: Int
        // The 1.01 margin keeps scales only slightly above 1 from shrinking the working size.
        if (smoothScale > 1.01f) {
            scaledWidth = (width.toFloat() / smoothScale).toInt()
            scaledHeight = (height.toFloat() / smoothScale).toInt()
        } else {
            scaledWidth = width
            scaledHeight = height
        }
        // The full-size box blur is kept alive until the final mix, which reads it again.
        val boxed = blurBox(inputTexture, width, height, 1.0f)
        val blended = blurBlend(boxed, scaledWidth, scaledHeight, 1.0f)
        val gaussian = blurGaussian(blended, scaledWidth, scaledHeight, 1.0f)
        // The blend-blur output is no longer needed once the Gaussian pass has read it.
        fboAdapter.detach(blended)
        // detailScale becomes the pixel offset of the tone-curve mix, which runs at full frame
        // size.
        val result = blendTextures(boxed, gaussian, width, height, detailScale)
        fboAdapter.detach(boxed)
        fboAdapter.detach(gaussian)
        return result
    }

    fun setSmoothAmount(amount: Float) {
        smoothAmount = amount
    }

    fun setFboAdapter(fboAdapter: FboAdapter) {
        this.fboAdapter = fboAdapter
    }

    fun setDetailAmount(amount: Float) {
        detailAmount = amount
    }

    /**
     * Gives all five passes the same vertex and texture coordinates.
     */
    fun setCoordinates(vertexes: FloatArray, textureCoords: FloatArray) {
        gaussianPass.setVertexCoords(vertexes)
        gaussianPass.setTextureCoords(textureCoords)
        blendBlurPass.setVertexCoords(vertexes)
        blendBlurPass.setTextureCoords(textureCoords)
        sharpenPass.setVertexCoords(vertexes)
        sharpenPass.setTextureCoords(textureCoords)
        boxPass.setVertexCoords(vertexes)
        boxPass.setTextureCoords(textureCoords)
        toneCurvePass.setVertexCoords(vertexes)
        toneCurvePass.setTextureCoords(textureCoords)
    }
}
