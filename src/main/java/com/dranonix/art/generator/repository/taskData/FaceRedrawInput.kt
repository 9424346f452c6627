/*
 * Holds an optional control mode name, which is null when not given.
 */
package com.dranonix.art.generator.repository.taskData

data class FaceRedrawInput(
    val controlModeName: String? = null,
)
