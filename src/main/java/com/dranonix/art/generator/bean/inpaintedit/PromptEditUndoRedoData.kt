/*
 * Records prompt text and a preset style effect id for undo and redo.
 */
package com.dranonix.art.generator.bean.inpaintedit

data class PromptEditUndoRedoData(
    val prompt: String? = null,
    val presetQuadeVelStyleItemEffectId: String? = null,
)
