package com.prilaren.templateRender.bean

/**
 * 用这四个字段去确定位置，即上(t)、左(l)、下(b)、右(r)的距离值
 */

data class FlexiblePosition(
    val t: Int? = null,
    val l: Int? = null,
    val b: Int? = null,
    val r: Int? = null
)
