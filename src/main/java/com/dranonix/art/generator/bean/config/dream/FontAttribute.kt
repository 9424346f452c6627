/*
 * Optional font name and hex text colour, both null unless set.
 */
package com.dranonix.art.generator.bean.config.dream

data class FontAttribute(
    val fontName: String? = null,
    val textColorHexString: String? = null
)
