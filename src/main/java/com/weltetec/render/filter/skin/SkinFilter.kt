/*
 * Applies a skin-tone adjustment to a GL texture by chaining offscreen passes. Each pass obtains a
 * texture from the shared FboAdapter, attaches it, draws one filter into it and unbinds. Each
 * intermediate is released once the next pass has consumed it. setFboAdapter and setMode must both
 * be called before render, since the adapter and mode are lateinit and setMode is where the
 * filters and lookup textures are created. The mode picks either a white-balance path driven by a
 * lookup texture or a skin-colour path driven by masks, and the variant adds or selects extra
 * passes.
 */
package com.weltetec.render.filter.skin

import android.opengl.GLES20
import com.weltetec.render.helper.ReleaseHelper
import gl.FboAdapter
import gl.GLTexture
import gl.GlUtil
import kotlin.math.abs

class SkinFilter {
    private var blurFilter: SkinSmoothProcessor? = null
    private var blendFilter: MaskBlendFilter? = null

    private var colorAdjustFilter: SkinMaskFilter? = null
    private var colorMatrixFilter: SkinMaskColorFilter? = null
    private var smoothFilter: ColorColorMaskFilter? = null
    private var toneFilter: SkinMixFilter? = null

    // wb skin
    private var wbBlendFilter: SkinLutFilter? = null
    private var wbSmoothFilter: ColdWhiteDiffFilter? = null
    private var wbFilter: GoldenBlackDiffFilter? = null
    enum class Mode {
        MODE_WB,
        MODE_SKIN_WB,
        MODE_SKIN_COLOR
    }
    private lateinit var fboAdapter: FboAdapter
    private lateinit var mode: Mode
    private var variant = 0
    private var intensity = 0f
    private var rgbFactors = FloatArray(3)
    private var textureUnit = 0

    // [0] cold white texture, [1] black golden texture
    private val lutTextureIds = intArrayOf(-1, -1)
    fun setFboAdapter(fboAdapter: FboAdapter) {
        this.fboAdapter = fboAdapter
    }

    fun setTextureUnit(unit: Int) {
        textureUnit = unit
    }

    fun setMode(mode: Mode, variant: Int) {
        this.mode = mode
        this.variant = variant
        // Filters are created only when missing, so switching modes keeps the ones already built;
        // the blend, tone and blur filters are created for every mode.
        ensureFilters(mode)
    }

    fun setIntensity(v: Float) {
        intensity = v
    }

    private fun ensureFilters(mode: Mode) {
        when (mode) {
            Mode.MODE_SKIN_WB, Mode.MODE_WB -> {
                if (wbSmoothFilter == null) wbSmoothFilter = ColdWhiteDiffFilter()
                if (wbFilter == null) wbFilter = GoldenBlackDiffFilter()
                if (wbBlendFilter == null) wbBlendFilter = SkinLutFilter()
            }
            Mode.MODE_SKIN_COLOR -> {
                if (smoothFilter == null) smoothFilter = ColorColorMaskFilter()
                if (colorMatrixFilter == null) colorMatrixFilter = SkinMaskColorFilter()
                if (colorAdjustFilter == null) colorAdjustFilter = SkinMaskFilter()
            }
            else -> {}
        }
        if (blendFilter == null) blendFilter = MaskBlendFilter()
        if (toneFilter == null) toneFilter = SkinMixFilter()
        if (blurFilter == null) blurFilter = SkinSmoothProcessor().apply { setScale(8.0f) }
        // Both lookup textures are loaded whatever the mode, including the skin-colour mode that
        // never reads them.
        loadTextures()
    }

    private fun loadTextures() {
        // -1 marks a texture not yet loaded; if the bitmap can't be loaded the entry stays -1 and
        // the next setMode tries again.
        if (lutTextureIds[0] == -1) {
            val coldWhiteBitmap = GlUtil.loadRenderBitmap("shader/texture/cold_white.jpg")
            if (coldWhiteBitmap != null) {
                lutTextureIds[0] = GlUtil.createTexture(coldWhiteBitmap)
                // The bitmap is recycled once uploaded, as only the texture id is kept.
                coldWhiteBitmap.recycle()
            }
        }
        if (lutTextureIds[1] == -1) {
            val blackGoldenBitmap = GlUtil.loadRenderBitmap("shader/texture/black_golden.jpg")
            if (blackGoldenBitmap != null) {
                lutTextureIds[1] = GlUtil.createTexture(blackGoldenBitmap)
                blackGoldenBitmap.recycle()
            }
        }
    }

    /**
     * Releases every filter and both lookup textures and resets the ids to -1, so a later setMode
     * rebuilds everything; mode and adapter are left set.
     */
    fun release() {
        toneFilter = ReleaseHelper.releaseAndNullify(toneFilter) { release() }
        smoothFilter = ReleaseHelper.releaseAndNullify(smoothFilter) { release() }
        colorMatrixFilter = ReleaseHelper.releaseAndNullify(colorMatrixFilter) { release() }
        blendFilter = ReleaseHelper.releaseAndNullify(blendFilter) { release() }
        blurFilter = ReleaseHelper.releaseAndNullify(blurFilter) { release() }
        colorAdjustFilter = ReleaseHelper.releaseAndNullify(colorAdjustFilter) { release() }
        wbSmoothFilter = ReleaseHelper.releaseAndNullify(wbSmoothFilter) { release() }
        wbFilter = ReleaseHelper.releaseAndNullify(wbFilter) { release() }
        wbBlendFilter = ReleaseHelper.releaseAndNullify(wbBlendFilter) { release() }
        GLES20.glDeleteTextures(2, lutTextureIds, 0)
        lutTextureIds[0] = -1
        lutTextureIds[1] = -1
    }

    fun render(inputTexture: GLTexture, width: Int, height: Int): GLTexture {
        // The input is retained so that the release of currentTexture in each branch balances it;
        // later passes still read the input's own texture through inputTexture.
        var currentTexture = inputTexture.retain()
        when (mode) {
            Mode.MODE_SKIN_WB, Mode.MODE_WB -> {
                var maskTexture = fboAdapter.obtainTexture(width, height)
                fboAdapter.attach(maskTexture)
                // Above 0.5 the cold-white difference mask is drawn, otherwise the golden-black
                // one, matching the lookup texture chosen below.
                if (intensity > 0.5f) wbSmoothFilter!!.draw(currentTexture.texture) else wbFilter!!.draw(currentTexture.texture)
                fboAdapter.unbind()
                currentTexture.release()
                // MODE_SKIN_WB additionally passes the mask through the blend filter on the
                // configured texture unit before it is used.
                if (mode == Mode.MODE_SKIN_WB) {
                    val blended = fboAdapter.obtainTexture(width, height)
                    fboAdapter.attach(blended)
                    blendFilter!!.setTextures(maskTexture.texture, textureUnit)
                    blendFilter!!.draw()
                    fboAdapter.unbind()
                    maskTexture.release()
                    maskTexture = blended
                }
                // Variant 1 softens the mask with the blur processor, which draws through the same
                // adapter; other variants use the mask as is.
                if (variant == 1) {
                    blurFilter!!.setFboAdapter(fboAdapter)
                    val blurred = blurFilter!!.smooth(maskTexture, width, height)
                    maskTexture.release()
                    maskTexture = blurred
                }
                currentTexture = fboAdapter.obtainTexture(width, height)
                fboAdapter.attach(currentTexture)
                val lutTextureId = lutTextureIds[if (intensity > 0.5f) 0 else 1]
                // Strength is abs(intensity*4 - 2): 0 or 1 gives 2, 0.75 gives 1 and 0.5 gives 0,
                // so the effect grows toward either end of the range while the lookup texture
                // picks the direction.
                wbBlendFilter!!.draw(inputTexture.texture, lutTextureId, maskTexture.texture, abs(intensity * 4 - 2))
                fboAdapter.unbind()
                maskTexture.release()
            }
            Mode.MODE_SKIN_COLOR -> {
                // Variant 0 draws one mask with the hue from rgbFactors[0] and luminance 0, then
                // mixes it with the input at the set intensity; the safe calls skip a pass if its
                // filter is missing.
                currentTexture = if (variant == 0) {
                    val mask = fboAdapter.obtainTexture(width, height)
                    fboAdapter.attach(mask)
                    colorAdjustFilter?.run {
                        setSkinHue(rgbFactors[0])
                        setLum(0f)
                        setTextures(inputTexture.texture, textureUnit)
                        draw()
                    }
                    fboAdapter.unbind()
                    val result = fboAdapter.obtainTexture(width, height)
                    fboAdapter.attach(result)
                    toneFilter?.run {
                        setSkinStrength(intensity)
                        setTextures(inputTexture.texture, mask.texture)
                        draw()
                    }
                    fboAdapter.unbind()
                    mask.release()
                    currentTexture.release()
                    result
                } else {
                    val mask1 = fboAdapter.obtainTexture(width, height)
                    fboAdapter.attach(mask1)
                    smoothFilter!!.setTexture(inputTexture.texture)
                    smoothFilter!!.draw()
                    fboAdapter.unbind()
                    val mask2 = fboAdapter.obtainTexture(width, height)
                    fboAdapter.attach(mask2)
                    blendFilter!!.setTextures(mask1.texture, textureUnit)
                    blendFilter!!.draw()
                    fboAdapter.unbind()
                    mask1.release()
                    blurFilter!!.setFboAdapter(fboAdapter)
                    val mask3 = blurFilter!!.smooth(mask2, width, height)
                    mask2.release()
                    val mask4 = fboAdapter.obtainTexture(width, height)
                    fboAdapter.attach(mask4)
                    colorMatrixFilter!!.setHsl(rgbFactors)
                    colorMatrixFilter!!.setTextures(inputTexture.texture, mask3.texture)
                    colorMatrixFilter!!.draw()
                    fboAdapter.unbind()
                    mask3.release()
                    val result2 = fboAdapter.obtainTexture(width, height)
                    fboAdapter.attach(result2)
                    toneFilter!!.setSkinStrength(intensity)
                    toneFilter!!.setTextures(inputTexture.texture, mask4.texture)
                    toneFilter!!.draw()
                    fboAdapter.unbind()
                    mask4.release()
                    currentTexture.release()
                    result2
                }
            }
            else -> {}
        }
        // The returned texture comes from the adapter and is owned by the caller, who must release
        // it.
        return currentTexture
    }

    companion object
}
