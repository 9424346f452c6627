/*
 * Holds mutable settings for a face edit: margin, confidence and strength defaults, plus a
 * required prompt and crop parameters.
 */
package com.dranonix.art.generator.bean.aidream

import app.crop.SimpleCropParams

class FaceEditorConfig(
    var faceEditorMargin: Float = 1.6f,
    var faceEditorConfidence: Float = 0.9f,
    var faceEditorStrength: Float = 0.25f,
    // 构图提示词
    var faceEditorPrompt: String,
    var imageCropInfo: SimpleCropParams
)
