/*
 * Data holder pairing a random value with a qualified flag, defaulting to 0 and false.
 */
package com.dranonix.art.generator.http.response

data class FluxSwitchConfig(
    val random: Int = 0, // 随机数
    val qualified: Boolean = false // 是否符合要求
)
