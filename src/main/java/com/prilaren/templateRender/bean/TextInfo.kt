/*
 * Holds a piece of text with its styling, keeping colors as nullable hex strings beside numeric
 * stroke, spacing and shadow settings.
 */
package com.prilaren.templateRender.bean

/**
 * Only wordartName is read-only after construction and every other field is mutable; defaults give
 * a background alpha of 1, a line spacing of 0.4, and zero stroke and shadow.
 */
data class TextInfo(
    val wordartName: String? = null,
    var text: String = "",
    var textAlignment: Int = 0,
    var fontName: String = "",
    var textColorHexString: String? = null,
    var strokeColorHexString: String? = null,
    var strokeWidth: Float = 0F,
    var backgroundColorHexString: String? = null,
    var backgroundAlpha: Float = 1F,
    var textSpacing: Float = 0F,
    var lineSpacing: Float = 0.4F,
    var shadowColorHexString: String? = null,
    var shadowOpacity: Float = 0F,
    var shadowRadius: Float = 0F,
    var shadowOffset: Float = 0F,
    var shadowAngle: Float = 0F,
    var bottomImageName: String? = null,
    var bottomImageInsets: String? = null
)
