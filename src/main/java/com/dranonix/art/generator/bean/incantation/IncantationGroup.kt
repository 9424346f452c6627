/*
 * A group holds categories as its sections, and each category holds its own items.
 */
package com.dranonix.art.generator.bean.incantation

import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName

data class IncantationGroup(
    val id: String = "",
    val nameDict: LocalizedName = LocalizedName(),
    val sections:List<IncantationCategory> = listOf()
)
