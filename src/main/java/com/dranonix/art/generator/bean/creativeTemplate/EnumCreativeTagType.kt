/*
 * Declares three tag kinds, IMAGE, TEXT and STICKER, in that ordinal order.
 */
package com.dranonix.art.generator.bean.creativeTemplate

enum class EnumCreativeTagType{
    IMAGE,
    TEXT,
    STICKER
}
