package com.dranonix.art.generator.bean.incantation

import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName

/**
 * 更详细的配置
 */
data class IncantationCategory(
    val id: String = "",
    val nameDict: LocalizedName = LocalizedName(),
    val items: List<IncantationItem> = listOf()
)
