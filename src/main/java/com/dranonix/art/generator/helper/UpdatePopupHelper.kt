/*
 * Decides when the update popup may open by itself and which page it shows. It uses the update
 * pages in ArtworkViewModel2, the device's country and the launch count from AdConfigManager. It
 * also uses two values kept in UserPreferenceHelper: the launch count at the last auto show, and
 * the set of page ids already shown. getDisplayUpdatePages filters pages by feature flag and
 * region and feeds hasUnseenPages, shouldAutoShow and pickPopupPageId. Their answers change only
 * after recordAutoShow and recordShownPage store new values.
 */
package com.dranonix.art.generator.helper

import app.ads3.AdConfigManager
import android.text.TextUtils
import android.util.Log
import com.dranonix.art.generator.bean.artwork.ArtworkUpdate
import com.dranonix.art.generator.manager.grayscale.GrayscaleFeature
import com.dranonix.art.generator.vm.ArtworkViewModel2
import java.util.Locale

class UpdatePopupHelper {
    companion object {
        @JvmStatic
        fun isEnabled(): Boolean {
            return true
        }

        /**
         * 获取上次自动弹出时的启动次数，未记录(-2)时以当前启动次数减 2 初始化并保存
         */
        private fun getLastAutoShowTime(): Int {
            // -2 means no value has been stored yet.
            var time = UserPreferenceHelper.getAutoShowUpdatePopupInTime()
            if (time == -2) {
                // Example: at 10 launches this stores 8, so the gap checked in shouldAutoShow is 2
                // and blocks the popup. At launch 11 the gap is 3, so that check passes.
                time = AdConfigManager.getInstance().openAppCount - 2
                UserPreferenceHelper.setAutoShowUpdatePopupInTime(time)
            }
            return time
        }

        /**
         * 获取已触发过的页面 id 集合
         */
        private fun getAutoShownPages(): Set<String> {
            return UserPreferenceHelper.getAutoShowUpdatePopupPages()
        }


        /**
         * 获取当前地区可显示的页面列表
         */
        fun getDisplayUpdatePages(): List<ArtworkUpdate.Page> {
            val pages = mutableListOf<ArtworkUpdate.Page>()
            // The region code of the default locale, such as "US". It can be empty when the locale
            // has no region.
            val country = Locale.getDefault().country
            Log.e("qwe===", "getDisplayUpdatePages: $country")
            ArtworkViewModel2.getInstance().artworkUpdate.value?.pages?.forEach { page ->
                if (page.id == "func_flux" && !GrayscaleFeature.FLUX_1.judge()) {
                    return@forEach
                }
                // A page with a null or empty displayArea shows everywhere. Otherwise it shows
                // only where displayArea contains the country code.
                if (!page.displayArea.isNullOrEmpty()) {
                    if (page.displayArea?.contains(country) == true) {
                        pages.add(page)
                    }
                } else {
                    pages.add(page)
                }
            }
            pages.forEach {
                Log.e("qwe===", "display id: ${it.id}")
            }
            return pages
        }

        fun hasUnseenPages(): Boolean {
            val displayPages = getDisplayUpdatePages()
            val shownPageId = getAutoShownPages()
            // True when any display page id is missing from the shown set. No display pages gives
            // false.
            return !displayPages.all { shownPageId.contains(it.id) }
        }

        /**
         * 判断是否应该自动展示更新弹窗
         */
        fun shouldAutoShow(): Boolean {
            val country = Locale.getDefault().country
            val displayPages = getDisplayUpdatePages()
            val shownPageId = getAutoShownPages()
            val isAllShown = !displayPages.any { !shownPageId.contains(it.id) }
            if (isAllShown) {
                return false
            }
            // 遍历所有，未触发页面的的 displayKey 取最小值（"All" 优先于当前地区）
            val minInterval = displayPages.filter { !shownPageId.contains(it.id) }
                .filter { it.displayKey?.containsKey(country) == true || it.displayKey?.containsKey("All") == true }
                .fold(Int.MAX_VALUE) { min, page ->
                    Math.min(min, page.displayKey?.get("All") ?: page.displayKey?.get(country) ?: min)
                }
            // 检查启动次数是否达到最小值
            val appOpenedTime = AdConfigManager.getInstance().openAppCount
            // minInterval is the smallest launch threshold among unseen pages whose displayKey has
            // "All" or the country, with "All" preferred per page. With no such page it stays
            // Int.MAX_VALUE. Once launches reach it, the popup shows. Below it, the popup shows
            // only when more than 2 launches have passed since the last auto show. Example:
            // threshold 5, 3 launches, last show at 0 gives 3 − 0 = 3 > 2, so true.
            if (appOpenedTime < minInterval) {
                // getLastAutoShowTime here may store the initial value on first use, before the
                // second call below.
                Log.e(
                    "qwe===",
                    "minInterval:$minInterval   lastAutoShowTime:${getLastAutoShowTime()}   appOpenedTime:$appOpenedTime"
                )
                // 距上次自动弹出的启动次数不超过 2 次则不弹出
                val lastAutoShowTime = getLastAutoShowTime()
                if ((appOpenedTime - lastAutoShowTime) <= 2) {
                    return false
                }
            }
            return true
        }


        fun recordAutoShow() {
            Log.e("qwe===", "recordAutoShow")
            // Stores the current launch count as the last auto show, which resets the gap that
            // shouldAutoShow checks.
            UserPreferenceHelper.setAutoShowUpdatePopupInTime(
                AdConfigManager.getInstance().openAppCount
            )
        }

        fun recordShownPage(pageId: String) {
            Log.e("qwe===", "recordShowPage: $pageId")
            val autoShownPages = getAutoShownPages()
            // Empty or already recorded ids leave storage unchanged. Otherwise the stored ids are
            // copied into a new set, the id is added, and the new set is saved.
            if (!TextUtils.isEmpty(pageId) && !autoShownPages.contains(pageId)) {
                val newShownPages = mutableSetOf<String>()
                newShownPages.addAll(autoShownPages)
                newShownPages.add(pageId)
                UserPreferenceHelper.setAutoShowUpdatePopupPages(newShownPages)
            }
        }

        /**
         * 挑选首页显示的弹窗 id
         * 优先选取插屏弹窗中未显示过且触发间隔最低的，若没有则选择其余弹窗中未显示过的任一弹窗
         */
        fun pickPopupPageId(): String {
            val country = Locale.getDefault().country
            val displayPages = getDisplayUpdatePages()
            val shownPageId = getAutoShownPages()
            val centerPages = mutableListOf<ArtworkUpdate.Page>()
            val interstitialPages = mutableListOf<ArtworkUpdate.Page>()
            // Any non-null displayArea, even an empty one, counts as interstitial; only null
            // counts as center. getDisplayUpdatePages instead treats empty like null.
            displayPages.forEach {
                if (it.displayArea != null) {
                    interstitialPages.add(it)
                } else {
                    centerPages.add(it)
                }
            }
            // 找到插屏弹窗中触发间隔(displayKey)最低的弹窗
            var pickPage = Pair("", Int.MAX_VALUE)
            interstitialPages.forEach { page ->
                if (!shownPageId.contains(page.id)) {
                    // An unseen interstitial page with no threshold for "All" or the country
                    // counts as 2.
                    val curInterval = page.displayKey?.get("All")
                        ?: page.displayKey?.get(country)
                        ?: 2
                    // The strict comparison keeps the first page among equal thresholds. Example:
                    // thresholds 3, 1, 1 pick the second page.
                    if (pickPage.second > curInterval) {
                        pickPage = Pair(page.id, curInterval)
                    }
                }
            }
            // 插屏弹窗中没有可选的，则选择其余弹窗中未显示过的
            if (TextUtils.isEmpty(pickPage.first)) {
                // Falls back to the first unseen center page in list order. If there is none, the
                // empty string is returned.
                centerPages.forEach {
                    if (!shownPageId.contains(it.id)) {
                        return it.id
                    }
                }
            }
            return pickPage.first
        }
    }
}
