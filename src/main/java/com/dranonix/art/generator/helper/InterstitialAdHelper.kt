/*
 * Shows an ad through RewardAdHelper and hands control back through onAdClosed whenever no ad is
 * shown. showAd and showAdIfEligible gate on privacy restriction, purchase state and the stored
 * save count. showAdUnlessBlocked gates only on purchase or subscription, and every path that
 * passes its gate ends in loadAd.
 */
package com.dranonix.art.generator.helper

import android.view.View
import app.billing2.BillingCatalog
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.utils.PrivacyUtil
import com.dranonix.art.generator.utils.ToastUtils
import prefs.PreferencesManager

class InterstitialAdHelper {

    companion object InterstitialAdPolicy {

        private val saveCount: Int
            /**
             * 获取保存次数。
             *
             * @return 保存次数，默认为 0
             */
            @JvmStatic
            get() = PreferencesManager.getInstance().defaultStore.getInt("SP_SAVE_COUNT", 0)

        @JvmStatic
        private fun shouldShowAd(): Boolean {

            if (PrivacyUtil.isPrivacyRestricted()) return false
            if (BillingCatalog.isPurchased()) return false
            val count = saveCount
            // Only the second, fourth and sixth saves qualify; any other count, including the
            // default 0, shows nothing.
            return count == 2 || count == 4 || count == 6
        }

        @JvmStatic
        fun loadAd(view: View, onAdClosed: Runnable?) {
            // When showAdOrRun returns true, nothing more happens here and this method does not
            // run onAdClosed.
            if (RewardAdHelper.getInstance().showAdOrRun(view, onAdClosed)) {

            } else {
                ToastUtils.showDebugToast("插屏广告加载失败")
                onAdClosed?.run()
            }
        }

        @JvmStatic
        fun showAdUnlessBlocked(view: View, onAdClosed: Runnable?) {
            if (BillingCatalog.isPurchased() || BillingManager.isSubscribed()) {
                onAdClosed?.run()
                return
            }
            loadAd(view, onAdClosed)
        }

        @JvmStatic
        fun showAd(view: View) {
            showAdIfEligible(view, null)
        }

        @JvmStatic
        fun showAdIfEligible(view: View, onAdClosed: Runnable?) {
            if (shouldShowAd()) {
                loadAd(view, onAdClosed)
            } else {
                onAdClosed?.run()
            }
        }
    }
}
