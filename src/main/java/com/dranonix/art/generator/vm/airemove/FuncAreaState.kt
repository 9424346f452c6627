package com.dranonix.art.generator.vm.airemove

/**
 * 功能区状态数据类
 */
data class FuncAreaState(
    val selectedBrush: Boolean = true, //笔刷选中状态
    val selectedEraser: Boolean = false //橡皮擦选中状态
)
