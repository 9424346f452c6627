/*
 * Holds a layer's sizes and its keyframed position and per-axis rotation tracks.
 */
package com.prilaren.templateRender.bean

import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean

/**
 * Both sizes default to two-element zero arrays, the keyframe lists stay null until set, and the
 * generated equals compares the arrays by reference.
 */
data class TransformBean(
    val localSize: IntArray = IntArray(2),
    val globalSize: IntArray = IntArray(2),
    val originPosition: IntArray? = null,

    var position: List<KeyFrameArrayBean>? = null,
    var rotX: List<KeyFrameArrayBean>? = null,
    var rotY: List<KeyFrameArrayBean>? = null,
    var rotZ: List<KeyFrameArrayBean>? = null
)
