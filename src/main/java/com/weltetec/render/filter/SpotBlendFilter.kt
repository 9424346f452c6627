/*
 * Draws the textures passed as src, blur1, blur2, mask and skin on units 0 to 4 in one pass;
 * program must be non-null when renderBlend runs.
 */
package com.weltetec.render.filter

import gl.GLTexture

class SpotBlendFilter : BaseFilter("sep_even_blend.fsh") {
    fun renderBlend(
        src: GLTexture, blur1: GLTexture, blur2: GLTexture,
        mask: GLTexture, skin: GLTexture
    ) {
        program!!.use()
        setTexture("inputImageTexture", src.texture, 0)
        setTexture("inputImageTexture2", blur1.texture, 1)
        setTexture("inputImageTexture3", blur2.texture, 2)
        setTexture("inputImageTexture4", mask.texture, 3)
        setTexture("inputImageTexture5", skin.texture, 4)
        super.draw()
    }
}
