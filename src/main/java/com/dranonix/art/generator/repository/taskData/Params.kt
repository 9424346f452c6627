/*
 * Bundles an image, weight, model name and start value, with a fixed end, mode and pixel flag.
 */
package com.dranonix.art.generator.repository.taskData

data class Params (
    val image: String? = null,
    val weight: Float = 0f,
    val model: String ="",
    val guidance_start:Float = 0f,
): BaseParams() {
    /**
     * Declared in the body, so these fixed values are left out of equals, hashCode, toString and
     * copy.
     */
    val guidance_end = 0.95f
    val control_mode = "Balanced"
    val pixel_perfect = true
}
