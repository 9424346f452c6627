package com.prilaren.wxpay.billing.event;

/**
 * Result of binding the WeChat account: 0 bound, -1 failed.
 */
public class WxBindEvent extends BaseEvent {
    public WxBindEvent(int code) {
        this.resultCode = code;
    }
}
