/*
 * Card balance returned by a query, with counts of extra-bought, free and VIP-gift cards. They are
 * held in private fields with plain getters and setters so Jackson can bind them.
 */
package com.dranonix.art.generator.http.response;

public class AiProfileQueryCardResponse {
    private int extraBuy;
    private int free;
    private int vipGift;

    public int getExtraBuy() {
        return extraBuy;
    }

    public int getFree() {
        return free;
    }

    public int getVipGift() {
        return vipGift;
    }

    public void setExtraBuy(int extraBuy) {
        this.extraBuy = extraBuy;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public void setVipGift(int vipGift) {
        this.vipGift = vipGift;
    }
}
