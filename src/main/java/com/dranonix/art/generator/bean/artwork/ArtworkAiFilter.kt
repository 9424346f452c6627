/*
 * Pairs an AI filter template id with its thumbnail, both empty by default.
 */
package com.dranonix.art.generator.bean.artwork

data class ArtworkAiFilter(
    val templateId: String = "",
    val thumb: String = "",
)
