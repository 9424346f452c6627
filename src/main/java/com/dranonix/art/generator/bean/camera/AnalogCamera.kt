/*
 * Mutable flash and delay settings, both off by default.
 */
package com.dranonix.art.generator.bean.camera

data class AnalogCamera(
    var useFlashLight: Boolean = false,
    var delay: Long = 0L,
)
