/*
 * Applies a colour lookup table to the whole frame, then keeps that result only where a rendered
 * face mask allows, blending it over the original at the caller's intensity. Each step draws into
 * a fresh texture from the shared FboAdapter. Each intermediate is released once the next step has
 * read it. The lookup, merge and show programs are created lazily on first use. The cached LUT
 * stays loaded until release. The mask generator and adapter must be injected through the setters
 * before process runs.
 */
package com.weltetec.render.filter.belle

import android.graphics.Bitmap
import com.weltetec.render.aiprofile.MaskRenderer
import com.weltetec.render.helper.ReleaseHelper
import com.weltetec.render.shader.ShowProgram
import gl.FboAdapter
import gl.GLTexture
import gl.GlUtil

/**
 * 面部美化滤镜
 */
class BeautyFaceFilter {

    /**
     * Both lateinit fields must be set through their setters before process; reading either one
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var faceMaskGenerator: MaskRenderer
    private lateinit var fboAdapter: FboAdapter

    private var lutFilter: LookupFilter? = null

    private var maskMergeFilter: MaskMergeFilter? = null
    private var shaderRenderer: ShowProgram? = null

    /**
     * loadLutTexture overwrites this on the first load, from whether the LUT source exists. It is
     * then passed to every lookup draw.
     */
    private var lutAlphaEnabled = true
    // 为 true 时对面部遮罩做 Y 翻转
    private var faceMaskEnabled = false

    /**
     * Loaded once and kept until release; loadLutTexture hands out retained references to it.
     */
    private var lutTexture: GLTexture? = null


    private fun generateFaceMask(width: Int, height: Int): GLTexture {
        var faceMask = faceMaskGenerator.renderMask("setf.png", width, height)
        if (!faceMaskEnabled) {
            return faceMask
        }
        // With the flip on, the mask is redrawn flipped into a new texture and the unflipped one
        // is released, so in both branches the caller receives exactly one texture to release.
        if (shaderRenderer == null) {
            shaderRenderer = ShowProgram()
        }
        val temp = fboAdapter.createTexture(width, height)
        fboAdapter.attach(temp)
        shaderRenderer!!.drawFrame(faceMask.texture, null, GlUtil.helper.getFlipYTranslateMatrix())
        fboAdapter.unbind()
        faceMask.release()
        faceMask = temp
        return faceMask
    }

    private fun applyLut(input: GLTexture, lut: GLTexture, width: Int, height: Int, intensity: Float): GLTexture {
        if (lutFilter == null) {
            lutFilter = LookupFilter()
        }
        // The returned texture belongs to the caller, which must release it.
        val output = fboAdapter.createTexture(width, height)
        fboAdapter.attach(output)
        lutFilter?.drawLookup(input.texture, lut.texture, intensity, -0.05f, lutAlphaEnabled)
        fboAdapter.unbind()
        return output
    }

    private fun mergeMask(input0: GLTexture, input1: GLTexture, mask: GLTexture, width: Int, height: Int, intensity: Float): GLTexture {
        if (maskMergeFilter == null) {
            maskMergeFilter = MaskMergeFilter()
        }
        val output = fboAdapter.createTexture(width, height)
        fboAdapter.attach(output)
        maskMergeFilter!!.drawMerge(input0.texture, input1.texture, mask.texture, intensity, 1)
        fboAdapter.unbind()
        return output
    }

    private fun loadLutTexture(): GLTexture {
        if (lutTexture == null) {
            val bitmap: Bitmap = GlUtil.helper.loadRenderBitmap("shader/texture/anti_red_lut.jpg")
            // This is evaluated only inside the null check, so it reflects the first load only.
            lutAlphaEnabled = GlUtil.helper.hasRenderSource("shader/texture/anti_red_lut.jpg")
            lutTexture = GLTexture(bitmap)
        }
        // Each call adds a retain, so each caller must release once; the cached reference itself
        // stays held until release().
        return lutTexture!!.retain()
    }

    fun process(input: GLTexture, width: Int, height: Int, intensity: Float): GLTexture {
        // The LUT must load before applyLut so that lutAlphaEnabled is already set on the first
        // frame.
        val lut = loadLutTexture()
        // The lookup runs at full strength; the caller's intensity is used only in the mask merge
        // below.
        val lutApplied = applyLut(input, lut, width, height, 1f)
        lut.release()

        val faceMask = generateFaceMask(width, height)
        // The input stays owned by the caller and is not released here; only the lookup result and
        // the mask are released, and the merged texture goes to the caller.
        val merged = mergeMask(input, lutApplied, faceMask, width, height, intensity)
        lutApplied.release()
        faceMask.release()
        return merged
    }


    fun release() {
        // Releases the cached LUT and the merge and lookup filters through ReleaseHelper.
        lutTexture = ReleaseHelper.releaseAndNullify(lutTexture) { release() }
        maskMergeFilter = ReleaseHelper.releaseAndNullify(maskMergeFilter) { release() }
        lutFilter = ReleaseHelper.releaseAndNullify(lutFilter) { release() }
    }

    fun setFaceMaskGenerator(faceMaskGenerator: MaskRenderer) {
        this.faceMaskGenerator = faceMaskGenerator
    }

    fun setFboAdapter(fboAdapter: FboAdapter) {
        this.fboAdapter = fboAdapter
    }
}
