/*
 * Snapshot of which inpaint prompt areas are shown, with nullable sub-states for prompt editing
 * and presets; every default hides everything.
 */
package com.dranonix.art.generator.bean.inpaintedit

data class InpaintPromptAreaState(
    val show: Boolean = false,
    val showTextView: Boolean = false,
    val showPresetList: Boolean = false,
    val showPromptTextView: Boolean = false,
    val showPresetPromptList: Boolean = false,
    val promptEditState: PromptEditState? = null,
    val promptPresetState: PromptPresetState? = null,
    val promptInputPagePresetState: PromptInputPagePresetState? = null,
)
