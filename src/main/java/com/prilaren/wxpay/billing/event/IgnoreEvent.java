package com.prilaren.wxpay.billing.event;

/**
 * Tells the billing screens to ignore (or again handle) the pay and login events that follow.
 */
public class IgnoreEvent extends BaseEvent {
    public boolean ignore;

    public IgnoreEvent(boolean ignore) {
        this.ignore = ignore;
    }
}
