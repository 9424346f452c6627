/*
 * Carries the hair result: a mask path and a rect that defaults to the 0..1 range on both axes.
 */
package com.dranonix.art.generator.repository.taskData

import android.graphics.RectF

data class AIHairOutput(
    var detectAndCustomMaskPath: String? = null,
    val minSquareRectOfHeadAndHairAndUserCustom: RectF = RectF(0f, 0f, 1f, 1f)
) {
}
