/*
 * Singleton bridge between VipPayManager and the rest of the app. Its constructor registers one
 * PayListener, and each callback updates WxAccountManager's login, user and VIP state, then posts
 * a matching event on the shared EventBus. init must run with a context before isWxInstalled can
 * return true; it also starts VipPayManager, posts a card-state query event and triggers a
 * refresh. Purchase query results pass from onQueryPurchaseFinished into handlePurchaseInfo, which
 * posts either the unfinished orders or a card-state query. The header, footer and popup text
 * lists are kept here for other code to read.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;

import com.prilaren.wxpay.billing.event.DealUnFinishRecordEvent;
import com.prilaren.wxpay.billing.event.GoodDetailEvent;
import com.prilaren.wxpay.billing.event.NeedQueryCardStateEvent;
import com.prilaren.wxpay.billing.event.RedeemEvent;
import com.prilaren.wxpay.billing.event.RestoreEvent;
import com.prilaren.wxpay.billing.event.WxBindEvent;
import com.prilaren.wxpay.billing.event.WxLoginEvent;
import com.prilaren.wxpay.billing.event.WxPayEvent;
import com.prilaren.wxpay.wx.wechatpay1.bean.QueryPurchaseInfoResponse;
import com.prilaren.wxpay.wx.wechatpay1.bean.UnFinishProCardOrder;
import com.prilaren.wxpay.wx.wechatpay1.bean.WXPayGoodsBrief;
import com.prilaren.wxpay.wx.wechatpay1.bean.WxUserInfo;

import app.wxpay.VipPayManager;
import app.wxpay.WxPayManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillingHelper {

    private static final String TAG = "BillingHelper";

    /**
     * Optional; only onPurchaseSuccess calls it, and when it is null no one is told about the paid
     * order.
     */
    private PayCallback callback;
    /**
     * The setters refill these lists in place, so a list returned by a getter stays the live list
     * and sees later updates.
     */
    private final List<String> headerTexts = new ArrayList<>();
    private final List<String> footerTexts = new ArrayList<>();
    private final List<String> popupTexts = new ArrayList<>();

    /**
     * Result codes posted in WxPayEvent are 0 for success, -1 for failure and -2 for cancel; bind
     * events use 0 and -1 the same way.
     */
    private final WxPayManager.PayListener billingListener = new WxPayManager.PayListener() {

        @Override
        public void onPurchaseSuccess(String orderId, String payToken) {
            Log.d(TAG, "onPurchaseSuccess: ");
            if (callback != null) {
                callback.onOrderPaid(orderId);
            }
            // After a successful payment the VipPayManager data listener is cleared before the
            // event is posted.
            VipPayManager.getInstance().setDataListener(null);
            EventBusProvider.getEventBus().post(new WxPayEvent(0, orderId, payToken));
        }

        @Override
        public void onPayDialogShow() {
        }

        @Override
        public void onPurchaseCancel() {
            Log.d(TAG, "onPurchaseCancel: ");
            EventBusProvider.getEventBus().post(new WxPayEvent(-2));
        }

        @Override
        public void onPurchaseFail(String orderId) {
            Log.d(TAG, "onPurchaseFail: ");
            EventBusProvider.getEventBus().post(new WxPayEvent(-1, orderId));
        }

        @Override
        public void onWxBindSuccess() {
            Log.d(TAG, "onWxBindSuccess: ");
            // The login flag and user info must be saved before postLoginState reads them; in the
            // reverse order the WxLoginEvent would carry a null user.
            WxAccountManager.getInstance().setLoggedIn(true);
            WxAccountManager.getInstance().saveUserInfo(VipPayManager.getInstance().fetchUserInfo());
            postLoginState(0);
            VipPayManager.getInstance().loggedIn = true;
            // dismissCallback is optional and is called only when it has been set.
            if (VipPayManager.getInstance().dismissCallback != null) {
                VipPayManager.getInstance().dismissCallback.onDismiss();
            }
            postNeedQueryCardState();
            EventBusProvider.getEventBus().post(new WxBindEvent(0));
        }

        @Override
        public void onWxBindFail() {
            Log.d(TAG, "onWxBindFail: ");
            EventBusProvider.getEventBus().post(new WxBindEvent(-1));
        }

        @Override
        public void onWxUnBindFail() {
            Log.d(TAG, "onWxUnBindFail: ");
        }

        @Override
        public void onWxUnBindSuccess() {
            Log.d(TAG, "onWxUnBindSuccess: ");
            // Unbinding clears the account state but posts no login event, only a card-state
            // query.
            WxAccountManager.getInstance().setLoggedIn(false);
            WxAccountManager.getInstance().clearVipState();
            WxAccountManager.getInstance().saveUserInfo(null);
            postNeedQueryCardState();
        }

        @Override
        public void onWxLoginFail() {
            Log.d(TAG, "onWxLoginFail: ");
            // Because the flag is now false, postLoginState sends code -1 with a null user.
            WxAccountManager.getInstance().setLoggedIn(false);
            WxAccountManager.getInstance().saveUserInfo(null);
            WxAccountManager.getInstance().clearVipState();
            postLoginState(-1);
        }

        @Override
        public void onRedeemSuccess(String message, boolean hasVip) {
            postNeedQueryCardState();
            EventBusProvider.getEventBus().post(new RedeemEvent(message, hasVip));
        }

        @Override
        public void onRedeemFail(int resultCode, boolean isAlreadyVip) {
            EventBusProvider.getEventBus().post(new RedeemEvent(resultCode, isAlreadyVip));
        }

        @Override
        public void onQueryGoodDetailFinished(Map<String, WXPayGoodsBrief> goodsMap) {
            Log.d(TAG, "onQueryGoodDetailFinished: ");
            // A null map is not stored, but it is still posted in the GoodDetailEvent, so
            // subscribers must handle null.
            if (goodsMap != null) {
                WxAccountManager.getInstance().setGoodsMap(goodsMap);
            }
            EventBusProvider.getEventBus().post(new GoodDetailEvent(goodsMap));
        }

        @Override
        public void onQueryPurchaseFailed() {
            Log.d(TAG, "onQueryPurchaseFailed: ");
        }

        @Override
        public void onQueryPurchaseFinished(QueryPurchaseInfoResponse purchaseInfo) {
            Log.d(TAG, "onQueryPurchaseFinished: ");
            // A null response clears the stored VIP state here, even though handlePurchaseInfo
            // then returns without posting anything.
            WxAccountManager.getInstance().setPurchaseInfo(purchaseInfo);
            handlePurchaseInfo(purchaseInfo);
        }

        @Override
        public void onRestoreFinished(boolean alreadyVip) {
            // alreadyVip true posts code 0; false posts -1.
            EventBusProvider.getEventBus().post(new RestoreEvent(alreadyVip ? 0 : -1));
        }
    };

    /**
     * A null or empty list posts nothing; otherwise the whole list is posted in one
     * DealUnFinishRecordEvent.
     */
    private void dealUnfinishedOrders(List<UnFinishProCardOrder> orders) {
        // 检测内购未完成订单
        if (orders == null || orders.size() == 0) {
            return;
        }
        EventBusProvider.getEventBus().post(new DealUnFinishRecordEvent(orders));
    }

    private void handlePurchaseInfo(QueryPurchaseInfoResponse purchaseInfo) {
        if (purchaseInfo == null) {
            return;
        }
        WxAccountManager.getInstance().setPurchaseInfo(purchaseInfo);
        List<UnFinishProCardOrder> orders = purchaseInfo.unFinishProCardOrders;
        // Exactly one event follows a non-null response: the unfinished orders if any exist,
        // otherwise a card-state query.
        if (orders != null && orders.size() > 0) {
            dealUnfinishedOrders(purchaseInfo.unFinishProCardOrders);
        } else {
            EventBusProvider.getEventBus().post(new NeedQueryCardStateEvent());
        }

    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * ensures a single instance is created.
     */
    private static final class BillingHolder {
        private static final BillingHelper instance = new BillingHelper();
    }

    public static BillingHelper getInstance() {
        return BillingHolder.instance;
    }

    /**
     * The event carries the user only when the logged-in flag is set and user info exists. For
     * example, after logout the flag is false, so code 0 is posted with a null user.
     */
    private void postLoginState(int resultCode) {
        WxUserInfo userInfo = WxAccountManager.getInstance().getUserInfo();
        if (!(WxAccountManager.getInstance().isLoggedIn()
                && userInfo != null)) {
            userInfo = null;
        }
        Log.e(TAG, "updateLoginState: postEvent  " + resultCode);
        EventBusProvider.getEventBus().post(new WxLoginEvent(resultCode, userInfo));
    }

    /**
     * Does nothing when the user is logged in, has user info and VipPayManager reports VIP; if any
     * of these is missing, it calls syncWithServer, which resets VipPayManager.
     */
    public void checkLoginState() {
        boolean allSuccess = WxAccountManager.getInstance().isLoggedIn()
                && WxAccountManager.getInstance().getUserInfo() != null;
        if (allSuccess) {
            allSuccess = VipPayManager.getInstance().isVip();
        }
        if (!allSuccess) {
            syncWithServer();
        }
    }

    public void postNeedQueryCardState() {
        EventBusProvider.getEventBus().post(new NeedQueryCardStateEvent());
    }

    public List<String> getHeaderTexts() {
        return headerTexts;
    }

    public List<String> getPopupTexts() {
        return popupTexts;
    }

    public List<String> getFooterTexts() {
        return footerTexts;
    }

    /**
     * Stores the application context, so the singleton does not hold an activity; it is null until
     * init runs.
     */
    private Context appContext;

    private BillingHelper() {
        // The listener is attached as soon as getInstance is first called, which can happen before
        // init.
        VipPayManager.getInstance().setOnPayListener(billingListener);
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        VipPayManager.getInstance().init(context);
        postNeedQueryCardState();
        VipPayManager.getInstance().refresh();
    }

    public boolean isLoggedIn() {
        return WxAccountManager.getInstance().isLoggedIn();
    }

    /**
     * Whether the WeChat app is on the device (false before init).
     */
    public boolean isWxInstalled() {
        if (appContext == null) {
            return false;
        }
        try {
            // The package lookup throws NameNotFoundException when the package is not installed,
            // and that maps to false.
            appContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isPayReady() {
        return VipPayManager.getInstance().consumeRefreshPending();
    }

    public boolean isCardReady() {
        return VipPayManager.getInstance().isReady();
    }

    /**
     * This only hands the token to VipPayManager; nothing else is started in this method.
     */
    public void queryOrderStatus(String token) {
        VipPayManager.getInstance().setAccessToken(token);
    }

    public void showBillingDialog(Activity activity, DialogInterface.OnDismissListener dismissListener) {
        VipPayManager.getInstance().showPurchaseDialog(activity, dismissListener);
    }

    public void setHeaderTexts(List<String> headerTexts) {
        // A null argument leaves the current texts unchanged, while an empty list clears them; the
        // same rule holds for the popup and footer setters.
        if (headerTexts == null) {
            return;
        }
        this.headerTexts.clear();
        this.headerTexts.addAll(headerTexts);
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public void setPopupTexts(List<String> popupTexts) {
        if (popupTexts == null) {
            return;
        }
        this.popupTexts.clear();
        this.popupTexts.addAll(popupTexts);
    }

    public void setFooterTexts(List<String> footerTexts) {
        if (footerTexts == null) {
            return;
        }
        this.footerTexts.clear();
        this.footerTexts.addAll(footerTexts);
    }

    public void syncWithServer() {
        VipPayManager.getInstance().reset();
    }

    /**
     * Clears the account state and stops VipPayManager, then posts code 0 with a null user because
     * the flag is already false.
     */
    public void logout() {
      WxAccountManager.getInstance().setLoggedIn(false);
      WxAccountManager.getInstance().saveUserInfo(null);
      WxAccountManager.getInstance().clearVipState();
      VipPayManager.getInstance().stop();
      postLoginState(0);
    }

}
