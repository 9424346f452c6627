/*
 * Holds default degree values for a picture-to-picture task, plus an effect id that defaults to
 * empty.
 */
package com.dranonix.art.generator.repository.taskData

data class TaskP2PExtraArgsInput(
    val defRetainDegree: Float = 1.5f,//相似度默认值
    val defModifyDegree: Float = 7.5f,//修改幅度默认值
    val artTemplateEffectId: String = "",//artEffect
)
