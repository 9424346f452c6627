/*
 * Reports a pay result code in the inherited resultCode, optionally with sku and order id;
 * constructors that omit them leave those fields null.
 */
package com.prilaren.wxpay.billing.event;

public class WxPayEvent extends BaseEvent {
    public String sku, orderId;

    public WxPayEvent(int code) {
        this.resultCode = code;
    }

    public WxPayEvent(int code,String sku) {
        this.resultCode = code;
        this.sku = sku;
    }

    public WxPayEvent(int code, String sku, String orderId) {
        this.resultCode = code;
        this.sku = sku;
        this.orderId = orderId;
    }
}
