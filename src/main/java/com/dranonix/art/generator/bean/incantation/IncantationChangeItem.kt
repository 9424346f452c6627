/*
 * Pairs a list of weighted incantation items with the PromptData they go with.
 */
package com.dranonix.art.generator.bean.incantation

import com.dranonix.art.generator.vm.PromptData

data class IncantationChangeItem(
    val incantationItems: List<IncantationWeightItem>,
    val promptData: PromptData
)
