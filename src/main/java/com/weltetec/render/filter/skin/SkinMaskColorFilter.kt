/*
 * Sends two textures and a three-component hsl uniform to skin_mask_color_filter.glsl; setters
 * only store the values, which onPreDraw uploads.
 */
package com.weltetec.render.filter.skin

import com.weltetec.render.filter.BaseFilter
import com.weltetec.render.filter.DrawableFilter

class SkinMaskColorFilter : BaseFilter("skin_mask_color_filter.glsl") {
    private var texture = 0
    private var texture2 = 0
    /**
     * Defaults to zeros; setHsl keeps the caller's array by reference, so later edits to it show
     * up on the next draw.
     */
    private var hsl = FloatArray(3)

    override fun onPreDraw() {
        super.onPreDraw()
        setTexture("inputImageTexture", texture, 0)
        setTexture("inputImageTexture2", texture2, 1)
        setUniform("hsl", DrawableFilter.type3f, hsl)
    }

    fun setHsl(hsv: FloatArray) {
        this.hsl = hsv
    }

    fun setTextures(texture: Int, texture2: Int) {
        this.texture = texture
        this.texture2 = texture2
    }
}
