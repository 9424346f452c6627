/*
 * Holds the prompt editor's display state: hint, styled prompt text, and flags for clear, undo,
 * redo and a style tag.
 */
package com.dranonix.art.generator.bean.inpaintedit

import android.text.SpannableStringBuilder

data class PromptEditState(
    val hint: String? = null,
    val prompt: SpannableStringBuilder? = null,
    val showClearBtn: Boolean = false,
    val enableUndo: Boolean = false,
    val enableRedo: Boolean = false,
    val showStyleTag: Boolean = false,
    val styleTag: String? = null,
)
