package com.dranonix.art.generator.http.request

import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo

/**
 * Mutable body whose fields start empty and are assigned after construction.
 */
class QueryVipMonthExtraCardsRequest {
    var uid: String = ""
    var sku: String = ""
    var gpd: List<GPPurchaseFrontendInfo> = emptyList()
}
