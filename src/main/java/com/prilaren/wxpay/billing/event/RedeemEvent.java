package com.prilaren.wxpay.billing.event;

/**
 * Result of redeeming a gift code: a success carries the redeemed goods id, a failure its code.
 */
public class RedeemEvent extends BaseEvent {
    public String goodsId;
    private final boolean coreUser;

    public RedeemEvent(String goodsId, boolean coreUser) {
        this.goodsId = goodsId;
        this.coreUser = coreUser;
    }

    public RedeemEvent(int code, boolean coreUser) {
        this.resultCode = code;
        this.coreUser = coreUser;
    }

    /**
     * True when the user already held VIP when redeeming.
     */
    public boolean isCoreUser() {
        return coreUser;
    }
}
