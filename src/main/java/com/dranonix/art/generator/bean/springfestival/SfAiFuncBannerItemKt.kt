/*
 * Declares the three payment tier codes returned by getVipType and the ready-made banner items,
 * under the same JVM facade class name as SfAiFuncBannerItem.kt.
 */
@file:JvmName("SfAiFuncBannerItemKt")
@file:JvmMultifileClass

package com.dranonix.art.generator.bean.springfestival

import com.dranonix.art.generator.cn.R

/**
 * getVipType starts every item at this code and only raises it for the AI_AVATAR key.
 */
val FREE: Int = 0 //免费

val VIP_BUY: Int = 1 //vip购买

val CARD_BUY: Int = 2 //次卡购买

/**
 * Only this item answers true to needCheckPermission and can get a tier above FREE; all four items
 * share one banner drawable.
 */
val AI_AVATAR: SfAiFuncBannerItem = SfAiFuncBannerItem(
    R.string.springfestival_ai_avatar_title,
    R.string.springfestival_ai_avatar_desc,
    R.string.springfestival_ai_avatar_btn,
    R.drawable.ailab_banner_aioutpainting,
    AiFuncBannerType.AI_AVATAR
)

val NAME_TO_HEADICON: SfAiFuncBannerItem = SfAiFuncBannerItem(
    R.string.springfestival_name_to_headicon_title,
    R.string.springfestival_name_to_headicon_desc,
    R.string.springfestival_name_to_headicon_btn,
    R.drawable.ailab_banner_aioutpainting,
    AiFuncBannerType.NAME_TO_HEADICON
)

val AI_NY_GREETING: SfAiFuncBannerItem = SfAiFuncBannerItem(
    R.string.springfestival_ai_newyear_greeting_title,
    R.string.springfestival_ai_newyear_greeting_desc,
    R.string.springfestival_ai_newyear_greeting_btn,
    R.drawable.ailab_banner_aioutpainting,
    AiFuncBannerType.AI_NEWYEAR_GREETING
)

val NY_ART_PHOTOGRAPHY: SfAiFuncBannerItem = SfAiFuncBannerItem(
    R.string.springfestival_ny_art_photography_title,
    R.string.springfestival_ny_art_photography_desc,
    R.string.springfestival_ny_art_photography_btn,
    R.drawable.ailab_banner_aioutpainting,
    AiFuncBannerType.NY_ART_PHOTOGRAPHY
)
