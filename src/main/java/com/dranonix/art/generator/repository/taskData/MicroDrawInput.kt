/*
 * Holds a sub-seed strength and an image path that may be reassigned after creation.
 */
package com.dranonix.art.generator.repository.taskData

data class MicroDrawInput(
    val subSeedStrength: Float = 0f,
    var microPreImagePath: String? = null,
)
