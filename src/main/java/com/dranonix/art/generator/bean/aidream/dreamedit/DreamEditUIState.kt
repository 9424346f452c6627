/*
 * Holds the dream edit screen's state as one liveness flag, false by default.
 */
package com.dranonix.art.generator.bean.aidream.dreamedit

data class DreamEditUIState(
    val isAlive: Boolean = false
)
