/*
 * Pairs a pay order's id with its goods id.
 */
package com.prilaren.wxpay.wx.wechatpay1.bean;

/**
 * 支付订单
 */
public class PayOrder {

    public String orderId;

    /**
     * 订单 ：good_id,只关心good_id
     */
    public String goodsId;

}
