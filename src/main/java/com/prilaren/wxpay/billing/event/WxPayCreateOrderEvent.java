/*
 * Signals a created order with its sku and order id. The boolean constructor instead carries only
 * a refresh-VIP-card request and leaves sku and orderId null.
 */
package com.prilaren.wxpay.billing.event;

public class WxPayCreateOrderEvent extends BaseEvent {

    public String sku;
    public String orderId;
    public boolean refreshVipCard = false;

    public WxPayCreateOrderEvent(String sku, String orderId) {
        this.sku = sku;
        this.orderId = orderId;
    }

    public WxPayCreateOrderEvent(boolean refreshVipCard) {
        this.refreshVipCard = refreshVipCard;
    }

    /**
     * Prints sku and order id only; refreshVipCard is left out.
     */
    @Override
    public String toString() {
        return "WxPayCreateOrderEvent{" +
                "sku='" + sku + '\'' +
                ", orderId='" + orderId + '\'' +
                '}';
    }
}
