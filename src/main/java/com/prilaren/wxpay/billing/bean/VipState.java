/*
 * Holds a user's VIP flag, item records, expiry time and type, with JSON-ignored helpers that
 * interpret the expiry.
 */
package com.prilaren.wxpay.billing.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.wxpay.wx.wechatpay1.bean.WxAlviBexVipItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VipState {
    public List<WxAlviBexVipItem> records;
    /**
     * Stays -1 until set; 0 marks a permanent VIP, and any other value is an epoch-millisecond
     * expiry.
     */
    public long expiredTime = -1L;
    public boolean isVip;
    public int vipType = 0;

    /**
     * 是否是永久vip
     */
    @JsonIgnore
    public boolean isPermanentVip() {
        return expiredTime == 0L && isVip;
    }

    /**
     * vip 是不是仍然有效
     */
    @JsonIgnore
    public boolean isVipEffective() {
        return isVip && !isVipExpires();
    }

    @JsonIgnore
    private boolean isVipExpires() {
        // Expired once the current time passes expiredTime, except for 0, which never expires; the
        // default -1 counts as expired.
        return System.currentTimeMillis() > expiredTime && expiredTime != 0L;
    }

    /**
     * 格式化vip的过期时间
     */
    @JsonIgnore
    public String formatVipExpiresTime() {
        if (isVip && expiredTime > 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            return dateFormat.format(new Date(expiredTime));
        } else {
            return "";
        }

    }
}
