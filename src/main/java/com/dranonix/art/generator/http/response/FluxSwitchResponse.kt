/*
 * Response data holding a split ratio and gray-status flag, defaulting to 0 and false.
 */
package com.dranonix.art.generator.http.response

data class FluxSwitchResponse(
    val splitRatio: Int = 0, // 随机基准
    val grayStatus: Boolean = false // 是否开启了灰度
)
