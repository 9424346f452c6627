/*
 * Holds undo/redo control visibility and whether each action is available; all default to false.
 */
package com.dranonix.art.generator.vm.airemove

data class UndoRedoState(
    val show: Boolean = false,
    val canRedo: Boolean = false,
    val canUndo: Boolean = false
)
