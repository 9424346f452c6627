/*
 * Holds a config version number, which defaults to zero when absent.
 */
package com.dranonix.art.generator.repository.dreamConfig

data class DreamVersion(
    val version: Int = 0
)
