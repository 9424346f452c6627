/*
 * One entry of UNDPostProcessorWanted.params, holding ratio, image, rect, symbol size and font
 * fields as nullable strings, plus a nested FontAttribute.
 */
package com.dranonix.art.generator.bean.config.dream

data class UNDPostProcessorWantedParam(
    val ratio: String? = null,
    val bgImage: String? = null,
    val symbolImage: String? = null,
    val sourceRect: String? = null,
    val targetRect: String? = null,
    val textRect1: String? = null,
    val textRect2: String? = null,
    val symbolSize: String? = null,
    val font : String? = null,
    val fontAttributes : FontAttribute? = null,
)
