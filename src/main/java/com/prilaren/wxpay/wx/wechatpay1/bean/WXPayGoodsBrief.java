package com.prilaren.wxpay.wx.wechatpay1.bean;

/**
 * Brief of one WeChat-pay goods item, keyed by its sku in the goods map the pay manager reports.
 */
public class WXPayGoodsBrief {
}
