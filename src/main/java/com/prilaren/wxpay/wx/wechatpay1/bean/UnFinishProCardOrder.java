package com.prilaren.wxpay.wx.wechatpay1.bean;

/**
 * @Description 未完成的订单
 */
public class UnFinishProCardOrder {
    public String orderId;

    /**
     * 订单 ：good_id
     */
    public String goodsId;
}
