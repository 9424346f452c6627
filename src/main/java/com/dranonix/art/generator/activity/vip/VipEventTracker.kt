package com.dranonix.art.generator.activity.vip

import analytics.EventTracker

/**
 * Analytics for the VIP paywall: which entry opened it and which SKU was bought from it.
 */
object VipEventTracker {

    @JvmStatic
    fun trackVipFrom(fromType: Int) {
        EventTracker.reportEvent("会员页_进入_来源$fromType", "1.0", false)
    }

    @JvmStatic
    fun trackVipSku(fromType: Int, sku: String?) {
        // Without a selected SKU there is no purchase to attribute.
        if (sku.isNullOrEmpty()) return
        EventTracker.reportEvent("会员页_购买成功_来源${fromType}_$sku", "1.0", false)
    }
}
