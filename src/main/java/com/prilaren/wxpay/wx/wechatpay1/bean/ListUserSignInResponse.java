/*
 * Returns sign-ins for a period, plus current and maximum sign-in card counts and whether today is
 * signed.
 */
package com.prilaren.wxpay.wx.wechatpay1.bean;

import java.util.List;

/**
 * @Description 指定时间下的签到列表的响应
 */
public class ListUserSignInResponse {
    public List<UserSignIn> userSignInList;
    public int currentSignInProCard;
    public int signInProCardMaxNum;
    public boolean todaySignin;
}
