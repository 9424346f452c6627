/*
 * Renders with a fragment shader loaded from a raw resource, which takes two textures plus
 * intensity and exposure values.
 */
package com.weltetec.render.filter

import com.dranonix.art.generator.cn.R
import gl.GlUtil

class BlendFilter : DrawableFilter(DrawableFilter.vertexShader, GlUtil.loadShaderFromRaw(R.raw.exposure), false) {
    private var intensity = 0f
    private var exposure = 0f
    private var first = -1
    private var second = -1

    override fun onPreDraw() {
        setTexture("inputImageTexture", first, 0)
        setTexture("inputImageTexture2", second, 1)
        setUniform("intensity", DrawableFilter.type1f, intensity)
        setUniform("exposure", DrawableFilter.type1f, exposure)
    }

    /**
     * Values are stored before draw so that the onPreDraw override finds them; first and second
     * stay -1 until this has run once.
     */
    fun renderExposure(first: Int, second: Int, intensity: Float, exposure: Float) {
        this.first = first
        this.second = second
        this.intensity = intensity
        this.exposure = exposure
        super.draw()
    }
}
