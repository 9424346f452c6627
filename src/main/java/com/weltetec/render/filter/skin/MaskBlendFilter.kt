/*
 * Draws a base texture on unit 0 together with a mask texture on unit 1 through
 * mask_blend_filter_fs.glsl.
 */
package com.weltetec.render.filter.skin

import com.weltetec.render.filter.BaseFilter

class MaskBlendFilter : BaseFilter("mask_blend_filter_fs.glsl") {
    private var baseTexture = 0
    private var maskTexture = 0

    override fun onPreDraw() {
        super.onPreDraw()
        setTexture("inputImageTexture", baseTexture, 0)
        setTexture("inputImageTexture2", maskTexture, 1)
    }

    /**
     * Only stores both ids; they are bound at the next onPreDraw.
     */
    fun setTextures(baseTexture: Int, maskTexture: Int) {
        this.baseTexture = baseTexture
        this.maskTexture = maskTexture
    }
}
