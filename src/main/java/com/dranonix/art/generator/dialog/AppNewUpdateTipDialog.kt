/*
 * Update-tip popup whose message is built from the billing total value. initView picks a base
 * amount by VIP status and derives several figures from it. It formats them into the message and
 * colors each figure. The close button dismisses the popup, with a fast-click guard.
 */
package com.dranonix.art.generator.dialog

import android.graphics.Color
import android.view.View
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.vm.VipViewModel
import com.lxj.xpopup.core.CenterPopupView
import app.ui.binding.MessageDialogBinding3

class AppNewUpdateTipDialog protected constructor() : CenterPopupView(null) {

    companion object

    var r: MessageDialogBinding3? = null

    private fun onCloseClick(view: View?) {
        if (ClickUtils.isFastClick()) {
            return
        }
        dismiss()
    }

    private fun initView() {
        val totalValue = BillingManager.totalValue
        val isVip: Boolean = VipViewModel.getInstance().vipStatus.value == true
        // The base amount is 2000 for VIP users and 200 for everyone else.
        val line1Key = if (isVip) {
            2000
        } else {
            200
        }
        val key1str = context.getString(R.string.dialog_app_new_update_tip_message2_key)
        val s1 = String.format(key1str, line1Key)

        // For example, with totalValue 1000 and no VIP, needToAd is 800, which gives 20 and 40
        // below, and line1Key/20 gives 10.
        val needToAd = totalValue - line1Key

        val line2 = context.getString(
            R.string.dialog_app_new_update_tip_message2
        )
        val needToAd1 = needToAd / 40
        val needToAd2 = needToAd / 20
        val needToAd3 = line1Key / 20


        // The argument order must match the placeholders in the string resource; needToAd1 appears
        // twice.
        val s2 = String.format(
            line2,
            needToAd1,
            needToAd,
            needToAd1,
            needToAd2,
            s1,
            needToAd3
        )
        // ss lists the same values in the same order as the format arguments, so each inserted
        // figure gets colored.
        r?.let { binding ->
            val ss = arrayOf(
                "$needToAd1",
                "$needToAd",
                "$needToAd1",
                "$needToAd2",
                s1,
                "$needToAd3",
            )
            TextViewUtil.setColoredTexts(binding.tvMessage2, s2, ss, Color.parseColor("#FF70D7"))
            binding.tvBtnOk.setOnClickListener(::onCloseClick)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Binding comes before initView; if r were null, the message and the button listener would
        // both be skipped.
        r = MessageDialogBinding3.bind(this)
        initView()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_app_new_update_tip
    }
}
