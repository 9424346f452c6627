/*
 * Models a purchase query response of pay orders, VIP items and unfinished orders, and derives VIP
 * status from it. createVipState gathers isVip, getMaxExpires and getVipType into a VipState.
 * getVipType calls the other two and looks up goods ids in BillingHelper's footer and popup
 * collections.
 */
package com.prilaren.wxpay.wx.wechatpay1.bean;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.wxpay.billing.bean.VipState;

import app.billing.BillingHelper;

import java.util.List;

public class QueryPurchaseInfoResponse {

    /**
     * 支付订单
     */
    public List<PayOrder> payOrders;

    /**
     * vip 物品
     */
    public List<WxAlviBexVipItem> vipItems;

    /**
     * 未完成的订单
     */
    public List<UnFinishProCardOrder> unFinishProCardOrders;

    /**
     * 0 不是vip，1 是vip，2 购买的是footer商品
     */
    @JsonIgnore
    public int getVipType() {
        long expiredTime = getMaxExpires();
        // Counts as not expired only when the latest expiry is positive and not yet reached.
        boolean isExpired = (expiredTime > 0 && System.currentTimeMillis() <= expiredTime)?false:true;//是否过期
        int vipType = 0;
        if (isVip() && !isExpired) {
            if (payOrders == null || payOrders.isEmpty()) {//可能没有payOrder,默认展示1
                vipType = 1;
            } else {
                // The first order whose goods id is in the footer collection gives 2, or in the
                // popup collection gives 1, with footer checked first for each order. For example,
                // orders [X in neither, Y in footer] yield 2.
                for (PayOrder payMethod : payOrders) {
                    if (payMethod != null && !TextUtils.isEmpty(payMethod.goodsId)) {
                        String goodsId = payMethod.goodsId;
                        if (BillingHelper.getInstance().getFooterTexts().contains(goodsId)){//footer
                            vipType = 2;
                            break;
                        }else if (BillingHelper.getInstance().getPopupTexts().contains(goodsId)){//popup
                            vipType = 1;
                            break;
                        }
                    }
                }
                // No order matched either collection, so the default of 1 applies.
                if (vipType == 0) vipType = 1;
            }
        } else {
            vipType = 0;
        }
        return vipType;
    }

    /**
     * 获取最远的过期时间
     */
    @JsonIgnore
    public long getMaxExpires() {
        if (vipItems == null) {
            return -1;
        }
        long maxExpiredTime = -1L;
        for (WxAlviBexVipItem latestVipItem : vipItems) {
            // Example: expiries [100, 0, 500] give 100, then 0, then stop, so the result is 0; an
            // empty list gives -1.
            if (maxExpiredTime == 0L) {
                // 0 表示永久，不再被覆盖
                break;
            }
            if (latestVipItem.expiredTime == 0L || latestVipItem.expiredTime > maxExpiredTime) {
                maxExpiredTime = latestVipItem.expiredTime;
            }
        }
        return maxExpiredTime;
    }

    /**
     * 判断是不是vip 例如：vip过期了，vipItem仍然存在
     */
    @JsonIgnore
    public boolean isVip() {
        if (vipItems == null) {
            return false;
        }
        boolean hasVip = false;
        for (WxAlviBexVipItem vipItem : vipItems) {
            // True if any item is named vip, whatever its expiry; calling equals on the literal
            // tolerates a null item name.
            if (hasVip || "vip".equals(vipItem.item)) {
                hasVip = true;
            }
        }
        return hasVip;
    }

    /**
     * 创建VIP state
     * 功能：会生成一个自定义的 VIP state
     */
    @JsonIgnore
    public VipState createVipState() {
        VipState state = new VipState();
        state.isVip = this.isVip();
        state.expiredTime = this.getMaxExpires();
        // Shares the same list object rather than copying it.
        state.records = vipItems;
        state.vipType = this.getVipType();
        return state;
    }
}
