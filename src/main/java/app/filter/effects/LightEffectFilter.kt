package app.filter.effects

import com.weltetec.render.filter.BaseFilter

/**
 * This filter is built from a named shader file; GlowPipeline.release() frees it.
 */
class LightEffectFilter : BaseFilter("light_effect.fsh")
