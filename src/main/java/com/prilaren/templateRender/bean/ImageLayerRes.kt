/*
 * Image layer resource; imagePath defaults to empty and maskRes stays reassignable.
 */
package com.prilaren.templateRender.bean

import app.geometry2.FloatBox

data class ImageLayerRes(
    val baseRes: BaseLayerProperties? = null,
    val imagePath: String = "",
    val cropPos: FloatBox? = null,
    // 可以为空
    var maskRes: MaskRes? = null
) : BaseLayerRes()
