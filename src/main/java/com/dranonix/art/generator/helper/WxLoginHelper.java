/*
 * Manages WeChat login for the app. It starts the login session after checking pay support and
 * fast clicks, and shows an agreement dialog whose confirmation starts login for a logged-out
 * user. It exposes the stored union id as the user id and reacts to login events by refreshing or
 * resetting generation state. The single eager instance registers itself on the shared event bus
 * when created, which is what delivers those events. mockLogin writes a fixed user record and
 * triggers auto-login.
 */
package com.dranonix.art.generator.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;

import app.billing.BillingHelper;
import app.billing.EventBusProvider;
import app.billing.WxAccountManager;
import app.wxpay.UserStore;
import app.wxpay.VipPayManager;
import app.wxpay.WxPayManager;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.utils.ClickUtil;
import com.dranonix.art.generator.utils.ToastUtils;
import com.prilaren.wxpay.billing.event.WxLoginEvent;
import com.prilaren.wxpay.wx.wechatpay1.bean.WxUserInfo;
import com.prilaren.wxpay.wx.wxbillingdialog.BottomAgreementDialog;

public class WxLoginHelper {

    private static WxLoginHelper instance = new WxLoginHelper();

    public static WxLoginHelper getInstance() {
        return instance;
    }

    private WxLoginHelper() {
        // Registration happens in the constructor, so the subscription exists as soon as the
        // instance is created and is never removed here.
        EventBusProvider.getEventBus().register(this);
    }

    private static void runIfNotNull(Runnable task) {
        if (task != null) {
            task.run();
        }
    }

    private static void onLoginClick(Activity activity, View view) {
        startWxLogin(activity, false);
    }

    private void onLoginClickWithCallback(Activity activity,
                                          Runnable callback, View view) {
        startWxLoginWithCallback(activity, false, callback);
    }

    /**
     * Returns silently if already logged in or on a fast repeated click, and shows a toast when
     * pay support is not ready. Login state here comes from the billing helper, while isLoggedIn
     * below reads the account manager.
     */
    public static void startWxLogin(Activity activity, boolean autoLogin) {
        if (BillingHelper.getInstance().isLoggedIn()) {
            return;
        }
        if (!BillingHelper.getInstance().isPayReady()) {
            ToastUtils.showToast(activity.getString(R.string.cn_no_wxapp));
            return;
        }
        if (ClickUtil.isFastClick()) {
            return;
        }
        VipPayManager.getInstance().startSession(true, autoLogin);
    }

    /**
     * Performs the same checks as startWxLogin. The callback is wrapped, so a null callback is
     * skipped when the session calls back.
     */
    private void startWxLoginWithCallback(Activity activity,
                                           boolean autoLogin,
                                           Runnable callback) {
        if (BillingHelper.getInstance().isLoggedIn()) {
            return;
        }
        if (!BillingHelper.getInstance().isPayReady()) {
            ToastUtils.showToast(activity.getString(R.string.cn_no_wxapp));
            return;
        }
        if (ClickUtil.isFastClick()) {
            return;
        }
        VipPayManager.getInstance().startSessionWithCallback(
                true, autoLogin,
                () -> runIfNotNull(callback)
        );
    }

    public void handleWxPayResult(int resultCode, Intent extra, Runnable callback) {
    }

    public void handleWxShareResult(int resultCode, Intent extra, Runnable callback) {
    }

    /**
     * callback must be non-null.
     */
    public void runDirect(Runnable callback) {
        callback.run();
    }

    /**
     * Never returns null: a null or empty union id yields an empty string, and getUserId returns
     * the same value.
     */
    public String getOpenId() {
        String unionId = UserStore.getInstance().getWeixinUnionId();
        if (!TextUtils.isEmpty(unionId)) {
            return unionId;
        }
        return "";
    }

    public String getUserId() {
        return getOpenId();
    }

    public boolean isLoggedIn() {
        return WxAccountManager.getInstance().isLoggedIn();
    }

    /**
     * Both modes are fixed off, so canUseOrLogin always goes on to the login check.
     */
    public boolean isFreeMode() {
        return false;
    }

    public boolean isTrialMode() {
        return false;
    }

    /**
     * Called by the event bus for each login event. The current account state, not the event
     * contents, decides between refreshing illegal, appeal and report state or resetting.
     */
    @Subscribe
    public void onWxLogin(WxLoginEvent event) {
        if (getInstance().isLoggedIn()) {
            GenerateManager.getInstance().refreshIllegalState();
            GenerateManager.getInstance().queryAppealState(null);
            GenerateManager.getInstance().queryReports();
            GenerateManager.getInstance().queryReportList();
        } else {
            GenerateManager.getInstance().resetStop();
        }
    }

    /**
     * Marks the account logged in and stores a fixed user record as JSON along with its union id.
     * It then saves the info fetched from the pay manager and calls auto-login. The argument is
     * unused.
     */
    public void mockLogin(boolean ignored) {
        WxAccountManager.getInstance().setLoggedIn(true);

        WxUserInfo userInfo = new WxUserInfo();
        userInfo.unionid = "test123456";
        userInfo.avatar = "";
        userInfo.openId = "test123456";
        userInfo.nickname = "test123456";
        userInfo.sex = 0;

        UserStore.getInstance().setWeixinUnionId("test123456");
        UserStore.getInstance().setUserWeixinInfo(
                com.alibaba.fastjson.JSON.toJSONString(userInfo));

        WxAccountManager.getInstance().saveUserInfo(VipPayManager.getInstance().fetchUserInfo());

        WxPayManager.getInstance().autoLogin();
    }

    /**
     * Returns true when it had to show the agreement dialog and false when the user is already
     * logged in. Confirming the dialog starts login with autoLogin false.
     */
    public boolean checkLoginOrDialog(Activity activity) {
        if (!WxAccountManager.getInstance().isLoggedIn()) {
            BottomAgreementDialog dialog = new BottomAgreementDialog(activity);
            dialog.setConfirmListener(view -> onLoginClick(activity, view));
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Works like checkLoginOrDialog, except that the callback is handed on to the login session.
     */
    public boolean checkLoginThen(Activity activity, Runnable callback) {
        if (!WxAccountManager.getInstance().isLoggedIn()) {
            BottomAgreementDialog dialog = new BottomAgreementDialog(activity);
            dialog.setConfirmListener(view ->
                    onLoginClickWithCallback(activity, callback, view));
            dialog.show();
            return true;
        }
        return false;
    }

    public boolean canUseOrLogin(Activity activity) {
        if (isFreeMode()) {
            return false;
        }
        return getInstance().checkLoginOrDialog(activity);
    }
}
