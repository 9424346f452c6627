/*
 * Holds one group's category id, template ids and localized name, each nullable and defaulting to
 * null.
 */
package com.dranonix.art.generator.bean.xmasartwork

import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName

data class XmasTemplateJsonGroup(
    val categoryId: String? = null,
    val templateIds: List<String>? = null,
    val name: LocalizedName? = null
)
