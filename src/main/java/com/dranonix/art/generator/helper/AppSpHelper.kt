package com.dranonix.art.generator.helper

import app.files.KvStore

/**
 * The main screen's one-time flags that UserPreferenceHelper does not hold: the purchase restore
 * handled after login, the promotion dialog still to show, and the WeChat-bind tip still to show.
 */
object AppSpHelper {
    private const val KEY_RESTORE_HANDLED = "main_restore_purchase_handled"
    private const val KEY_PROMOTION_SHOWN = "main_promotion_dialog_shown"
    private const val KEY_WECHAT_BIND_TIP_SHOWN = "main_wechat_bind_tip_shown"

    @JvmStatic
    fun isRestoreHandled(): Boolean = KvStore.getInstance().getBoolean(KEY_RESTORE_HANDLED)

    @JvmStatic
    fun markRestoreHandled() = KvStore.getInstance().putBoolean(KEY_RESTORE_HANDLED, true)

    /** True until the promotion dialog has been shown once. */
    @JvmStatic
    fun needShowPromotionDialog(): Boolean = !KvStore.getInstance().getBoolean(KEY_PROMOTION_SHOWN)

    @JvmStatic
    fun setNeedShowPromotionDialog(need: Boolean) = KvStore.getInstance().putBoolean(KEY_PROMOTION_SHOWN, !need)

    /** True until the WeChat-bind tip has been shown once. */
    @JvmStatic
    fun needShowWechatBindTip(): Boolean = !KvStore.getInstance().getBoolean(KEY_WECHAT_BIND_TIP_SHOWN)

    @JvmStatic
    fun markWechatBindTipShown() = KvStore.getInstance().putBoolean(KEY_WECHAT_BIND_TIP_SHOWN, true)
}
