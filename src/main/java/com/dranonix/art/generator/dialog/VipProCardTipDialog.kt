/*
 * Tip dialog that fills its message from a format string with the gift points for the user's plan,
 * yearly points for yearly VIP and monthly points otherwise, and closes on its OK button.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.os.Bundle
import app.billing2.BillingCatalog
import app.ui.binding.VipProcardTipBinding
import com.dranonix.art.generator.billing.manager.BillingProCardManager
import com.dranonix.art.generator.cn.R

class VipProCardTipDialog(c: Context) : BaseDialog(c) {

    private val binding = VipProcardTipBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.btnOk.setOnClickListener { dismiss() }
        //根据订阅计划显示赠送的积分
        val giftPoints = context.getString(R.string.dialog_vip_procard_tip_content)
        // The resource string supplies the format placeholder; the point count is read once, when
        // the dialog is created.
        val giftPointsTxt = String.format(
            giftPoints,
            if (BillingCatalog.isYearlyVip()) BillingProCardManager.instance.yearlyGiftPoints
            else BillingProCardManager.instance.monthlyGiftPoints
        )
        binding.tvMessage.text = giftPointsTxt
    }
}
