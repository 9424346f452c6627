/*
 * Keeps user, billing and purchase values as KvStore entries under fixed keys, with small guards
 * around some of the writes. updateVipState compares the current membership with the last stored
 * state to decide whether the expiry tip flag gets set.
 */
package com.dranonix.art.generator.helper

import android.text.TextUtils
import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo
import app.files.JsonUtils
import app.files.KvStore
import com.dranonix.art.generator.billing.VipManager
import typetoken.TypeToken
import java.io.IOException

object UserInfoStore {

    fun getWxJsonStr(): String? {
        return KvStore.getInstance().getString("wxJsonStrNeedRefresh", null)
    }

    fun setWxJsonStr(json: String?) {
        KvStore.getInstance().putString("wxJsonStrNeedRefresh", json)
    }

    fun isNewBillingUser(): Boolean {
        return KvStore.getInstance().contains("BILLING_POINTS_MANAGER_IS_NEW_USER")
    }

    fun setNewBillingUser(isNewUser: Boolean) {
        KvStore.getInstance().putBoolean("BILLING_POINTS_MANAGER_IS_NEW_USER", isNewUser)
    }

    /**
     * The server time and the local clock are written together, so a later reader can pair them.
     */
    fun saveBillingServerTime(serverTime: Long) {
        KvStore.getInstance().putLong("BILLING_POINTS_MANAGER_SERVER_TIME", serverTime)
        KvStore.getInstance().putLong("BILLING_POINTS_MANAGER_CUR_TIME", System.currentTimeMillis())
    }

    /**
     * Null and empty input are both ignored. setProCardInfoChecked ignores only null, so an empty
     * string does overwrite the stored value.
     */
    fun setProCardInfo(info: String?) {
        if (TextUtils.isEmpty(info)) {
            return
        }
        KvStore.getInstance().putString("USER_PRO_CARD_INFO", info)
    }

    fun setProCardInfoChecked(info: String?) {
        if (info == null) {
            return
        }
        KvStore.getInstance().putString("USER_PRO_CARD_INFO", info)
    }

    fun getProCardInfo(): String = KvStore.getInstance().getString("USER_PRO_CARD_INFO", "")

    fun getUserErrorMessage(): String = KvStore.getInstance().getString("USER_ERROR_MESSAGE", "")

    fun setUserErrorMessage(json: String?) {
        KvStore.getInstance().putString("USER_ERROR_MESSAGE", json)
    }

    fun getGpHistoryPurchaseInfo(): String = KvStore.getInstance().getString("USER_GP_HISTORY_PURCHASE_INFO", "")

    /**
     * Gives an empty list when nothing is stored, when parsing yields null, or on IOException. Any
     * other exception from parsing propagates to the caller.
     */
    fun getGpPurchaseHistory(): List<GPPurchaseFrontendInfo> {
        return try {
            val gpHistoryPurchaseInfo = getGpHistoryPurchaseInfo()
            if (!TextUtils.isEmpty(gpHistoryPurchaseInfo)) {
                JsonUtils.fromJsonType<List<GPPurchaseFrontendInfo>>(
                    gpHistoryPurchaseInfo,
                    object : TypeToken<List<GPPurchaseFrontendInfo>>() {}
                ) ?: mutableListOf()
            } else {
                mutableListOf()
            }
        } catch (e: IOException) {
            mutableListOf()
        }
    }

    /**
     * A member records state 1 and clears the tip flag. A non-member whose last state was 1 gets
     * the tip flag set, but only when isAutoReqIndex is true. For example, a lapsed member on an
     * automatic request sees last state 1, so the flag becomes true and the state then becomes 0.
     */
    fun updateVipState(isAutoReqIndex: Boolean) {
        if (VipManager.isMember()) {
            UserPreferenceHelper.setLastCheckVipState(1)
            UserPreferenceHelper.setVipExpireTipDialogShown(false)
        } else {
            if (UserPreferenceHelper.getLastCheckVipState() == 1 && isAutoReqIndex) {
                UserPreferenceHelper.setVipExpireTipDialogShown(true)
            }
            UserPreferenceHelper.setLastCheckVipState(0)
        }
    }

}
