/*
 * Deprecated bean of pro card counts: the VIP allowance and its cap, daily grants and their cap,
 * purchased extras and this month's consumption, all exposed through plain getters and setters.
 */
package com.prilaren.wxpay.wx.wechatpay1.bean;

@Deprecated
public class ProCardAmountDto {

    /**
     * vip 权益
     */
    private int vip;

    private int vipMax;//300
    /**
     * 每日赠送
     */
    private int daily;
    /**
     * 服务器赠送的每日次数
     */
    private int daily2;
    /**
     * 每日赠送上限
     */
    private int dailyMax;//2

    /**
     * 购买次数
     */
    private int extra;
    /**
     * 当月已消费次数
     */
    private int consumeCountCurrMonth;

    /**
     * A new instance starts with vipMax 300 and dailyMax 2 instead of 0; the setters can replace
     * both.
     */
    public ProCardAmountDto() {
        vipMax = 300;
        dailyMax = 2;
    }

    public int getConsumeCountCurrMonth() {
        return consumeCountCurrMonth;
    }

    public int getDaily() {
        return daily2;
    }

    public int getDailyMax() {
        return dailyMax;
    }

    public int getExtra() {
        return extra;
    }

    public int getVip() {
        return vip;
    }

    public int getVipMax() {
        return vipMax;
    }

    public void setConsumeCountCurrMonth(int consumeCountCurrMonth) {
        this.consumeCountCurrMonth = consumeCountCurrMonth;
    }

    public void setDaily(int daily) {
        this.daily = daily;
    }

    public void setDaily2(int daily2) {
        this.daily2 = daily2;
    }

    public void setDailyMax(int dailyMax) {
        this.dailyMax = dailyMax;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setVipMax(int vipMax) {
        this.vipMax = vipMax;
    }

    public int getDaily2() {
        return daily2;
    }
}
