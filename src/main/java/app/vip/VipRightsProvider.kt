/*
 * Supplies the fixed, ordered list of membership benefits as Android resource ids, each pairing a
 * benefit icon and description string with a confirmation icon.
 */
package app.vip

import com.dranonix.art.generator.cn.R

object VipRightsProvider {

    /**
     * Builds a new list of seven entries on each call, in the order callers receive them; every
     * entry uses the same confirmation drawable.
     */
    fun getRights(): List<VipRights> {
        return listOf(
            VipRights(R.drawable.vip_list_icon_unlock_xmas2024, R.string.vip_rights_unlock_all_feature, R.drawable.vip_list_icon_confrim_xmas),
            VipRights(R.drawable.vip_list_icon_no_ad_xmas2024, R.string.vip_rights_no_ads, R.drawable.vip_list_icon_confrim_xmas),

            VipRights(R.drawable.vip_list_icon_credit_xmas2024, R.string.view_subscription_vip_message4, R.drawable.vip_list_icon_confrim_xmas),
            VipRights(R.drawable.vip_list_icon_card_xmas2024, R.string.view_extra_aiprofile_card_message4, R.drawable.vip_list_icon_confrim_xmas),
            VipRights(R.drawable.vip_list_icon_extra_credit_xmas2024, R.string.vip_rights_photos_buy1get1free, R.drawable.vip_list_icon_confrim_xmas),
            VipRights(R.drawable.vip_list_icon_commerical_xmas2024, R.string.vip_rights_commercial_use, R.drawable.vip_list_icon_confrim_xmas),
            VipRights(R.drawable.vip_list_icon_watermark_xmas2024, R.string.vip_rights_no_watermark, R.drawable.vip_list_icon_confrim_xmas)
        )
    }
}
