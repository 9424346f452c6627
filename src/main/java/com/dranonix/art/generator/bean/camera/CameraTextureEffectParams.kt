/*
 * Holds a mutable exposure value that starts at zero.
 */
package com.dranonix.art.generator.bean.camera

class CameraTextureEffectParams(
    var exposure: Float = 0.0f,
)
