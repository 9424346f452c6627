package com.prilaren.wxpay.billing.event;

/**
 * Base of the billing events posted on the event bus; a result code of 0 means success.
 */
public class BaseEvent {
    public int resultCode;

    public int getResultCode() {
        return resultCode;
    }
}
