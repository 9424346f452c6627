/*
 * Pairs an item name with an epoch-millisecond expiry; isExpired treats 0 as never expiring.
 */
package com.prilaren.wxpay.wx.wechatpay1.bean;

public class WxAlviBexVipItem {
    public String item;
    public long expiredTime;

    /**
     * 判断是否过期 **/
    public boolean isExpired(){
        return System.currentTimeMillis() > expiredTime &&  expiredTime != 0L;
    }
}
