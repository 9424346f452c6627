/*
 * Base activity for screens that start payments. It listens on the shared event bus for pay, login
 * and ignore events and shows the matching result dialogs. waitingForPay marks that the user may
 * have left the app to pay: onResume uses it to query the purchase again, and onWxPay clears it.
 * Subclasses supply retryPayment and may override finishWithResult, onSkuPurchased and
 * onPaymentRefresh. The bus is registered in onStart and unregistered in onDestroy.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.prilaren.wxpay.billing.event.IgnoreEvent;
import com.prilaren.wxpay.billing.event.WxLoginEvent;
import com.prilaren.wxpay.billing.event.WxPayEvent;

import app.billing.BillingHelper;
import app.billing.EventBusProvider;
import app.billing.WxAccountManager;
import app.wxpay.UiThread;
import app.wxpay.UserStore;
import app.wxpay.VipPayManager;

import com.dranonix.art.generator.cn.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BillingBaseActivity extends AppCompatActivity {
    /**
     * Set from IgnoreEvent; while true, pay results and the resume-time purchase query are
     * skipped.
     */
    private boolean ignoreEvents;
    /**
     * False until the first onResume, then set true after every resume until a pay event or the
     * purchase-query callback clears it.
     */
    public boolean waitingForPay = false;
    /**
     * Set by the post-payment bind dialog; it makes the next purchase query wait 200 ms instead of
     * 0.
     */
    private boolean skipRebind = false;
    /**
     * Set when the user presses the confirm button of the bind prompt shown in onCreate; once set,
     * tryShowLoginPrompt does nothing for this activity.
     */
    public boolean dismissed = false;

    private void showAgreementDialog() {
        // The dialog's negative button calls onAgreed, which finishes the activity with code 1.
        // The positive button can only be used once the checkbox is accepted, and it calls
        // onDisagreed, which resets VipPayManager.
        new AgreementConfirmDialog(this).setListener(new AgreementConfirmDialog.ConfirmListener() {
            @Override
            public void onAgreed() {
                finishWithResult(1);
            }

            @Override
            public void onDisagreed() {
                VipPayManager.getInstance().reset();
            }
        }).show();
    }

    private void onBindClick(View v) {
        new PayDialog(BillingBaseActivity.this).show();
    }

    private void onLaterClick(View v) {
        dismissed = true;
        VipPayManager.getInstance().startSession(true, false);
    }

    private void clearWaiting(Object data) {
        waitingForPay = false;
    }

    private void onRefreshDone(Object result) {
        onPaymentRefresh();
    }

    private void tryShowLoginPrompt() {
        // State is checked again because this runs 100 ms after onResume, and the activity may
        // have finished or a pay event may have arrived in between.
        if (isDestroyed() || isFinishing() || !waitingForPay || dismissed) {
            return;
        }
        VipPayManager manager = VipPayManager.getInstance();
        long delay = skipRebind ? 200L : 0L;
        // The first callback clears waitingForPay and the second forwards to onPaymentRefresh.
        manager.queryPurchaseAndNotify(this, delay, result -> clearWaiting(result), result -> onRefreshDone(result));
    }

    private void onLoginPromptDismiss(DialogInterface dialog) {
        finish();
    }

    /**
     * Empty hook for subclasses.
     */
    public void onPaymentRefresh() {}

    /**
     * resultCode is not used here; a subclass can override this to act on it before finishing.
     */
    protected void finishWithResult(int resultCode) {
        finish();
    }

    public void onSkuPurchased(String sku) {}

    protected void unregisterEventBus() {
        EventBusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any data listener held by VipPayManager, but only when the manager is
        // initialized.
        if (VipPayManager.getInstance().isInitialized()) {
            VipPayManager.getInstance().setDataListener(null);
        }
        // The bind prompt appears only when the VIP state has at least one record, no Weixin union
        // id is stored, and bindPromptShown is still false; a null state or null records skips it.
        if (WxAccountManager.getInstance().getVipState() != null && WxAccountManager.getInstance().getVipState().records != null && WxAccountManager.getInstance().getVipState().records.size() > 0 && TextUtils.isEmpty(UserStore.getInstance().getWeixinUnionId()) && !VipPayManager.getInstance().bindPromptShown) {
            TwoButtonDialog dialog = new TwoButtonDialog(this);
            // The cancel listener opens PayDialog; the confirm listener sets dismissed and starts
            // a VipPayManager session.
            dialog.setCancelListener(v -> onBindClick(v));
            dialog.setConfirmListener(v -> onLaterClick(v));
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration done in onStart.
        unregisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onIgnoreEvent(IgnoreEvent event) {
        ignoreEvents = event.ignore;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Query the purchase again when resuming while a payment is pending.
        if (waitingForPay && !ignoreEvents && !shouldSkipPrompt()) {
            UiThread.postDelayed(() -> tryShowLoginPrompt(), 100L);
        }
        // This is set after the check, so the first resume never queries. For example, the first
        // resume sees false and sets it true; returning from a payment app resumes with true and
        // posts the query, unless a WxPayEvent has already cleared it.
        waitingForPay = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered check keeps repeated onStart calls from registering the activity twice.
        if (!EventBusProvider.getInstance().isRegistered(this)) {
            EventBusProvider.getInstance().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxLogin(WxLoginEvent event) {
        // A login counts as successful only when the result code is 0 and the user info is
        // non-null.
        boolean success = event.resultCode == 0 && event.wxUserInfo != null;
        if (success && BillingHelper.getInstance().isPayReady()) {
            // The activity finishes when that billing dialog is dismissed.
            BillingHelper.getInstance().showBillingDialog(this, dialog -> onLoginPromptDismiss(dialog));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onWxPay(WxPayEvent event) {
        // Cleared even when the event is ignored, so onResume will not query again for this
        // payment.
        waitingForPay = false;
        if (!ignoreEvents) {
            handlePayResult(event);
        }
    }

    public boolean shouldSkipPrompt() {
        // With a union id stored, the prompt is never skipped; otherwise it is skipped while
        // VipPayManager reports a pending dialog.
        if (!TextUtils.isEmpty(UserStore.getInstance().getWeixinUnionId())) {
            return false;
        }
        return VipPayManager.getInstance().isDialogPending();
    }

    protected void handlePayResult(WxPayEvent event) {
        boolean success = event.resultCode == 0;
        boolean loggedIn = VipPayManager.getInstance().isLoggedIn();
        if (success) {
            onSkuPurchased(event.sku);
        }
        // There are four outcomes: a success while logged in shows the plain success dialog; any
        // other success shows a bind offer with the agreement row; a failure with no network shows
        // SimpleDialog; any other failure offers a retry.
        if (success && loggedIn) {
            showPaySuccess(event.sku);
        } else if (success) {
            new MessageDialog(this)
                    .setIconRes(R.drawable.pay_success)
                    .setTitle("支付成功")
                    .setMessage("绑定微信账号，可以在重装应用后，帮你找回VIP服务。")
                    .setCancelText("以后再说")
                    .setSecondaryText("绑定微信")
                    .setShowAgreement(true)
                    .setSingleButton(true)
                    .setSecondaryIconRes(R.drawable.bind_wechat)
                    .setCallback(new MessageDialog.Callback2() {
                        @Override
                        public void onConfirm() {
                            showAgreementDialog();
                        }

                        @Override
                        public void onCancel() {}

                        @Override
                        public void onAlternate() {
                            skipRebind = true;
                            VipPayManager.getInstance().reset();
                        }
                    }).show();
        } else if (!isNetworkAvailable(BillingBaseActivity.this)) {
            new SimpleDialog(BillingBaseActivity.this).show();
        } else {
            new MessageDialog(BillingBaseActivity.this)
                    .setIconRes(R.drawable.pay_failed)
                    .setTitle("支付失败")
                    .setMessage("哎呀支付失败了，你需要继续支付吗？")
                    .setCancelText("取消")
                    .setSecondaryText("再试一次")
                    .setSingleButton(true)
                    .setCallback(new MessageDialog.Callback2() {
                        @Override
                        public void onConfirm() {}

                        @Override
                        public void onCancel() {}

                        @Override
                        public void onAlternate() {
                            retryPayment();
                        }
                    }).show();
        }
    }

    public void showPaySuccess(String sku) {
        // The literal is non-empty, so the choice depends only on whether sku is among
        // BillingHelper's header texts.
        String message = !TextUtils.isEmpty("可在设置页面管理你的VIP功能。") && BillingHelper.getInstance().getHeaderTexts().contains(sku)
                ? "快去选择心仪的写真模板吧"
                : "可在设置页面管理你的VIP功能。";
        new MessageDialog(BillingBaseActivity.this)
                .setIconRes(R.drawable.pay_success)
                .setTitle("支付成功")
                .setMessage(message)
                .setConfirmText("好的")
                .setCallback(new MessageDialog.Callback2() {
                    @Override
                    public void onConfirm() {}

                    @Override
                    public void onCancel() {
                        finishWithResult(0);
                    }

                    @Override
                    public void onAlternate() {}
                }).show();
    }

    protected abstract void retryPayment();

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From API 23, the active network's capabilities decide the result; with no active network
        // the capabilities are null and the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if (capabilities != null) {
                return capabilities.hasCapability(16);
            }
            return false;
        }
        return false;
    }
}
