/*
 * The start button's mode plus its string and drawable resource ids, which refreshStartBtn sets
 * together.
 */
package com.dranonix.art.generator.dialog.faceredraw

import com.dranonix.art.generator.cn.R

data class StartBtnUiState(
    val state: StartBtnState = StartBtnState.NORMAL,
    val text: Int = R.string.activity_face_repaint_count_not_enough,
    val bg: Int = R.drawable.face_repaint_start_btn_bg2,
)
