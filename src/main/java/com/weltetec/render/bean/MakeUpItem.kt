/*
 * One makeup layer: mode, up to two images, blend, two intensities and tex, all mutable.
 */
package com.weltetec.render.bean

data class MakeUpItem(
    var mode: String? = null,
    var image: String? = null,
    var image2: String? = null,
    var blend: String? = null,
    var intensity: Float = 0f,
    var warpIntensity: Float = 0f,
    var tex: String? = null
)
