/*
 * Immutable snapshot of the dialog state, replaced through copy on each update.
 */
package com.dranonix.art.generator.dialog.faceredraw

data class FaceRedrawEnterUiState(
    val cardCount: Int = 0,
    val isShowAdvancedMode: Boolean = false,
    val startBtnUiState: StartBtnUiState = StartBtnUiState(),
    val dialogUiState: DialogUiState = DialogUiState()
)
