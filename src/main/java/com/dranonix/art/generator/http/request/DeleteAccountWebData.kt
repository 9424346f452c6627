/*
 * Account-deletion payload whose default uid and pf are computed again on each construction.
 */
package com.dranonix.art.generator.http.request

import com.dranonix.art.generator.helper.WxLoginHelper
import com.dranonix.art.generator.utils.RegionUtils

/**
 * pf is 3 in China and 2 elsewhere, the same codes as PLATFORM_WX and PLATFORM_GP.
 */
data class DeleteAccountWebData(
    val uid: String = WxLoginHelper.getInstance().openId,
    val pf: Int = if (RegionUtils.isChina()) 3 else 2,
    val ver: String = "3.7.1"
)
