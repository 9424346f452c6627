package com.prilaren.wxpay.wx.wechatpay1.bean;

import com.fasterxml.jackson.annotation.x_2;

public class WxUserInfo {

    /**
     * Maps the JSON keys to the Java field names.
     */
    @x_2("openid") //转换后端的key为openId
    public String openId;
    public String nickname;
    public int sex;
    @x_2("headimgurl")
    public String avatar;
    public String unionid;
    
}
