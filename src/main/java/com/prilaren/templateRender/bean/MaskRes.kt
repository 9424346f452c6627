/*
 * Holds a mask path and integer mode; defaults allow no-argument construction.
 */
package com.prilaren.templateRender.bean

data class MaskRes(
    val maskPath: String = "",
    val maskMode: Int = 0
)
