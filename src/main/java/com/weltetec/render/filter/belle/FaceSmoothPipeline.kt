/*
 * Smooths skin by running the input through SkinBlurChain, then mixing the original and smoothed
 * images through a rendered mask into a fresh texture taken from the FBO adapter. Both
 * setFboAdapter and setFaceMaskGenerator must run before process, because their fields are
 * lateinit.
 */
package com.weltetec.render.filter.belle

import android.graphics.RectF
import com.weltetec.render.aiprofile.MaskRenderer
import gl.FboAdapter
import gl.GLTexture

class FaceSmoothPipeline {
    private lateinit var fboAdapter: FboAdapter
    private lateinit var faceMaskGenerator: MaskRenderer
    private val smoothChain = SkinBlurChain()
    private val blendChain = MaskMergeFilter()
    private val sharpenChain = BeautyMaskMergeFilter()

    fun release() {
        smoothChain.release()
        blendChain.release()
    }

    fun process(
        texture: GLTexture,
        width: Int,
        height: Int,
        rect: RectF?,
        strength: Float
    ): GLTexture {
        val maskTex = faceMaskGenerator.renderMask("setf.png", width, height)
        // The adapter and both amounts are pushed into the chain on every call, before it renders.
        smoothChain.setFboAdapter(fboAdapter)
        smoothChain.setSmoothAmount(6.0f)
        smoothChain.setDetailAmount(0.3f)
        // A null rect throws here, before any drawing happens.
        val smoothed = smoothChain.process(texture, width, height, rect!!)
        val target = fboAdapter.obtainTexture(width, height)
        fboAdapter.attach(target)
        // Mixes the original and smoothed images through the mask at the given strength. The
        // target is returned for the caller to release, while the mask and the smoothed texture
        // are freed just below.
        blendChain.drawMerge(texture.texture, smoothed.texture, maskTex.texture, strength, 1)
        fboAdapter.unbind()
        maskTex.release()
        smoothed.release()
        return target
    }

    fun setFaceMaskGenerator(faceMaskGenerator: MaskRenderer?) {
        this.faceMaskGenerator = faceMaskGenerator!!
    }

    fun setFboAdapter(fboAdapter: FboAdapter) {
        this.fboAdapter = fboAdapter
    }

    fun setCoordinates(vertexes: FloatArray, textureCoords: FloatArray) {
        smoothChain.setCoordinates(vertexes, textureCoords)
    }
}
