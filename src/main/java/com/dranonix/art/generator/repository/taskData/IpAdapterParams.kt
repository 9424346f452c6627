/*
 * Holds IP adapter request parameters under snake_case names. Only image is mutable, so it can be
 * filled in after construction.
 */
package com.dranonix.art.generator.repository.taskData

data class IpAdapterParams(
    var image : String? = null,
    val model: String = "",
    val module: String = "",
    val control_mode: String? = null,
    val weight: Float = 0F,
    val threshold_a: Int? = null,
    val threshold_b: Int? = null,
    val resize_mode: String? = null,
    val guidance_start: Float = 0F,
    val guidance_end: Float = 1F,
    val pixelPerfect: Boolean = false
):BaseParams()
