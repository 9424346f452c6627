/*
 * Integer codes for the upload type, from 0 (none) through 2.
 */
package com.dranonix.art.generator.repository.taskData

/**
 * 不需要上传
 */
const val UPLOAD_TYPE_NONE = 0

/**
 * 上传压缩后的zip
 */
const val UPLOAD_TYPE_ZIP = 1

const val UPLOAD_TYPE_FACE_REWARD = 2
