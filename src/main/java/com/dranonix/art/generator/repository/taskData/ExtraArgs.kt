/*
 * Serializable extra arguments with defaults: subseed -1, version 1, and no sampler name or canvas
 * resolution.
 */
package com.dranonix.art.generator.repository.taskData

import java.io.Serializable

data class ExtraArgs(
    val subseed: Long = -1,
    val sampler_name: String? = null,
    var canvas_resolution: IntArray? = null,
    val version: Int = 1,
) : Serializable
