/*
 * Describes one text layer for rendering: its text, alignment, font, hex-string colours, stroke,
 * background, spacing, shadow and an optional bottom image, plus optional base properties.
 */
package com.prilaren.templateRender.bean

/**
 * Defaults leave text empty, background alpha at 1.0, line spacing at 0.4 and shadow opacity at
 * zero; the generated equals compares bottomImageInsets by array reference.
 */
data class TextLayerRes(
    val baseRes: BaseLayerProperties? = null,
    var text: String = "",
    var textAlignment: Int = 0,
    var fontPath: String? = null,
    var textColorHexString: String? = null,
    var strokeColorHexString: String? = null,
    var strokeWidth: Float = 0.0f,
    var backgroundColorHexString: String? = null,
    var backgroundAlpha: Float = 1.0f,
    var textSpacing: Float = 0.0f,
    var lineSpacing: Float = 0.4f,
    var shadowColorHexString: String? = null,
    var shadowOpacity: Float = 0.0f,
    var shadowRadius: Float = 0.0f,
    var shadowOffset: Float = 0.0f,
    var shadowAngle: Float = 0.0f,
    var bottomImagePath: String? = null,
    var bottomImageInsets: FloatArray? = null
) : BaseLayerRes()
