/*
 * Holds text and styling values for a word-art item as one immutable data class, with colors
 * stored as hex strings, most of them nullable.
 */
package com.dranonix.art.generator.bean.creativeTemplate

/**
 * Every parameter has a default, so callers can build an empty instance or set only the named
 * fields they need.
 */
data class WordArtConfig(
    val name: String = "",
    val text: String = "",
    val textAlignment: Int = 0,
    val fontName: String = "",
    val textColorHexString: String? = null,
    val strokeColorHexString: String? = null,
    val strokeWidth: Float = 0f,
    val backgroundColorHexString: String? = null,
    val backgroundAlpha: Float = 1.0f,
    val textSpacing: Float = 0f,
    val lineSpacing: Float = 0.4f,
    val shadowColorHexString: String? = null,
    val shadowOpacity: Float = 0f,
    val shadowRadius: Float = 0f,
    val shadowOffset: Float = 0f,
    val shadowAngle: Float = 0f,
    val bottomImageName: String? = null,
    val bottomImageInsets: String? = null
)
