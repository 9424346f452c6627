/*
 * Render settings for a filter: exposure, a mutable LUT path and intensity.
 */
package com.weltetec.render.bean

data class Filter2State(
    val exposure: Float = -0.05f,
    var lutPath: String = "",
    val intensity: Float = 0f
) : RenderState()
