/*
 * Handles the three actions of the SMS-channel popup. Help shows a tips popup, resend sends an SMS
 * code to the entered phone, and verify submits the phone and code with the WeChat user's unionid.
 * Verification results come back through a ChannelResultCallback built over this object, which
 * reads its popup and callback fields.
 */
package phoneverify;

import android.app.Activity;

import com.dranonix.art.generator.dialog.phoneverify.VerifyChannel2Popup;
import com.dranonix.art.generator.dialog.phoneverify.VerifyCodeTipsPopup;
import com.prilaren.wxpay.wx.wechatpay1.bean.WxUserInfo;

import com.lxj.xpopup.XPopup;

import analytics.EventTracker;

class VerifyChannelCallback implements VerifyChannel2Popup.VerifyChannel2Callback {
    final Activity activity;
    final PhoneVerifyCallback callback;
    final PhoneVerifyManager manager;
    final VerifyChannel2Popup popup;
    /**
     * Passed through as fromWxLogin, and chooses which tracking events a successful check records.
     */
    final boolean track;
    final WxUserInfo info;

    VerifyChannelCallback(PhoneVerifyManager manager, WxUserInfo info,
                          boolean track, VerifyChannel2Popup popup, PhoneVerifyCallback callback, Activity activity) {
        this.manager = manager;
        this.info = info;
        this.track = track;
        this.popup = popup;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onHelp() {
        EventTracker.phoneAuth2NoCode();
        VerifyCodeTipsPopup popup = new VerifyCodeTipsPopup(activity);
        new XPopup.Builder(activity)
                .dismissOnBackPressed(Boolean.FALSE)
                .dismissOnTouchOutside(Boolean.FALSE)
                .isDestroyOnDismiss(true)
                .asCustom(popup)
                .show();
    }

    @Override
    public void onResend(String phone) {
        manager.sendVerifySms(phone);
    }

    @Override
    public void onVerify(String phone, String code) {
        // Each submission gets its own adapter. The manager drops the submission silently when the
        // phone, unionid or code fails validation.
        manager.submitVerifyCode(info.unionid, phone, code, track, new ChannelResultCallback(this));
    }
}
