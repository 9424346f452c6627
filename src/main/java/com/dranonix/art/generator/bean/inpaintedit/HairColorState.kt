/*
 * Pairs an ARGB color with a visibility flag, defaulting to white and hidden.
 */
package com.dranonix.art.generator.bean.inpaintedit

import android.graphics.Color
import androidx.annotation.ColorInt

data class HairColorState(
    @ColorInt val color: Int = Color.WHITE,
    val show: Boolean = false
)
