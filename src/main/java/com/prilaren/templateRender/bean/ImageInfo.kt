package com.prilaren.templateRender.bean

/**
 * 图片json解析信息
 */
data class ImageInfo(
    val name: String = "",
)
