/*
 * Deprecated bean that splits pro card counts into free extras, extra purchases and VIP gifts,
 * each an int that defaults to 0, with a plain getter and setter.
 */
package com.prilaren.wxpay.wx.wechatpay1.bean;

@Deprecated
public class ProfileFusionProCard {
    /**
     * 额外赠送
     */
    private int free;
    /**
     * 额外购买
     */
    private int extraBuy;
    /**
     * 会员权益
     */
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
