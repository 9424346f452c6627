package com.dranonix.art.generator.http.request

import com.dranonix.art.generator.utils.RegionUtils

/**
 * Holds text for a translation call, with the same app id and region-based platform defaults as
 * the prompt inspection request.
 */
data class QWenTranslateRequest(
    val appId: String = "com.dranonix.art.generator.cn",
    val platform: Int = if (RegionUtils.isChina()) {
        PLATFORM_WX
    } else {
        PLATFORM_GP
    },
    val text: String? = null,

    ) {
    // This set of codes is separate from the one in IllegalPromptInspectRequest, so each must be
    // edited on its own.
    companion object {
        // iOS 平台
        const val PLATFORM_IOS = 1
        // google 平台
        const val PLATFORM_GP = 2
        // 微信平台
        const val PLATFORM_WX = 3
    }
}
