/*
 * Draws one stored texture through color_color_mask_fs.glsl; setTexture(Int) only records the id,
 * which onPreDraw binds as inputImageTexture on unit 0.
 */
package com.weltetec.render.filter.skin

import com.weltetec.render.filter.BaseFilter

class ColorColorMaskFilter : BaseFilter("color_color_mask_fs.glsl") {
    private var texture = 0

    override fun onPreDraw() {
        super.onPreDraw()
        setTexture("inputImageTexture", texture, 0)
    }

    fun setTexture(texture: Int) {
        this.texture = texture
    }
}
