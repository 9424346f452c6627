package com.prilaren.wxpay.billing.event;

/**
 * Result of restoring purchases: 0 when VIP was restored, -1 otherwise.
 */
public class RestoreEvent extends BaseEvent {
    public RestoreEvent(int code) {
        this.resultCode = code;
    }
}
