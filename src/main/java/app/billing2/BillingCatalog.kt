package app.billing2

import android.app.Activity
import app.api.ServerConfig
import app.billing.WxAccountManager
import app.wxpay.WxPayManager
import com.dranonix.art.generator.billing.manager.BillingProCardManager
import java.util.Collections

/**
 * What the user has bought and what the store sells. VIP comes from the WeChat purchase state
 * (WxAccountManager) or from the VIP time on the user's card info (BillingProCardManager); the
 * screens ask it under many names. Purchases go through the WeChat pay flow (WxPayManager), which
 * records paid SKUs here.
 */
class BillingCatalog {

    companion object {
        const val MONTH_SKU = "alvibex_month_d0d5903a01052304"
        const val YEAR_SKU = "unidream_year_c4976a22fb09e0ae"

        /** vipType of a weekly plan; 1 (monthly) and 2 (yearly) are WxAccountManager's. */
        private const val VIP_TYPE_WEEKLY = 4

        private val purchasedSkus: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

        /** SKUs sold through Google Play, whose purchases the server takes as "bp"; none in this build. */
        @JvmField
        val gpSkuSet: Set<String> = emptySet()

        /** The shop sells points and cards; purchases are on in this build. */
        @JvmStatic
        fun isShopEnabled(): Boolean = true

        @JvmStatic
        fun isPurchaseDisabled(): Boolean = !isShopEnabled()

        /** Features cost points (or a VIP) rather than a VIP alone. */
        @JvmStatic
        fun isEnabled(): Boolean = isShopEnabled()

        @JvmStatic
        val isBillingEnabled: Boolean
            get() = isEnabled()

        /** The shop's second catalogue (the "_2_" SKUs) sells points only, without the VIP tab. */
        @JvmStatic
        fun isPointsOnlyShop(): Boolean = false

        @JvmStatic
        fun isVip(): Boolean =
            WxAccountManager.getInstance().hasEffectiveVip() || BillingProCardManager.instance.isVipActive()

        @JvmStatic fun isVipActive(): Boolean = isVip()
        @JvmStatic fun isVipUser(): Boolean = isVip()
        @JvmStatic fun isPurchased(): Boolean = isVip()
        @JvmStatic fun isSubscribed(): Boolean = isVip()
        @JvmStatic fun isProUser(): Boolean = isVip()
        @JvmStatic fun isProVersion(): Boolean = isVip()
        @JvmStatic fun isPremium(): Boolean = isVip()
        @JvmStatic fun isPremiumUnlocked(): Boolean = isVip()
        @JvmStatic fun isFullUnlocked(): Boolean = isVip()
        @JvmStatic fun isProfileUnlocked(): Boolean = isVip()
        @JvmStatic fun hasProAccess(): Boolean = isVip()
        @JvmStatic fun isAdFree(): Boolean = isVip()
        @JvmStatic fun isDream(): Boolean = isVip()

        /** VIP tasks go to the VIP channel (2). */
        @JvmStatic fun isNewChannelEnabled(): Boolean = isVip()

        @JvmStatic fun isMonthlyVip(): Boolean = WxAccountManager.getInstance().isMonthlyVip

        @JvmStatic fun isYearlyVip(): Boolean = WxAccountManager.getInstance().isYearlyVip

        @JvmStatic
        fun isWeeklyVip(): Boolean = WxAccountManager.getInstance().vipState?.vipType == VIP_TYPE_WEEKLY

        @JvmStatic
        fun isLifetimeVip(): Boolean = WxAccountManager.getInstance().vipState?.isPermanentVip == true

        /** A VIP whose time hasn't run out yet renews on its own. */
        @JvmStatic
        fun isVipRenewing(): Boolean = WxAccountManager.getInstance().hasEffectiveVip() && !isLifetimeVip()

        /** A permanent VIP uses features without spending points. */
        @JvmStatic fun isUnlimited(): Boolean = isLifetimeVip()

        @JvmStatic fun isCostFree(): Boolean = isUnlimited()

        /** Purchases checked with the server's receipt binding: only where that endpoint exists. */
        @JvmStatic fun isPlanC(): Boolean = ServerConfig.bindReceiptPath.isNotEmpty() && isVip()
        @JvmStatic fun isPlanZ(): Boolean = isPlanC()
        @JvmStatic fun isPlanD(): Boolean = isPlanC()

        @JvmStatic
        fun purchase(activity: Activity, sku: String?) {
            if (sku.isNullOrEmpty() || isPurchaseDisabled()) return
            WxPayManager.getInstance().purchase(activity, sku)
        }

        @JvmStatic
        fun launchPurchase(activity: Activity, sku: String?) = purchase(activity, sku)

        /** Records SKUs the server confirmed as paid. */
        @JvmStatic
        fun handlePurchasedSkus(skus: List<String?>?) {
            skus?.filterNotNull()?.let { purchasedSkus.addAll(it) }
        }

        @JvmStatic
        fun isPurchaseSuccess(sku: String?): Boolean = sku != null && purchasedSkus.contains(sku)

        /**
         * The store's product texts and prices. The WeChat store behind this build's pay flow is
         * a stand-in that reports none, so prices read empty (the screens show them as loading or
         * fall back to their own text) and a price asked in micros is the caller's default.
         */
        @JvmStatic fun getPrice(sku: String, defaultMicros: Long): Long = defaultMicros
        @JvmStatic fun getYearlyPrice(): String = ""
        @JvmStatic fun getDescriptionText(): String = ""
        @JvmStatic fun getPrimaryChannelId(): String = ""
        @JvmStatic fun getSecondaryChannelId(): String = ""
        @JvmStatic fun getInfoTitle(): String = ""
        @JvmStatic fun getInfoSubtitle(): String = ""
        @JvmStatic fun getInfoDetail(): String = ""
        @JvmStatic fun getInfoExtra(): String = ""
        @JvmStatic fun getRegionCode(): String = ""
        @JvmStatic fun getBrandKey(): String = ""
        @JvmStatic fun getPackageName(): String = ""
        @JvmStatic fun getTemplateKey(): String = ""
        @JvmStatic fun getFallbackKey(): String = ""

        @JvmStatic
        val originalPrice: String
            get() = getYearlyPrice()

        @JvmStatic
        val discountPrice: String
            get() = getYearlyPrice()

        /** The SKU a retain offer sells: the month plan. */
        @JvmStatic
        fun getSku(): String = MONTH_SKU

    }
}
