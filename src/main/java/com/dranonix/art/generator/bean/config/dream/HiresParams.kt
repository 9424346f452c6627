/*
 * Carries denoising strength, upscale factor and upscaler name, with two presets that differ only
 * in the upscaler string.
 */
package com.dranonix.art.generator.bean.config.dream

data class HiresParams(
    val denoising_strength: Float = 0.3f,
    val hires_upscale: Float = 1.5f,
    val hires_upscaler: String = ""
) {
    companion object {
        val HIRES_PARAMS_1 = HiresParams(0.3f, 1.5f, "R-ESRGAN 4x+ Anime6B")
        val HIRES_PARAMS_2 = HiresParams(0.3f, 1.5f, "R-ESRGAN 4x+")
    }
}
