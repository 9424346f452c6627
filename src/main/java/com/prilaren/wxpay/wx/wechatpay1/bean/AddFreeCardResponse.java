/*
 * Holds one flag telling whether adding the free card succeeded.
 */
package com.prilaren.wxpay.wx.wechatpay1.bean;

/**
 * @Description 添加免费卡是否成功
 */
public class AddFreeCardResponse {
    public boolean success;
}
