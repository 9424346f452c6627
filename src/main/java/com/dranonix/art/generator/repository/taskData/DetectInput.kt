/*
 * Holds the face-detection and classification flags, both true by default.
 */
package com.dranonix.art.generator.repository.taskData

/**
 * 人脸检测
 */
data class DetectInput(
    val needFaceDetect: Boolean = true,
    val needClassify: Boolean = true
) {
    /**
     * Returns false only when both flags are off.
     */
    fun isNeedDetect(): Boolean {
        return needFaceDetect || needClassify;
    }
}
