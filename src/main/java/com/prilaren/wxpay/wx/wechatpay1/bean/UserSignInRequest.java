package com.prilaren.wxpay.wx.wechatpay1.bean;

/**
 * @Description 签到 请求
 */
public class UserSignInRequest {


    public String unionId;

    /**
     * 签到类型
     */
    public int signType;
}
