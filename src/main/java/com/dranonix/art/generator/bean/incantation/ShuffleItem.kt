package com.dranonix.art.generator.bean.incantation

/**
 * 咒语随机item的附加信息
 * @param id id
 * @param weight item权重
 */
data class ShuffleItem(
    val id: String = "",
    val weight: Float = 1f
)
