package app.ads3

import app.billing.WxAccountManager
import app.files.KvStore
import app.wxpay.VipPayManager
import com.prilaren.wxpay.wx.wechatpay1.bean.WxUserInfo

/**
 * The WeChat account as the main screen sees it. Login state: 0 never signed in on this device,
 * 1 signed out, 2 signed in, 4 signed in with an effective VIP. The login count is the number of
 * app starts made while signed in.
 */
class WechatLoginManager private constructor() {

    fun getLoginState(): Int {
        val account = WxAccountManager.getInstance()
        return when {
            account.isLoggedIn && account.hasEffectiveVip() -> 4
            account.isLoggedIn -> 2
            KvStore.getInstance().getBoolean(KEY_EVER_LOGGED_IN) -> 1
            else -> 0
        }
    }

    /** Called when the main screen is created: a signed-in start is counted. */
    fun onMainCreated() {
        if (!WxAccountManager.getInstance().isLoggedIn) return
        KvStore.getInstance().putBoolean(KEY_EVER_LOGGED_IN, true)
        KvStore.getInstance().putInt(KEY_LOGIN_COUNT, getLoginCount() + 1)
    }

    fun getLoginCount(): Int = KvStore.getInstance().getIntOrDefault(KEY_LOGIN_COUNT, 0)

    /** Signed in, but the user info (nickname, avatar) has not been stored yet. */
    fun needSyncUserInfo(): Boolean =
        WxAccountManager.getInstance().isLoggedIn && WxAccountManager.getInstance().userInfo == null

    /** Asks the pay service to refresh the account, which brings the user info with it. */
    fun syncUserInfo() {
        VipPayManager.getInstance().refresh()
    }

    fun getUserInfo(): WxUserInfo? = VipPayManager.getInstance().fetchUserInfo()

    fun saveUserInfo(userInfo: WxUserInfo?) {
        if (userInfo != null) {
            WxAccountManager.getInstance().saveUserInfo(userInfo)
        }
    }

    companion object {
        private const val KEY_EVER_LOGGED_IN = "wechat_ever_logged_in"
        private const val KEY_LOGIN_COUNT = "wechat_login_start_count"
        private val instance = WechatLoginManager()

        @JvmStatic
        fun getInstance(): WechatLoginManager = instance
    }
}
