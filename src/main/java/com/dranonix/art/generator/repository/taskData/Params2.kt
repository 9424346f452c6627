/*
 * Bundles nullable parameters plus a weight; image and mask are var, so they can be set after
 * construction.
 */
package com.dranonix.art.generator.repository.taskData

data class Params2(
    val module: String? = null,
    val model: String? = null,
    var image: String? = null,
    var mask: String? = null,
    val control_mode: String? = null,
    val resize_mode: String? = null,
    val weight: Float = 0f,
    val processor_res: Int? = null
): BaseParams()
