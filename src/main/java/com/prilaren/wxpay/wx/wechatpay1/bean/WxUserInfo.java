/*
 * Holds user profile fields; the openid and headimgurl JSON keys map to openId and avatar, and the
 * other fields keep their names.
 */
package com.prilaren.wxpay.wx.wechatpay1.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WxUserInfo {

    @JsonProperty("openid") //转换后端的key为openId
    public String openId;
    public String nickname;
    public int sex;
    @JsonProperty("headimgurl")
    public String avatar;
    public String unionid;
    
}
