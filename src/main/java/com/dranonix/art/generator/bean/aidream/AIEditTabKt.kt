/*
 * Holds one shared AIEditTab per edit mode as top-level values, compiled into the JVM class
 * AIEditTabKt for Java callers.
 */
@file:JvmName("AIEditTabKt")

package com.dranonix.art.generator.bean.aidream

import com.dranonix.art.generator.cn.R

val TAB_TXT_TO_IMAGE = AIEditTab(R.string.tab_txt_to_img, AIEditTabType.TXT_TO_IMAGE)

val TAB_IMAGE_TO_IMAGE = AIEditTab(R.string.tab_img_to_img, AIEditTabType.IMG_TO_IMG)

val TAB_AI_INPAINT = AIEditTab(R.string.tab_ai_inpaint, AIEditTabType.AI_INPAINT)

val TAB_LINEART = AIEditTab(R.string.tab_lineart, AIEditTabType.LINEART)

/**
 * Labels this tab with the home page AI lab title string.
 */
val TAB_AI_LAB = AIEditTab(R.string.home_page_title_ai_lab, AIEditTabType.AI_LAB)
