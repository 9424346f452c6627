/*
 * Draws two textures on units 0 and 1 with a skinStrength float through skin_mix_filter.glsl; all
 * three are stored by setters and uploaded in onPreDraw.
 */
package com.weltetec.render.filter.skin

import com.weltetec.render.filter.BaseFilter
import com.weltetec.render.filter.DrawableFilter

class SkinMixFilter : BaseFilter("skin_mix_filter.glsl") {

    private var texture = 0
    private var texture2 = 0
    /**
     * Starts at 0, so until setSkinStrength is called the shader receives a strength of zero.
     */
    private var skinStrength = 0F

    override fun onPreDraw() {
        super.onPreDraw()

        setTexture("inputImageTexture", texture, 0)
        setTexture("inputImageTexture2", texture2, 1)
        setUniform("skinStrength", DrawableFilter.type1f, skinStrength)
    }

    fun setSkinStrength(skinStrength: Float) {
        this.skinStrength = skinStrength
    }

    fun setTextures(texture: Int, texture2: Int) {
        this.texture = texture
        this.texture2 = texture2
    }
}
