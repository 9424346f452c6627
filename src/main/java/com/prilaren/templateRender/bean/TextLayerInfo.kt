/*
 * Holds the mutable settings for one text layer: its text, font, colours, stroke, spacing, shadow
 * and an optional bottom image, in addition to whatever BaseLayerInfo supplies.
 */
package com.prilaren.templateRender.bean

import decode.MediaInfo

/**
 * The generated equals and hashCode compare bottomImageInsets by array reference, not by its
 * contents.
 */
data class TextLayerInfo(
    var text: String = "",
    var textAlignment: Int = 0,
    var fontPath: String? = "",
    var textColorHexString: String? = null,
    var strokeColorHexString: String? = null,
    var strokeWidth: Float = 0f,
    var backgroundColorHexString: String? = null,
    var backgroundAlpha: Float = 1f,
    var textSpacing: Float = 0f,
    var lineSpacing: Float = 0.4f,
    var shadowColorHexString: String? = null,
    var shadowOpacity: Float = 0f,
    var shadowRadius: Float = 0f,
    var shadowOffset: Float = 0f,
    var shadowAngle: Float = 0f,
    var bottomImageMmd: MediaInfo? = null,
    var bottomImageInsets: FloatArray? = null
) : BaseLayerInfo()
