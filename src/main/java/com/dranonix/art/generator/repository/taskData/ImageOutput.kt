/*
 * Records the outcome of preparing an input image: the crop type actually uploaded, the censor
 * result, and image paths and URLs. All fields are mutable and start null, false or
 * CROP_TYPE_NONE, so they can be set after construction.
 */
package com.dranonix.art.generator.repository.taskData

import android.text.TextUtils
import com.dranonix.art.generator.http.polling.GenerateManager

data class ImageOutput(
    // 上传的图片是哪种类型， 实际发上去的图片类型
    var uploadType: Int = ImageInput.CROP_TYPE_NONE,
    // 如果要发送到服务器 是否流转图生文
    var needImg2Tex: Boolean = false,
    // 审核结果
    var censorResult: GenerateManager.CensorResult? = null,
    // 裁剪后的图片地址
    var cropImagePath: String? = null,
    // 上传的最终风格图
    var uploadImagePath: String? = null,
    /**
     * 预处理的结果
     */
    var uploadImagePath2: String? = null,
    var uploadImagePath3: String? = null,
    /**
     * 上传后得到的图片 url
     */
    var uploadImageUrl: String? = null,
    /**
     * 上传过程中产生的图生文
     */
    var imgTagUrl: String? = null,
    /**
     * 需要在UI展示的图片, 比如微预处理结果
     */
    var displayImagePath: String? = null
) {
    /**
     * True only for a non-null, non-empty uploadImagePath; a crop path or upload URL alone doesn't
     * count.
     */
    fun hasImage() : Boolean {
        return !TextUtils.isEmpty(uploadImagePath)
    }
}
