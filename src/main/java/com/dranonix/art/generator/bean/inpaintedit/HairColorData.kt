/*
 * Holds one ARGB color int, defaulting to white.
 */
package com.dranonix.art.generator.bean.inpaintedit

import android.graphics.Color
import androidx.annotation.ColorInt

data class HairColorData(
    @ColorInt val color: Int = Color.WHITE
)
