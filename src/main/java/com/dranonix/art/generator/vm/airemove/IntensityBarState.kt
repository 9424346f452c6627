/*
 * Holds the brush intensity bar's display state: visibility, fold state, which brush mode is
 * selected, the intensity value and animation flags.
 */
package com.dranonix.art.generator.vm.airemove

/**
 * By default width mode is selected and alias mode is not. Unfold and the animation flags are var,
 * so they can change on an existing instance without copy(), unlike the val fields.
 */
data class IntensityBarState(
    val show: Boolean = false,
    var unfold: Boolean = false,
    val selectedStrokeWidthMode: Boolean = true, // 当前是否是选择的是画笔宽度调节
    val selectedStrokeAliasMode: Boolean = false, // 当前是否是选择的是画笔抗锯齿模式
    val intensity: Int = 0,
    var showUnfoldAnimation: Boolean = false,
    var showFoldAnimation: Boolean = false,
    var showSelectAliasAnimation: Boolean = false,
    var showSelectWidthAnimation: Boolean = false,
    var showInitialFoldAnimation: Boolean = false,
)
