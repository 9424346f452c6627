/*
 * Feeds two textures and the skinHue, lum and beta floats to skin_mask_2_filter.glsl; the setters
 * only record values, which onPreDraw uploads before each draw.
 */
package com.weltetec.render.filter.skin

import com.weltetec.render.filter.BaseFilter
import com.weltetec.render.filter.DrawableFilter

class SkinMaskFilter : BaseFilter("skin_mask_2_filter.glsl") {
    private var texture = 0
    private var texture2 = 0
    /**
     * Defaults are skinHue 0, lum 1 and beta 0, sent as they are if no setter runs before drawing.
     */
    private var skinHue = 0f
    private var lum = 1f
    private var beta = 0f

    override fun onPreDraw() {
        super.onPreDraw()
        setTexture("inputImageTexture", texture, 0)
        setTexture("inputImageTexture2", texture2, 1)
        setUniform("skinHue", DrawableFilter.type1f, skinHue)
        setUniform("lum", DrawableFilter.type1f, lum)
        setUniform("beta", DrawableFilter.type1f, beta)
    }

    fun setSkinHue(skinHue: Float) {
        this.skinHue = skinHue
    }

    fun setLum(lum: Float){
        this.lum = lum
    }

    fun setTextures(texture: Int, texture2: Int) {
        this.texture = texture
        this.texture2 = texture2
    }
}
