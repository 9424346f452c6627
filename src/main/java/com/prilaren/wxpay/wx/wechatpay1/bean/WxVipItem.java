/*
 * Pairs an item name with an epoch-millisecond expiry; the expiry check is JSON-ignored, so it is
 * not serialized as a property.
 */
package com.prilaren.wxpay.wx.wechatpay1.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class WxVipItem {

    public String item;

    public long expiredTime;

    /**** 是否过期了 */
    @JsonIgnore
    public boolean isExpired(){
        // Same rule as WxAlviBexVipItem: 0 never expires.
        return System.currentTimeMillis() > expiredTime && expiredTime != 0L;
    }

}
