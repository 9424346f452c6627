package com.dranonix.art.generator.bean.artwork

/**
 * Both ids default to null, so an empty instance serializes without values.
 */
data class AiBackgroundParams @JvmOverloads constructor(
    val styleId: String? = null,// 背景样式 id
    val workFlowId: String? = null,// 工作流 id
)
