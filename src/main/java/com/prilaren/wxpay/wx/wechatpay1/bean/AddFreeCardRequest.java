/*
 * Request fields: user id, card type and a date string.
 */
package com.prilaren.wxpay.wx.wechatpay1.bean;

/**
 * @Description 添加每日免费卡可以使用 请求
 */
public class AddFreeCardRequest {
    public String uid;
    public int type;
    public String dateStr;
}
