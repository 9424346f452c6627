/*
 * Request body for a prompt inspection call; it carries the input strings with an app id and a
 * platform code picked by region.
 */
package com.dranonix.art.generator.http.request

import com.dranonix.art.generator.utils.RegionUtils

data class IllegalPromptInspectRequest(
    val appId: String = "com.dranonix.art.generator.cn",
    val platform: Int = if (RegionUtils.isChina()) {
        /**
         * RegionUtils.isChina() runs each time the default is used, not once for the class.
         */
        PLATFORM_WX
    } else {
        PLATFORM_GP
    },
    val input: List<String> = emptyList()
)
{
    companion object {
        // iOS 平台
        const val PLATFORM_IOS = 1
        // google 平台
        const val PLATFORM_GP = 2
        // 微信平台
        const val PLATFORM_WX = 3
    }
}
