package com.dranonix.art.generator.http.request

import com.dranonix.art.generator.helper.WxLoginHelper

/**
 * 检测刪除帳戶的狀態
 */
data class CheckDeleteAccountStateRequest(
    val uid: String = WxLoginHelper.getInstance().openId,
)
