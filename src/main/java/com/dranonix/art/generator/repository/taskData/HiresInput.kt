package com.dranonix.art.generator.repository.taskData

/**
 * 高清输入参数
 * Hires Input Parameter
 */
data class HiresInput(
    var imagePath: String? = "",
    // 用于当前修复的种子强度
    val subSeedStrength: Float = 0f,
)
