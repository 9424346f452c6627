/*
 * Holds one upload slot's image path and favourite mark.
 */
package com.dranonix.art.generator.vm.controlmode

data class UploadImageState(
    val imagePath: String? = null,
    val favor: Boolean = false,
)
