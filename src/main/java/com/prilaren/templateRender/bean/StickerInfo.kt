/*
 * Identifies a sticker by category and name strings, both optional.
 */
package com.prilaren.templateRender.bean

data class StickerInfo(
    val category:String = "",
    val name:String = "",
)
