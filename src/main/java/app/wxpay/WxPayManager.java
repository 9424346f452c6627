package app.wxpay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.prilaren.wxpay.wx.wechatpay1.bean.QueryPurchaseInfoResponse;
import com.prilaren.wxpay.wx.wechatpay1.bean.WXPayGoodsBrief;
import com.prilaren.wxpay.wx.wechatpay1.bean.WxUserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiRequests;
import app.billing.WxAccountManager;
import app.files.JsonUtils;
import typetoken.TypeToken;

/**
 * Stand-in for the WeChat login and pay service, which can't be reached here. Login asks the
 * WeChat app for an authorization code (SendAuth); the code WXEntryActivity receives is exchanged
 * at the app's server (/wxpay/login) for the WeChat user. A purchase is an order at the app's
 * server (/wxpay/order), which the server refuses unless it was paid; a gift code is refused.
 * Signing in again works with the WeChat id stored on the device (UserStore).
 * Results go to the one PayListener the app registers (BillingHelper, through VipPayManager).
 */
public class WxPayManager {
    public static boolean debugEnabled = false;
    /** The app id WXEntryActivity registers with. */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static final WxPayManager INSTANCE = new WxPayManager();
    private PayListener listener;

    public static WxPayManager getInstance() {
        return INSTANCE;
    }

    void setListener(PayListener listener) {
        this.listener = listener;
    }

    /** Orders the SKU at the app's server; it reports the order paid or refuses it. */
    public void purchase(Activity activity, String sku) {
        Map<String, Object> order = new HashMap<>();
        order.put("uid", UserStore.getInstance().getWeixinUnionId());
        order.put("sku", sku);
        ApiRequests.postApi("/wxpay/order", order, new TypeToken<Map<String, String>>() {}, (paid, res) -> UiThread.runOnUiThread(() -> {
            if (listener == null) {
                return;
            }
            if (paid != null && res != null && res.isSuccessful()) {
                // the paid membership reaches the app as the server's card state, whose answer (EmptyMarkerV) closes the paywall
                com.dranonix.art.generator.billing.manager.BillingProCardManager.INSTANCE.refreshProCard();
                listener.onPurchaseSuccess(sku, paid.get("orderId"));
            } else {
                listener.onPurchaseFail(sku);
            }
        }));
    }

    /** Asks the WeChat app for an authorization code; it answers through WXEntryActivity. */
    public boolean sendAuth(Context context) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        return WXAPIFactory.createWXAPI(context, APP_ID, false).sendReq(req);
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

    /** Exchanges the WeChat app's code for the WeChat user and signs in with it. */
    public void requestAccessToken(String code, Consumer<Boolean> callback) {
        Map<String, Object> request = new HashMap<>();
        request.put("code", code);
        ApiRequests.postApi("/wxpay/login", request, new TypeToken<WxUserInfo>() {}, (user, res) -> UiThread.runOnUiThread(() -> {
            boolean success = user != null && res != null && res.isSuccessful() && !TextUtils.isEmpty(user.unionid);
            if (success) {
                UserStore.getInstance().setWeixinUnionId(user.unionid);
                UserStore.getInstance().setUserWeixinInfo(JsonUtils.toJson(user));
            }
            if (listener != null) {
                if (success) {
                    listener.onWxBindSuccess();
                } else {
                    listener.onWxLoginFail();
                }
            }
            VipPayManager.getInstance().runLoginCallback();
            callback.accept(success);
        }));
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
