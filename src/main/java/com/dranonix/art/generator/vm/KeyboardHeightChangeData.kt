/*
 * Carries one keyboard height change: positions, height, visibility and content view.
 */
package com.dranonix.art.generator.vm

import android.view.View

data class KeyboardHeightChangeData(
    val top: Int,
    val bottom: Int,
    val height: Int,
    val showKeyboard: Boolean,
    val contentView: View,
)
