/*
 * Holds six int card counters and caps as plain values. Each one is exposed both as a public field
 * and through a getter and setter, and QueryProCardResponse nests one instance.
 */
package com.dranonix.art.generator.bean.procard;

public class ProCardInfo {
    /**
     * Ints default to 0, so a counter missing from the input reads the same as an explicit zero.
     */
    public int daily;
    public int vip;
    public int extra;
    public int dailyExtra;
    public int dailyMax;
    public int vipMax;

    public int getDaily() {
        return daily;
    }

    public int getDailyExtra() {
        return dailyExtra;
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

    public void setDaily(int daily) {
        this.daily = daily;
    }

    public void setDailyExtra(int dailyExtra) {
        this.dailyExtra = dailyExtra;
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

    @Override
    public String toString() {
        // Prints all six values in declaration order.
        return "ProCardInfo{" +
                "daily=" + daily +
                ", vip=" + vip +
                ", extra=" + extra +
                ", dailyExtra=" + dailyExtra +
                ", dailyMax=" + dailyMax +
                ", vipMax=" + vipMax +
                '}';
    }
}
