/*
 * Carries a subscription order's user or account uuid, product SKU and order id in public fields;
 * the no-argument constructor leaves all three null.
 */
package com.dranonix.art.generator.bean;

public class SubPayCreateOrder {
    /**
     * 用户的UUID或账号uuid
     */
    public String uuid;
    /**
     * 具体付费商品的SKU
     */
    public String sku;
    /**
     * 订单号
     */
    public String orderId;

    public SubPayCreateOrder() {

    }

    public SubPayCreateOrder(String uuid, String sku, String orderId) {
        this.uuid = uuid;
        this.sku = sku;
        this.orderId = orderId;
    }
}
