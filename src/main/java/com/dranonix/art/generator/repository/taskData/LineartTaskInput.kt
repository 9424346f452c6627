/*
 * Holds the settings of a lineart task as an immutable value; numeric fields default to -1 and
 * nullable ones to null when not given.
 */
package com.dranonix.art.generator.repository.taskData

import com.dranonix.art.generator.bean.config.dream.DreamStyleItem

data class LineartTaskInput(
    val lineartTaskType: Int = -1,
    val lineartTaskDreamStyleItem: DreamStyleItem? = null,
    val redrawLineartHueAiDraftId: Long = -1,
    val lineartTaskSteps: Int = -1,
    val useHuePrompt: Boolean = false,
    val lineartTaskHuePrompt: String? = null,
)
