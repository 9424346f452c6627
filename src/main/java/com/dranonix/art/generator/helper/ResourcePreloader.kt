package com.dranonix.art.generator.helper

import com.dranonix.art.generator.vm.ShareDetectModelViewModel
import com.prilaren.gp_delivery.AssetDeliveryManager

/**
 * Start-up downloads: on Wi-Fi the packs for the other functions are fetched ahead of use, and a
 * named detection model is checked so a missing one is marked for download.
 */
class ResourcePreloader private constructor() {

    fun preloadOnWifi() {
        val delivery = AssetDeliveryManager.INS
        val pack = delivery.getOtherFuncPackNames()
        if (!delivery.isAssetsPackReady(pack)) {
            delivery.downloadAssets(pack, null)
        }
    }

    fun load(modelName: String) {
        ShareDetectModelViewModel.getInstance().isModelAvailable(modelName)
    }

    companion object {
        private val instance = ResourcePreloader()

        @JvmStatic
        fun getInstance(): ResourcePreloader = instance
    }
}
