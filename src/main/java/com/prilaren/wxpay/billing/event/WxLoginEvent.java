/*
 * Carries a login result code in the inherited resultCode plus the user info, and logs the code at
 * error level when built.
 */
package com.prilaren.wxpay.billing.event;

import android.util.Log;

import com.prilaren.wxpay.wx.wechatpay1.bean.WxUserInfo;

public class WxLoginEvent extends BaseEvent {


    public WxUserInfo wxUserInfo;

    public WxLoginEvent(int code, WxUserInfo wxUserInfo) {
        resultCode = code;
        this.wxUserInfo = wxUserInfo;
        Log.e("WxLoginEvent", "WxLoginEvent: " + code + "    ");
    }
}
