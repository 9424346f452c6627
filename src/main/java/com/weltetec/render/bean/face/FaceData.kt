/*
 * Mutable holder for one face result: image size, faceRadian and optional landmarks.
 */
package com.weltetec.render.bean.face

data class FaceData(
        var hasFace: Boolean = false,
        var imageWidth: Int = 0,
        var imageHeight: Int = 0,
        var faceRadian: Float = 0f,
        var landMarks: FloatArray? = null
)
