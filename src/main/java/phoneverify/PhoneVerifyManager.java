/*
 * Tracks whether the signed-in WeChat user has a verified phone, and runs the flows that check for
 * it or obtain it. The verified flag lives in memory and in KvStore, and each change made inside
 * this class is also broadcast as a BooleanValue on the default EventBus. Server replies arrive in
 * handler methods, which turn them into toasts, tracking events, and integer or
 * PhoneVerifyCallback notifications. checkPhoneVerifyFlow races a server query against a 3-second
 * timeout, and runVerifyFlow starts one-click login with an SMS-code popup as the other route. The
 * static skip state stops shouldVerifyPhone from asking again.
 */
package phoneverify;

import android.app.Activity;
import android.text.TextUtils;

import app.api.ApiRequests;

import app.billing.EventBusProvider;
import app.billing.BillingHelper;
import app.billing.WxAccountManager;

import app.auth.oneclick.OneClickLoginManager;

import analytics.EventTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.dranonix.art.generator.activity.UseSpecificationsActivity;
import com.dranonix.art.generator.dialog.phoneverify.VerifyChannel2Popup;
import com.dranonix.art.generator.dialog.phoneverify.VerifyCodeIgnorePopup;
import com.dranonix.art.generator.dialog.phoneverify.VerifyCodeSuccessPopup;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.HasPhoneVerifyRequest;
import com.dranonix.art.generator.http.request.PhoneSMSVerify2Request;
import com.dranonix.art.generator.http.request.SendPhoneSMSRequest;
import com.dranonix.art.generator.http.request.UnbindPhoneVerifyRequest;
import com.dranonix.art.generator.http.response.HasPhoneVerifyResponse;
import com.dranonix.art.generator.http.response.PhoneVerifyResponse;
import com.dranonix.art.generator.http.response.SendPhoneSMSResponse;
import com.dranonix.art.generator.http.response.UnbindPhoneVerifyResponse;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.utils.Callback2;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.PrivacyUtil;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.prilaren.wxpay.billing.event.WxLoginEvent;
import com.prilaren.wxpay.wx.wechatpay1.bean.WxUserInfo;

import callback.ResultCallback;

import event.BooleanValue;

import com.lxj.xpopup.XPopup;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;

import app.files.KvStore;

public class PhoneVerifyManager {
    /**
     * Shared by all instances. Each countAttempt call adds one, and the second call (0 → 1 → 2)
     * sets skipped.
     */
    public static int attemptCount;
    /**
     * Once true, shouldVerifyPhone returns false. Nothing in this class sets it back to false.
     */
    public static boolean skipped;
    /**
     * Declared volatile so the double-checked locking in getInstance cannot publish a partly built
     * object.
     */
    private static volatile PhoneVerifyManager instance;
    private boolean verified;
    /**
     * Set and read only through setVerifyTime and getVerifyTime. Unlike verified, it is not
     * persisted.
     */
    private long verifyTime;

    public PhoneVerifyManager() {
        // Each constructed instance registers itself on the EventBusProvider bus so onWxLogin
        // receives login events. getInstance creates only one.
        EventBusProvider.getEventBus().register(this);
    }

    private static void notifyNotVerified(Callback2<Integer> callback) {
        if (callback != null) {
            callback.accept(2);
        }
    }

    private static void notifyRequestFailed(Callback2<Integer> callback) {
        if (callback != null) {
            callback.accept(3);
        }
    }

    /**
     * Turns the has-verify reply into a result code for the callback: 3 when either response
     * object is null, 1 when hasVerify is true (after the flag is persisted and broadcast), and 2
     * otherwise. The callback always runs as a posted main-thread task. The null-safe notify
     * helpers let checkVerifyStatus pass no callback. withTrack only controls the tracking events.
     */
    private void handleHasVerifyResponse(boolean withTrack, Callback2<Integer> callback, HasPhoneVerifyResponse response, ResponseBase baseResponse) {
        if (baseResponse == null || response == null) {
            if (withTrack) {
                EventTracker.generateServerQueryPhoneFail();
            }
            ThreadUtils.postToMainThread(() -> notifyRequestFailed(callback));
            return;
        }
        if (response.hasVerify) {
            if (withTrack) {
                EventTracker.generateServerQueryPhoneSuccess1();
            }
            setVerified(true);
            EventBus.getDefault().post(new BooleanValue(true));
            ThreadUtils.postToMainThread(() -> notifyHasVerified(callback));
            return;
        }
        if (withTrack) {
            EventTracker.generateServerQueryPhoneSuccess0();
        }
        ThreadUtils.postToMainThread(() -> notifyNotVerified(callback));
    }

    /**
     * There are three outcomes. A failure whose resultCode is CODE_SEND_SMS_OFTEN gets the
     * rate-limit toast and its own tracking event. Any other failure gets the generic toast; this
     * includes null responses and success being false. Only a success shows the sent toast and
     * tracks the code send.
     */
    private static void handleSendSmsResponse(SendPhoneSMSResponse response, ResponseBase baseResponse) {
        if (baseResponse == null || response == null || !response.success) {
            if (baseResponse != null && baseResponse.resultCode == PhoneVerifyResponse.CODE_SEND_SMS_OFTEN) {
                ToastUtils.showToast("短信发送过于频繁，请于60s后重试");
                EventTracker.phoneAuth2Fail1003();
                return;
            } else {
                ToastUtils.showToast("验证码发送失败，请稍后重试");
                return;
            }
        }
        ToastUtils.showToast("验证码已发送");
        EventTracker.phoneAuth2CodeSend();
    }

    private static void notifyHasVerified(Callback2<Integer> callback) {
        if (callback != null) {
            callback.accept(1);
        }
    }

    private static void runIfNotNull(Runnable action) {
        if (action != null) {
            action.run();
        }
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from building two instances.
     */
    public static PhoneVerifyManager getInstance() {
        if (instance == null) {
            synchronized (PhoneVerifyManager.class) {
                if (instance == null) {
                    instance = new PhoneVerifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Accepts an optional leading 86, then 1, then a digit from 3 to 9, then nine more digits.
     * That is 11 digits, or 13 characters with the prefix. Spaces, a plus sign or any other length
     * fail. Null and empty input return false before the regex runs.
     */
    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        Pattern pattern = Pattern.compile("^(86)?[1][3-9][0-9]{9}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * When unbind is true, the persisted flag is cleared and false is broadcast; when unbind is
     * false, the flag is set to true. A reply with a null part changes nothing and notifies no
     * one.
     */
    private void handleUnbindResponse(UnbindPhoneVerifyResponse response, ResponseBase baseResponse) {
        if (baseResponse == null || response == null) {
            return;
        }
        setVerified(!response.unbind);
        EventBus.getDefault().post(new BooleanValue(!response.unbind));
    }

    /**
     * Runs the caller's next step first, whatever the channel. After that, only a channel value
     * other than 2 opens the SMS-code popup.
     */
    private void onLoginChannelChosen(Runnable runnable, Activity activity, boolean fromWxLogin, PhoneVerifyCallback callback, Integer channel) {
        if (runnable != null) {
            runnable.run();
        }
        if (channel.intValue() != 2) {
            showVerifyChannelPopup(activity, fromWxLogin, callback);
        }
    }

    /**
     * The success path given to one-click login. It persists and broadcasts verified, then
     * notifies the caller and tracks by entry point.
     */
    private void onVerifySuccess(PhoneVerifyCallback callback, boolean fromWxLogin) {
        markVerified();
        if (callback != null) {
            callback.onSuccess();
        }
        if (fromWxLogin) {
            EventTracker.generateAuthPhoneEnterAuthDone();
        } else {
            EventTracker.settingsAuthPhoneDone();
        }
        EventTracker.phoneAuth1Done();
    }

    /**
     * Cancelling one-click login also sets the static skipped flag, so shouldVerifyPhone stops
     * asking.
     */
    private void onVerifyCancelled(PhoneVerifyCallback callback) {
        markVerifySkipped();
        if (callback != null) {
            callback.onCancel();
        }
        EventTracker.phoneAuth1Fail();
    }

    /**
     * The FALSE is posted to the main thread and dropped if the activity is finishing or destroyed
     * by the time it runs.
     */
    private static void postAcceptFalse(Activity activity, ResultCallback<Boolean> callback) {
        ThreadUtils.postToMainThread(() -> {
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                callback.accept(Boolean.FALSE);
            }
        });
    }

    // timeoutFlag[0]: the timeout already fired; timeoutFlag[1]: the query result already arrived
    private void onHasVerifyResult(ResultCallback<Boolean> callback, boolean[] timeoutFlag, Runnable nextRunnable, ResultCallback<Runnable> callback2, Activity activity, Integer result) {
        // The callback receives FALSE before the timeout check, so it is told even when the
        // timeout already won. Result 1 runs nextRunnable. Result 2 hands callback2 a task that
        // opens the verify popup instead of continuing. Result 3 or null runs nextRunnable and
        // counts an attempt, so two such failures set skipped.
        callback.accept(Boolean.FALSE);
        if (timeoutFlag[0]) {
            return;
        }
        // Marks the result as handled so the pending timeout does nothing. Both this method and
        // onVerifyTimeout run as posted main-thread tasks, so whichever runs first decides.
        timeoutFlag[1] = true;
        if (result != null) {
            if (result.intValue() == 1) {
                if (nextRunnable != null) {
                    nextRunnable.run();
                }
                return;
            }
            if (result.intValue() == 2) {
                Runnable verifyTask = () -> {
                    requestVerifyPopup(callback, activity, nextRunnable);
                };
                callback2.accept(verifyTask);
                return;
            }
        }
        if (nextRunnable != null) {
            nextRunnable.run();
        }
        getInstance().countAttempt();
    }

    /**
     * Runs 3 seconds after the query starts. If no result has been handled yet, it lets the caller
     * continue with nextRunnable and sets skipped. A later result then only sends the callback its
     * FALSE.
     */
    private static void onVerifyTimeout(boolean[] timeoutFlag, Runnable nextRunnable) {
        if (timeoutFlag[1]) {
            return;
        }
        timeoutFlag[0] = true;
        if (nextRunnable != null) {
            nextRunnable.run();
        }
        getInstance().markVerifySkipped();
    }

    /**
     * A verified reply persists and broadcasts the flag, then notifies the callback, or shows a
     * success toast when there is no callback. A non-null base response without verify only toasts
     * and tracks by resultCode and leaves the callback uncalled, so ChannelResultCallback does not
     * dismiss the SMS popup and the user can retry. Only a missing base response counts as a
     * cancel: it sets skipped and calls onCancel.
     */
    private void handleVerifyResponse(PhoneVerifyCallback callback, boolean fromWxLogin, PhoneVerifyResponse response, ResponseBase baseResponse) {
        if (baseResponse != null && response != null && response.verify) {
            markVerified();
            if (callback != null) {
                callback.onSuccess();
            } else {
                ToastUtils.showToast("认证成功");
            }
            if (fromWxLogin) {
                EventTracker.generateAuthPhoneEnterAuthDone();
            } else {
                EventTracker.settingsAuthPhoneDone();
            }
            return;
        } else if (baseResponse != null) {
            int resultCode = baseResponse.resultCode;
            if (resultCode == PhoneVerifyResponse.CODE_PAS_DUE) {
                ToastUtils.showToast("验证码已过期");
                EventTracker.phoneAuth2Fail1004();
                return;
            } else if (resultCode == PhoneVerifyResponse.CODE_ERROR) {
                ToastUtils.showToast("验证码错误，请检查后重试");
                EventTracker.phoneAuth2Fail1005();
                return;
            } else {
                // Codes not listed above are shown to the user by appending the raw resultCode.
                ToastUtils.showToast("验证码错误，请检查后重试：" + baseResponse.resultCode);
                EventTracker.phoneAuth2FailOther();
                return;
            }
        }
        markVerifySkipped();
        if (callback != null) {
            callback.onCancel();
        }
        EventTracker.phoneAuth2FailOther();
    }

    /**
     * True only when all three hold: not yet verified, ProvisionalNoticeManager reports mobile
     * verification enabled, and skipped is still false.
     */
    public boolean shouldVerifyPhone() {
        return !isVerified() && ProvisionalNoticeManager.getInstance().isMobileVerifyEnabled() && !skipped;
    }

    public void countAttempt() {
        attemptCount++;
        if (attemptCount >= 2) {
            skipped = true;
        }
    }

    public void markVerifySkipped() {
        skipped = true;
    }

    /**
     * An empty unionId returns at once and callback2 is never called. Otherwise the reply goes
     * through handleHasVerifyResponse.
     */
    public void queryHasVerify(String unionId, boolean withTrack, Callback2<Integer> callback2) {
        if (TextUtils.isEmpty(unionId)) {
            return;
        }
        if (withTrack) {
            EventTracker.generateServerQueryPhone();
        }
        HasPhoneVerifyRequest request = new HasPhoneVerifyRequest();
        request.uid = unionId;
        ApiRequests.hasPhoneVerify(request, (response, baseResponse) ->
                handleHasVerifyResponse(withTrack, callback2, response, baseResponse)
        );
    }

    /**
     * Tells the callback TRUE, then runs the one-click flow as a WeChat-login entry. When a
     * channel is chosen, the callback gets FALSE on the main thread. On cancel, an ignore popup is
     * shown that continues with nextRunnable. On success, the success popup (which also continues)
     * is shown if the usage specification is agreed; otherwise UseSpecificationsActivity opens and
     * nextRunnable is not run here.
     */
    private void requestVerifyPopup(ResultCallback<Boolean> callback, Activity activity, Runnable nextRunnable) {
        callback.accept(Boolean.TRUE);
        getInstance().runVerifyFlow(activity, true,
                () -> postAcceptFalse(activity, callback),
                new PhoneVerifyCallback() {
                    private static void invokeRunnable(Runnable action) {
                        if (action != null) {
                            action.run();
                        }
                    }

                    // Back press and outside taps are disabled, and nextRunnable runs only through
                    // the popup's callback.
                    private static void showIgnorePopup(Activity activity, Runnable nextRunnable) {
                        if (!activity.isDestroyed() && !activity.isFinishing()) {
                            VerifyCodeIgnorePopup popup = new VerifyCodeIgnorePopup(activity);
                            popup.setCallback(() -> invokeRunnable(nextRunnable));
                            new XPopup.Builder(activity)
                                    .dismissOnBackPressed(Boolean.FALSE)
                                    .dismissOnTouchOutside(Boolean.FALSE)
                                    .isDestroyOnDismiss(true)
                                    .asCustom(popup)
                                    .show();
                        }
                    }

                    private void proceedAfterAuth(Activity activity, Runnable nextRunnable) {
                        if (!activity.isDestroyed() && !activity.isFinishing()) {
                            if (UserPreferenceHelper.isSpecificationAgreed()) {
                                showVerifySuccessPopup(activity, nextRunnable);
                            } else {
                                UseSpecificationsActivity.start(activity, true);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        ThreadUtils.postToMainThread(() -> showIgnorePopup(activity, nextRunnable));
                    }

                    @Override
                    public void onSuccess() {
                        ThreadUtils.postToMainThread(() -> proceedAfterAuth(activity, nextRunnable));
                    }
                });
    }

    /**
     * Unlike submitVerifyCode, an invalid number is reported with a toast. A valid one is sent,
     * and the reply is handled by handleSendSmsResponse.
     */
    final void sendVerifySms(String phone) {
        if (!PhoneVerifyManager.isValidPhone(phone)) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        EventTracker.phoneAuth2CodeValidClick();
        SendPhoneSMSRequest request = new SendPhoneSMSRequest();
        request.phone = phone;
        ApiRequests.sendPhoneSms(request, PhoneVerifyManager::handleSendSmsResponse);
    }

    /**
     * Needs a WeChat user; with none, it returns without calling the callback. The popup cannot be
     * closed by back press, outside taps or drag. Its VerifyChannelCallback holds the popup so
     * that ChannelResultCallback can dismiss it after a verify result.
     */
    private void showVerifyChannelPopup(Activity activity, boolean fromWxLogin, PhoneVerifyCallback callback) {
        WxUserInfo userInfo = WxAccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        EventTracker.phoneAuth2Start();
        VerifyChannel2Popup popup = new VerifyChannel2Popup(activity);
        popup.setCallback(new VerifyChannelCallback(this, userInfo, fromWxLogin, popup,
                callback, activity));
        new XPopup.Builder(activity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .enableDrag(false)
                .asCustom(popup)
                .show();
    }

    public void setVerified(boolean flag) {
        verified = flag;
        // Persists the flag that isVerified reads back.
        KvStore.getInstance().putBoolean("key_verify_phone_number_state", flag);
    }

    public void setVerifyTime(long time) {
        verifyTime = time;
    }

    /**
     * The action runs only when the popup fires its callback, and a null action is skipped.
     */
    public void showVerifySuccessPopup(Activity activity, Runnable action) {
        VerifyCodeSuccessPopup popup = new VerifyCodeSuccessPopup(activity);
        popup.setCallback(() -> runIfNotNull(action));
        new XPopup.Builder(activity)
                .dismissOnBackPressed(Boolean.FALSE)
                .dismissOnTouchOutside(Boolean.FALSE)
                .isDestroyOnDismiss(true)
                .asCustom(popup)
                .show();
    }

    /**
     * Returns silently when the phone fails isValidPhone or when uid or code is empty, so the
     * callback is never called for such input. platform is 3 when PrivacyUtil.isAlternatePlatform
     * is true, else 2.
     */
    final void submitVerifyCode(String uid, String phone, String code, boolean fromWxLogin, PhoneVerifyCallback callback) {
        if (!isValidPhone(phone) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(code)) {
            return;
        }
        PhoneSMSVerify2Request request = new PhoneSMSVerify2Request();
        request.uid = uid;
        request.platform = PrivacyUtil.isAlternatePlatform() ? 3 : 2;
        request.phone = phone;
        request.code = code;
        ApiRequests.verifyPhoneSms2(request, (response, baseResponse) ->
                handleVerifyResponse(callback, fromWxLogin, response, baseResponse)
        );
    }

    /**
     * Shared by both success paths. setVerified persists the flag, and the BooleanValue event
     * tells subscribers.
     */
    private void markVerified() {
        setVerified(true);
        EventBus.getDefault().post(new BooleanValue(true));
    }

    public long getVerifyTime() {
        return verifyTime;
    }

    public boolean isVerified() {
        if (!verified) {
            // A stored true counts as verified (contains first: getBoolean reads an absent key as true); an
            // in-memory true is never re-read.
            verified = KvStore.getInstance().contains("key_verify_phone_number_state")
                    && KvStore.getInstance().getBoolean("key_verify_phone_number_state");
        }
        return verified;
    }

    /**
     * The server reply decides the new flag in handleUnbindResponse. The local flag is not changed
     * before that reply arrives.
     */
    public void unbindPhone(String unionId) {
        UnbindPhoneVerifyRequest request = new UnbindPhoneVerifyRequest();
        request.uid = unionId;
        ApiRequests.unbindPhone(request, this::handleUnbindResponse);
    }

    /**
     * Needs a WeChat user; otherwise it returns with no callback at all. It sends callback2 TRUE,
     * starts a tracked has-verify query and schedules a 3-second timeout. The query result and the
     * timeout share timeoutFlag, and the first to run decides whether nextRunnable runs or
     * callback receives the verify task.
     */
    public void checkPhoneVerifyFlow(Activity activity, Runnable nextRunnable,
                                     ResultCallback<Runnable> callback, ResultCallback<Boolean> callback2) {
        WxUserInfo userInfo = WxAccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        boolean[] timeoutFlag = {false, false};
        callback2.accept(Boolean.TRUE);
        getInstance().queryHasVerify(userInfo.unionid, true, result ->
                onHasVerifyResult(callback2, timeoutFlag, nextRunnable, callback, activity, result)
        );
        ThreadUtils.postToMainThreadDelayed(() -> onVerifyTimeout(timeoutFlag, nextRunnable), 3000L);
    }

    /**
     * Does nothing for a null, finishing or destroyed activity. fromWxLogin picks the tracking
     * events and is carried to the success handler and to the SMS popup.
     */
    public void runVerifyFlow(Activity activity, boolean fromWxLogin, Runnable nextRunnable,
                              PhoneVerifyCallback callback) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (fromWxLogin) {
            EventTracker.generateAuthPhoneStart();
            EventTracker.generateAuthPhoneEnterAuth();
        } else {
            EventTracker.settingsAuthPhone();
        }
        // preLogin2 receives three callbacks: one for a chosen channel, one for a verified result
        // and one for a cancel.
        OneClickLoginManager.getInstance().preLogin2(activity, fromWxLogin,
                channel -> onLoginChannelChosen(nextRunnable, activity, fromWxLogin, callback, channel),
                () -> onVerifySuccess(callback, fromWxLogin),
                () -> onVerifyCancelled(callback)
        );
    }

    /**
     * Runs on the main thread for each login event on the EventBusProvider bus. When BillingHelper
     * reports a login, the server is re-checked unless the user is already verified. Otherwise the
     * flag is cleared and false is broadcast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxLogin(WxLoginEvent event) {
        if (BillingHelper.getInstance().isLoggedIn()) {
            checkVerifyStatus();
        } else {
            setVerified(false);
            EventBus.getDefault().post(new BooleanValue(false));
        }
    }

    /**
     * Skipped when the user is already verified, logged out, or has no user info. The query is
     * untracked and passes a null callback, so only the flag and the broadcast can change.
     */
    public void checkVerifyStatus() {
        if (!isVerified() && WxAccountManager.getInstance().isLoggedIn()) {
            if (WxAccountManager.getInstance().getUserInfo() != null) {
                queryHasVerify(WxAccountManager.getInstance().getUserInfo().unionid, false, null);
            }
        }
    }
}
