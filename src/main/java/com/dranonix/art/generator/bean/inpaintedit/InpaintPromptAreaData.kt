/*
 * Holds prompt area state: a custom prompt, the chosen preset id and the preset items grouped by
 * key.
 */
package com.dranonix.art.generator.bean.inpaintedit

data class InpaintPromptAreaData(
    val customPrompt: String? = null,
    val presetPromptItemId: String? = null,
    val presetPromptItemGroups: Map<String, List<InpaintPromptStyleItem>>? = null,
) {

    

    // 使用 presetPromptItemId 从 groups 中查找对应项的 prompt 值
    val presetPrompt: String?
        get() {
            // Returns "" rather than null when groups are absent or nothing matches; the first
            // match in map iteration order wins.
            val groups = presetPromptItemGroups ?: return ""
            for ((_, items) in groups) {
                val item = items.find { it.identifier == presetPromptItemId }
                if (item != null) return item.prompt ?: ""
            }
            return ""
        }

    companion object {
        const val PROMPT_MODE_CUSTOM = 0
        const val PROMPT_MODE_PRESET = 1
    }
}
