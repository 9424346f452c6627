package com.prilaren.templateRender.bean

import android.text.TextUtils

/**
 * Type 0 with an empty imageUri draws nothing; type 1 extends the bottom of the edit page.
 */
data class WatermarkConfig(
    // 0: 平铺一个图片的样式
    // 1: 距离底部一定距离 + 左右居中的样式 + 有一定背景色
    val type: Int = 0,

    val text: String = "",

    val imageUri: String = ""
) {
    // 在编辑页面  类型1  的 水印  需要在多一个 长度
    fun needExtendBottom() = type == 1

    // 在编辑页面  类型0  并且没有设置url 就不添加水印
    fun needNotToDraw() = type == 0 && TextUtils.isEmpty(imageUri)

}
