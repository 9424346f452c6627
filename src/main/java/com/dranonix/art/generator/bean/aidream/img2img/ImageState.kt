/*
 * Immutable image state with one flag, false by default, for a single face.
 */
package com.dranonix.art.generator.bean.aidream.img2img

data class ImageState(
    val hasSingleFace: Boolean = false
)
