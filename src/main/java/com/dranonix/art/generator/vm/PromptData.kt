/*
 * Pairs a prompt with weighted incantation items; Jackson writes it out as the items' display
 * texts in one bracketed string.
 */
package com.dranonix.art.generator.vm

import com.fasterxml.jackson.annotation.JsonValue
import com.dranonix.art.generator.bean.incantation.IncantationWeightItem

data class PromptData(
    val prompt: String?,
    val incantationWeightItems: List<IncantationWeightItem>?
) {
    companion object {
        @JvmStatic
        fun copy(promptData: PromptData): PromptData {
            // The new list is a separate copy, but its items are shared with the original.
            return PromptData(promptData.prompt,
                promptData.incantationWeightItems?.toList())
        }
    }

    @get:JsonValue
    val displayText: String
        get() {
            // Null items give "[]"; two items with texts a and b give "[a, b]".
            return ArrayList<String>().apply {
                incantationWeightItems?.forEach {
                    add(it.getDisplayTxt())
                }
            }.toString()
        }
}
