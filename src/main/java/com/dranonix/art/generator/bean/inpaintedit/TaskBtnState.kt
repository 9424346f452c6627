/*
 * Holds the create-task button's display state; the defaults give a disabled button that demands
 * zero points.
 */
package com.dranonix.art.generator.bean.inpaintedit

data class TaskBtnState(
    val enableCreateTaskBtn : Boolean = false,
    val showVipIcon : Boolean = false,
    val showFreeChannelBtn : Boolean = false,
    val usingFreeChannel : Boolean = false,
    val pointsDemand : Int = 0,
    val createBtnText : String? = null,
    val needPoints : Boolean = false
)
