package app.wxpay;

import android.app.Activity;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.prilaren.wxpay.wx.wechatpay1.bean.QueryPurchaseInfoResponse;
import com.prilaren.wxpay.wx.wechatpay1.bean.WXPayGoodsBrief;

import java.util.Map;

import app.billing.WxAccountManager;

/**
 * Stand-in for the WeChat login and pay service, which can't be reached here. It answers as an
 * unpaid store: a purchase fails, a gift code is refused, and a WeChat authorization code can't be
 * exchanged. Signing in works with a WeChat id already stored on the device (UserStore).
 * Results go to the one PayListener the app registers (BillingHelper, through VipPayManager).
 */
public class WxPayManager {
    public static boolean debugEnabled = false;

    private static final WxPayManager INSTANCE = new WxPayManager();
    private PayListener listener;

    public static WxPayManager getInstance() {
        return INSTANCE;
    }

    void setListener(PayListener listener) {
        this.listener = listener;
    }

    /** No pay service: the order is never paid. */
    public void purchase(Activity activity, String sku) {
        if (listener != null) {
            listener.onPurchaseFail(null);
        }
    }

    /** No pay service to redeem a gift code with. */
    public void redeemGift(String code) {
        if (listener != null) {
            listener.onRedeemFail(-1, WxAccountManager.getInstance().hasEffectiveVip());
        }
    }

    /** Signs in with the WeChat id stored on the device, if there is one. */
    public void autoLogin() {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(UserStore.getInstance().getWeixinUnionId())) {
            listener.onWxLoginFail();
        } else {
            listener.onWxBindSuccess();
        }
    }

    /** The code from the WeChat app can't be exchanged for a token without WeChat's server. */
    public void requestAccessToken(String code, Consumer<Boolean> callback) {
        callback.accept(false);
    }

    public interface PayListener {
        void onPurchaseSuccess(String orderId, String payToken);

        void onPayDialogShow();

        void onPurchaseCancel();

        void onPurchaseFail(String orderId);

        void onWxBindSuccess();

        void onWxBindFail();

        void onWxUnBindFail();

        void onWxUnBindSuccess();

        void onWxLoginFail();

        void onRedeemSuccess(String message, boolean hasVip);

        void onRedeemFail(int resultCode, boolean isAlreadyVip);

        void onQueryGoodDetailFinished(Map<String, WXPayGoodsBrief> goodsMap);

        void onQueryPurchaseFailed();

        void onQueryPurchaseFinished(QueryPurchaseInfoResponse purchaseInfo);

        void onRestoreFinished(boolean alreadyVip);
    }
}
