/*
 * Pairs a chosen preset prompt id with the list it comes from.
 */
package com.dranonix.art.generator.bean.inpaintedit

data class PromptPresetState(
    val presetPromptItemId: String? = null,
    val presetPromptItemList: List<InpaintPromptStyleItem>? = null,
)
