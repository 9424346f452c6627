package com.dranonix.art.generator.http.request

import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo

/**
 * Mutable channel-switch body; every field starts at zero or empty and callers set each one before
 * sending.
 */
class SwitchChannelRequest {
    var vipType: Int = 0
    var uid: String = ""
    var taskId: String = ""
    var gpd: List<GPPurchaseFrontendInfo> = emptyList()
    var irp: String = ""
    var sceneIdList: Array<Int> = emptyArray()
}
