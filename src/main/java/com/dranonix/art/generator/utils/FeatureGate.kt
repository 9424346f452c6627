/*
 * Gates a feature on two app-wide flags, the privacy agreement and VIP status, both read fresh on
 * every call; isAvailable simply delegates.
 */
package com.dranonix.art.generator.utils

import com.dranonix.art.generator.vm.VipViewModel

class FeatureGate {
    companion object FeatureGateCompanion {
        /**
         * PrivacyUtil.isAgreed()与isVip均为false时返回true
         */
        @JvmStatic
        fun isEnabled(): Boolean {
            return !PrivacyUtil.isAgreed() && !VipViewModel.getInstance().vipStatus.value
        }

        /**
         * 与isEnabled等同
         */
        @JvmStatic
        fun isAvailable(): Boolean {
            return isEnabled()
        }
    }

}
