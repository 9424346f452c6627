package com.dranonix.art.generator.repository.creativeTemplate

/**
 * 用户输入数据
 */
data class UserInputData(
    /** 图片路径 */
    val path: String,
    /** 人脸点坐标，可为空 */
    val facePoints: Array<Float>?,
)
