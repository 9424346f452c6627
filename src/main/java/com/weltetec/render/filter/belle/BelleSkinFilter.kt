/*
 * Smooths skin in an image and blends the result back through a face mask. process renders a skin
 * mask and draws the smoothed image into a pooled texture. It then merges the original and
 * smoothed images through a second mask into another pooled texture, which it returns. The
 * intermediate textures go back to the FboAdapter. setFaceMaskGenerator and setFboAdapter must be
 * called before process, or the lateinit reads throw.
 */
package com.weltetec.render.filter.belle

import com.weltetec.render.aiprofile.MaskRenderer
import com.weltetec.render.filter.skin.SkinIntensityFilter
import gl.FboAdapter
import gl.GLTexture

class BelleSkinFilter {

    private val skinSmoothProcessor = SkinIntensityFilter()
    private val skinBlender = MaskMergeFilter()
    /**
     * Set only through setFaceMaskGenerator; passing a null renderer there throws at the !!
     * instead of storing null.
     */
    private lateinit var faceMaskGenerator: MaskRenderer
    private lateinit var fboAdapter: FboAdapter

    /**
     * Smoothing stays at intensity 0 until process sets the caller's value.
     */
    init {
        skinSmoothProcessor.setIntensity(0f)
    }

    fun release() {
        skinSmoothProcessor.release()
        skinBlender.release()
    }

    /**
     * @return 从fboAdapter获取的纹理
     */
    fun process(
        inputTexture: GLTexture,
        width: Int, height: Int,
        intensity: Float
    ): GLTexture {
        //生成美肤处理前的皮肤蒙层
        val skinMask = faceMaskGenerator.renderMask("skin_texture2.png", width, height)

        // 对皮肤平滑处理
        val scaledSkinTexture = fboAdapter.obtainTexture(width, height)
        fboAdapter.setRenderTarget(scaledSkinTexture)
        skinSmoothProcessor.setIntensity(intensity)
        skinSmoothProcessor.renderWithTextures(inputTexture.texture, skinMask.texture)
        fboAdapter.clearRenderTarget()
        fboAdapter.recycleTexture(skinMask)

        // 使用face mask 7对原图和美肤处理的图做融合
        val faceMask = faceMaskGenerator.renderMask("face_mask_7.png", width, height)

        val render = fboAdapter.obtainTexture(width, height)
        fboAdapter.setRenderTarget(render)
        skinBlender.drawMergeFlag(
            inputTexture.texture,
            scaledSkinTexture.texture,
            faceMask.texture,
            1f,
            false
        )
        fboAdapter.clearRenderTarget()
        fboAdapter.recycleTexture(scaledSkinTexture)
        fboAdapter.recycleTexture(faceMask)
        return render
    }

    fun setFaceMaskGenerator(renderer: MaskRenderer?) {
        faceMaskGenerator = renderer!!
    }

    fun setFboAdapter(fboAdapter: FboAdapter) {
        this.fboAdapter = fboAdapter
    }

    /**
     * These coordinates reach only the smoothing filter, not the merge filter.
     */
    fun setCoordinates(vertexes: FloatArray, textureCoords: FloatArray) {
        skinSmoothProcessor.setVertexAndTextureCoords(vertexes, textureCoords)
    }
}
