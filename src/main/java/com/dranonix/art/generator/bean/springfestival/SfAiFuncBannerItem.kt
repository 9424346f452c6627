/*
 * Models one Spring Festival AI feature banner with its text, image and type key, and decides from
 * that key whether the feature needs a permission check and which payment tier applies.
 */
@file:JvmName("SfAiFuncBannerItemKt")

package com.dranonix.art.generator.bean.springfestival

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.vm.VipViewModel
import app.task5.FeatureType

data class SfAiFuncBannerItem(
    @param:StringRes val title: Int,
    @param:StringRes val des: Int,
    @param:StringRes val btnText: Int,
    @param:DrawableRes val banner: Int,
    val type: String
) {

    fun isShowSameView(): Boolean {
        return false
    }

    fun needCheckPermission(): Boolean {
        return type == AiFuncBannerType.AI_AVATAR
    }

    /**
     * Only the AI_AVATAR key is priced: a non-VIP user gets VIP_BUY, a VIP short of the points for
     * that task gets CARD_BUY, anything else gets FREE.
     */
    fun getVipType(): Int {
        var type = FREE
        when (this.type) {
            AiFuncBannerType.AI_AVATAR,
                -> if (!VipViewModel.getInstance().vipStatus.value!!) {
                type = VIP_BUY
            } else if (!BillingManager.hasEnoughPoints(
                    BillingConfigManager.pointsForTaskType(
                        FeatureType.AI_AVATAR
                    )
                )
            ) {
                type = CARD_BUY
            }
        }
        return type
    }
}
