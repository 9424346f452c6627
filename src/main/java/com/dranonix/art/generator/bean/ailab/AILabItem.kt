/*
 * Describes one AI Lab list entry as string and drawable resource ids plus an AILabType, and
 * decides from the type what access the user has to it. vipType reads VIP status and point
 * balances from the billing managers on each access and returns one of the FREE, VIP_BUY or
 * CARD_BUY codes defined in AILabItemKt. needCheckPermission and isShowSameView only test which
 * type the entry has, so an entry's behaviour follows from its type alone.
 */
package com.dranonix.art.generator.bean.ailab

import app.billing2.BillingCatalog
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.manager.PromptAIManager
import com.dranonix.art.generator.vm.VipViewModel
import app.task5.FeatureType

/**
 * AI Lab列表项目实体类
 * @param title 标题
 * @param des 描述
 * @param btnText 按钮文本
 * @param banner 图片标记
 * @param type 类型标识
 * @param isVip 是否需要VIP权限
 */
data class AILabItem(
    val title: Int,
    val des: Int,
    val btnText: Int,
    val banner: Int,
    val type: AILabType,
    val isVip: Boolean = false
) {
    /**
     * Custom getter with no backing field, so the result follows the current VIP and point state
     * on every read; the isVip field is not consulted. Types not listed below (AI_EXPAND, QRCODE,
     * POSTURE, AI_ART_PHOTOGRAPHY, AI_CLOTHES, AI_INTERIOR_DESIGN, AI_REMOVE, AI_HAIR) fall to the
     * else branch and return FREE.
     */
    val vipType: Int
        get() {
            return when (type) {
                // VIP state here comes from VipViewModel's vipStatus, unlike POSTER and
                // LINEART_3D, which ask BillingCatalog. A non-VIP user gets VIP_BUY whatever their
                // points. A VIP user gets FREE or CARD_BUY depending on the IMG_TO_IMG cost.
                AILabType.PHOTOGRAPHY -> {
                    //VIP权限
                    if (!VipViewModel.getInstance().vipStatus.value) {
                        VIP_BUY
                    } else {
                        val cost =
                            BillingConfigManager.pointsForTaskType(FeatureType.IMG_TO_IMG)
                        if (BillingManager.hasEnoughPoints(cost)) {
                            FREE
                        } else {
                            CARD_BUY
                        }
                    }
                }
                // No VIP check: only points matter, with the cost that pointsForTaskTypes gives
                // for LINEART_BEAUTIFY and LINEART_COLORING.
                AILabType.SKETCH, AILabType.LINEART_COLORING -> {
                    val cost =
                        BillingConfigManager.pointsForTaskTypes(FeatureType.LINEART_BEAUTIFY,FeatureType.LINEART_COLORING)
                    if (BillingManager.hasEnoughPoints(cost)) {
                        FREE
                    } else {
                        CARD_BUY
                    }
                }
                // VIP users go through the IMG_TO_IMG points check. Non-VIP users fall back on
                // PromptAIManager's free uses: getFreeTimes() of 1 gives FREE, 0 gives VIP_BUY.
                AILabType.POSTER->{
                    if (BillingCatalog.isVipActive()) {
                        val cost =
                            BillingConfigManager.pointsForTaskType(FeatureType.IMG_TO_IMG)
                        if (BillingManager.hasEnoughPoints(cost)) {
                            FREE
                        } else {
                            CARD_BUY
                        }
                    } else {
                        if(PromptAIManager.getInstance().getFreeTimes()>0){
                            FREE
                        }else{
                            VIP_BUY
                        }
                    }
                }
                // Same shape as POSTER but priced by LINEART_BEAUTIFY, and with no free-use
                // fallback, so any non-VIP user gets VIP_BUY.
                AILabType.LINEART_3D -> {
                    if (BillingCatalog.isVipActive()) {
                        val cost =
                            BillingConfigManager.pointsForTaskType(FeatureType.LINEART_BEAUTIFY)
                        if (BillingManager.hasEnoughPoints(cost)) {
                            FREE
                        } else {
                            CARD_BUY
                        }
                    } else {
                        VIP_BUY
                    }
                }

                else -> FREE
            }
        }

    //需要检测权限
    fun needCheckPermission(): Boolean {
        // True for nine of the thirteen types; AI_EXPAND, POSTER, AI_REMOVE and AI_HAIR return
        // false.
        return type == AILabType.PHOTOGRAPHY
                || type == AILabType.LINEART_COLORING
                || type == AILabType.LINEART_3D ||
                type == AILabType.POSTURE ||
                type == AILabType.SKETCH ||
                type == AILabType.QRCODE ||
                type == AILabType.AI_ART_PHOTOGRAPHY ||
                type == AILabType.AI_CLOTHES ||
                type == AILabType.AI_INTERIOR_DESIGN
    }

    //是否使用相同的界面
    fun isShowSameView(): Boolean {
        // True only for these three types; every other type returns false.
        return type == AILabType.LINEART_COLORING ||
                type == AILabType.LINEART_3D ||
                type == AILabType.POSTER
    }
}
