/*
 * Immutable pair of Boolean flags, both false by default, for the two editor info dialogs.
 */
package com.dranonix.art.generator.dialog.faceredraw

data class DialogUiState(val isShowFaceEditorInfoDialog: Boolean = false, val isShowNormalEditorInfoDialog: Boolean = false)
