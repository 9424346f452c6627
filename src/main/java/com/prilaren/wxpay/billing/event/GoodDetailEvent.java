/*
 * Wraps a map of goods briefs keyed by string; unlike the other events here, it does not extend
 * BaseEvent.
 */
package com.prilaren.wxpay.billing.event;

import com.prilaren.wxpay.wx.wechatpay1.bean.WXPayGoodsBrief;

import java.util.Map;

/**
 * @Description V1商品详情查询的响应
 */
public class GoodDetailEvent {


    public Map<String, WXPayGoodsBrief> goods;

    public GoodDetailEvent(Map<String, WXPayGoodsBrief> goods) {
        this.goods = goods;
    }
}
