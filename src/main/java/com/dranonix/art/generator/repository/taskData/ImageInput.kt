package com.dranonix.art.generator.repository.taskData

/**
 * 当前生图图片输入相关参数
 * Image-Input relative params of image generator
 */
data class ImageInput(
    val imagePath: String? = null,
    /**
     * 裁剪比例:  默认 0
     */
    var cropAspect: Int = 0,
    /**
     * 裁剪类型:  默认 1
     * 0 不需要进行预处理
     * 1 裁剪图片
     * 2 原图放到中间, 黑色填充边缘
     * 3 原图放到中间, 原图边缘填充边缘
     * 4 头像
     * 5 原图放到中间, 白色填充边缘
     */
    var cropType: Int = 1,
    /**
     * 是否通过检查
     */
    var passImageCensor: Boolean = false,
    /**
     * 图片强度
     */
    var denoising : Float = 0.6f,
    /**
     * 上传的 mask 蒙版
     */
    var maskPath: String? = null,
    var maskPath2: String? = null,
    /**
     * 微预处理结果
     */
    var microPreImagePath: String? = null,
    var keepOriginRatio: Boolean = false,
) {
    /**
     * 是否需要对图片进行自动检测和补齐
     */
    fun needAutoFill() : Boolean {
        // Only type 3, which centres the source image and fills the edges from the image itself,
        // needs auto detection and fill; the black and white expand types use a fixed colour.
        return cropType == CROP_TYPE_EXPAND_SRC_IMAGE
    }

    /**
     * These values must match the cropType codes listed above; the default cropType of 1 is
     * CROP_TYPE_CROP.
     */
    companion object {
        const val CROP_TYPE_NONE = 0
        const val CROP_TYPE_CROP = 1
        const val CROP_TYPE_EXPAND_BLACK = 2
        const val CROP_TYPE_EXPAND_SRC_IMAGE = 3
        const val CROP_TYPE_HEAD_ICON = 4
        const val CROP_TYPE_EXPAND_WHITE = 5
    }

}
