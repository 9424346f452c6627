/*
 * Carries the inputs for a face redraw: a default quality prompt, crop parameters, a mask file
 * path, the crop rectangle and matrix, and frame size.
 */
package com.dranonix.art.generator.bean.aidream

import android.graphics.RectF
import app.crop.SimpleCropParams

/**
 * Only imageCropInfo and maskPath can be reassigned after construction; every other field is
 * fixed.
 */
class FaceNormalRedrawConfig(
    val prompt: String = "masterpiece, illustration, high quality, (extremely delicate and detailed face),(( extremely delicate and detailed eyes)), beautiful cute face, sparkling anime eyes",
    var imageCropInfo: SimpleCropParams,
    var maskPath: String,
    val cropRectF: RectF,
    val cropMatrix: FloatArray,
    val frameWidth: Float,
    val frameHeight: Float,
    // 图片的相似度
    val feature: Float = 0.12f,
)
