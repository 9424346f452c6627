/*
 * Wraps a single UserSignIn record as its only field.
 */
package com.prilaren.wxpay.wx.wechatpay1.bean;

/**
 * @Description 当前签到的响应
 */
public class GetUserSignInResponse {
    public UserSignIn userSignIn;
}
