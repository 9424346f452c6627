/*
 * Exposes billing channel settings that depend on the region as observable values, fixed once at
 * construction. In the CN region the ids, info texts and keys come from BillingCatalog and both
 * signs are -1. Elsewhere every string is empty and both signs are 1. getInstance resolves it from
 * the application's ViewModelStore, so all callers share one instance.
 */
package com.dranonix.art.generator.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.billing2.BillingCatalog
import app.livedata.DistinctLiveData
import com.dranonix.art.generator.App
import com.dranonix.art.generator.utils.RegionUtils
import kotlin.jvm.JvmStatic

class ChannelConfigViewModel : ViewModel() {

    /**
     * -1 in the CN region and 1 elsewhere; reverseSign follows the same rule.
     */
    private val forwardSign = DistinctLiveData(if (RegionUtils.isCnRegion()) -1 else 1)
    private val reverseSign = DistinctLiveData(if (RegionUtils.isCnRegion()) -1 else 1)

    val primaryChannelId = DistinctLiveData(if (RegionUtils.isCnRegion()) BillingCatalog.getPrimaryChannelId() else "")
    val secondaryChannelId = DistinctLiveData(if (RegionUtils.isCnRegion()) BillingCatalog.getSecondaryChannelId() else "")

    /**
     * The four strings go to ChannelInfo in the order title, subtitle, detail, extra; all four are
     * empty outside the CN region.
     */
    val channelInfo = DistinctLiveData(ChannelInfo(
        if (RegionUtils.isCnRegion()) BillingCatalog.getInfoTitle() else "",
        if (RegionUtils.isCnRegion()) BillingCatalog.getInfoSubtitle() else "",
        if (RegionUtils.isCnRegion()) BillingCatalog.getInfoDetail() else "",
        if (RegionUtils.isCnRegion()) BillingCatalog.getInfoExtra() else ""
    ))

    val regionCode = DistinctLiveData(if (RegionUtils.isCnRegion()) BillingCatalog.getRegionCode() else "")
    val brandKey = DistinctLiveData(if (RegionUtils.isCnRegion()) BillingCatalog.getBrandKey() else "")
    val packageName = DistinctLiveData(if (RegionUtils.isCnRegion()) BillingCatalog.getPackageName() else "")
    val templateKey = DistinctLiveData(if (RegionUtils.isCnRegion()) BillingCatalog.getTemplateKey() else "")
    val fallbackKey = DistinctLiveData(if (RegionUtils.isCnRegion()) BillingCatalog.getFallbackKey() else "")

    companion object {
        // Built on first use, so App.appContext must already be set and must implement
        // ViewModelStoreOwner, or the cast throws ClassCastException.
        private val viewModelProvider by lazy {
            ViewModelProvider(App.appContext as ViewModelStoreOwner)
        }

        @JvmStatic
        fun getInstance(): ChannelConfigViewModel =
            viewModelProvider.get(ChannelConfigViewModel::class.java)
    }
}
