package app.wxpay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.prilaren.wxpay.wx.wechatpay1.bean.QueryPurchaseInfoResponse;
import com.prilaren.wxpay.wx.wechatpay1.bean.WxUserInfo;

import java.io.IOException;

import app.billing.BillingDialogManager;
import app.billing.BillingHelper;
import app.billing.WxAccountManager;
import app.files.JsonUtils;

/**
 * Stand-in for the WeChat pay session (see WxPayManager): it keeps the session's state (signed
 * in, a pay dialog waiting, a refresh to pick up), asks the WeChat app to sign in when no WeChat
 * id is stored, and asks the pay service, which knows of no VIP purchase, so the stored VIP state
 * is cleared on every refresh.
 */
public class VipPayManager {
    private static final VipPayManager INSTANCE = new VipPayManager();

    public boolean bindPromptShown;
    public boolean loggedIn;
    public DismissCallback dismissCallback;

    private Context context;
    private boolean initialized;
    private boolean refreshPending;
    private boolean dialogPending;
    private String accessToken;
    private Runnable loginCallback;
    private WxPayManager.PayListener dataListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static VipPayManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        initialized = true;
        loggedIn = WxAccountManager.getInstance().isLoggedIn();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setOnPayListener(WxPayManager.PayListener listener) {
        WxPayManager.getInstance().setListener(listener);
    }

    /** The screen that waits for this session's results; null when it has gone. */
    public void setDataListener(WxPayManager.PayListener listener) {
        dataListener = listener;
    }

    public void setAccessToken(String token) {
        accessToken = token;
        refresh();
    }

    /** Asks the pay service for the user's purchases; it has none to report. */
    public void refresh() {
        refreshPending = true;
        WxPayManager.PayListener listener = dataListener;
        if (listener != null) {
            listener.onQueryPurchaseFinished(null);
        }
    }

    /** Whether a refresh finished since the last call. */
    public boolean consumeRefreshPending() {
        boolean pending = refreshPending;
        refreshPending = false;
        return pending;
    }

    /** Whether a pay session can start: the WeChat app, which signs the user in, is on the device. */
    public boolean isReady() {
        return initialized && BillingHelper.getInstance().isWxInstalled();
    }

    public boolean isVip() {
        return WxAccountManager.getInstance().hasEffectiveVip();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isDialogPending() {
        return dialogPending;
    }

    /** The WeChat user info stored with the account, or null. */
    public WxUserInfo fetchUserInfo() {
        String json = UserStore.getInstance().getUserWeixinInfo();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonUtils.fromJsonThrowing(json, WxUserInfo.class);
        } catch (IOException e) {
            return null;
        }
    }

    public void showPurchaseDialog(Activity activity, DialogInterface.OnDismissListener dismissListener) {
        dialogPending = true;
        BillingDialogManager.getInstance().showPurchaseDialog(activity);
        DialogInterface dialog = BillingDialogManager.getInstance().getDialog();
        dismissCallback = () -> {
            dialogPending = false;
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        };
    }

    public void startSession(boolean refresh, boolean autoLogin) {
        startSessionWithCallback(refresh, autoLogin, null);
    }

    public void startSessionWithCallback(boolean refresh, boolean autoLogin, Runnable callback) {
        if (!WxAccountManager.getInstance().isLoggedIn() && TextUtils.isEmpty(UserStore.getInstance().getWeixinUnionId())) {
            if (context != null) {
                // the callback waits for WeChat's answer: WxPayManager runs it once the login completes or fails
                loginCallback = callback;
                callback = null;
                WxPayManager.getInstance().sendAuth(context);
            }
        } else if (autoLogin) {
            WxPayManager.getInstance().autoLogin();
        }
        if (refresh) {
            refresh();
        }
        if (callback != null) {
            callback.run();
        }
    }

    /** Runs the callback a login started by startSessionWithCallback waits for, once. */
    void runLoginCallback() {
        Runnable callback = loginCallback;
        loginCallback = null;
        if (callback != null) {
            callback.run();
        }
    }

    public void wxLogin(boolean refresh, boolean showDialog) {
        startSession(refresh, true);
    }

    /** After the delay, refreshes and tells the screen: first that the wait is over, then the refresh. */
    public void queryPurchaseAndNotify(Activity activity, long delayMillis,
                                       Consumer<QueryPurchaseInfoResponse> onResult,
                                       Consumer<QueryPurchaseInfoResponse> onRefreshed) {
        handler.postDelayed(() -> {
            refresh();
            onResult.accept(null);
            onRefreshed.accept(null);
        }, delayMillis);
    }

    public void resetState(boolean clearDialog) {
        refreshPending = false;
        if (clearDialog) {
            dialogPending = false;
        }
    }

    public void reset() {
        resetState(true);
        dismissCallback = null;
    }

    public void stop() {
        reset();
        loggedIn = false;
        accessToken = null;
        UserStore.getInstance().setWeixinUnionId(null);
    }

    public interface DismissCallback {
        void onDismiss();
    }
}
