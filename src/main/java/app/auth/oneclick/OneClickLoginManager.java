/*
 * Drives carrier one-click phone verification through the RichAuth SDK. preLogin2 starts a
 * pre-login whose PreLoginListener reports progress and optional analytics. On success, a worker
 * thread waits two seconds, reports progress 2 and calls startOneClickLogin, which builds a
 * full-window authorization page and requests a token. The token, the carrier and the
 * WxLoginHelper open id go to the phone verification API. onVerifyResult then runs
 * onVerifySuccessfully only for a verified response, and onCloseLoginPopup otherwise. The manager
 * is a singleton whose only state is a fixed string passed to the SDK init.
 */
package app.auth.oneclick;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.api.ApiRequests;

import com.duowan.vnnlib.R;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.PhoneSMSVerify1Request;
import com.dranonix.art.generator.http.response.PhoneVerifyResponse;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.RegionUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;
import com.rich.oauth.core.RichAuth;
import com.rich.oauth.core.UIConfigBuild;
import com.rich.oauth.util.RichLogUtil;

import org.json.JSONObject;

import analytics.EventTracker;
import app.files.ScreenUtils;
import listener.ProgressCallback;

public class OneClickLoginManager {
    /**
     * Passed as the second argument of RichAuth init and assigned only in the private constructor.
     */
    private final String placeholder;

    private OneClickLoginManager() {
        this.placeholder = "";
    }

    /**
     * The holder class defers construction until the first call, and JVM class initialization
     * guarantees the instance is created exactly once, even when several threads call this at the
     * same time.
     */
    public static OneClickLoginManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final OneClickLoginManager instance = new OneClickLoginManager();
    }


    /**
     * Initializes the SDK that preLogin2 and startOneClickLogin call into. Success and failure are
     * only written to the log, so callers get no result back and cannot tell whether init worked.
     */
    public void initSdk(Context context) {
        RichAuth.getInstance().init(context, placeholder
                , new InitCallback() {
                    @Override
                    public void onInitSuccess() {
                        android.util.Log.e("PhoneNumberTencent", "onInitSuccess: ");
                    }

                    @Override
                    public void onInitFailure(String msg) {
                        android.util.Log.e("PhoneNumberTencent", "onInitFailure: " + msg);
                    }
                }, 10000);
    }


    /**
     * movePosition decides whether phone-check analytics events are recorded, both here and later
     * in PreLoginListener. The listener reports progress 1 when pre-login fails and progress 2
     * just before the authorization page opens.
     */
    public void preLogin2(Activity activity, boolean movePosition, ProgressCallback<Integer> progressCallback, final Runnable onVerifySuccessfully, final Runnable onCloseLoginPopup) {

        PreLoginCallback listener = new PreLoginListener(this, progressCallback, movePosition, activity, onVerifySuccessfully, onCloseLoginPopup);
        if (movePosition) {
            EventTracker.generateCheckPhone();
        }
        RichAuth.getInstance().preLogin(activity, listener);
    }

    /**
     * Passes the SDK token and carrier, with the WxLoginHelper open id as uid, to the phone
     * verification API. Whether the login succeeded is decided only by the server response, which
     * onVerifyResult turns into one of the two callbacks.
     */
    private static void verifyPhoneNumber(Context context, String token, String carrier, final Runnable onVerifySuccessfully, final Runnable onCloseLoginPopup) {
        PhoneSMSVerify1Request request = new PhoneSMSVerify1Request();
        request.uid = WxLoginHelper.getInstance().getOpenId();
        request.token = token;
        request.carrier = carrier;
        ApiRequests.verifyPhoneSms(request, (response, result) -> onVerifyResult(onVerifySuccessfully, onCloseLoginPopup, response, result));
    }

    /**
     * Configures the authorization page and starts the SDK login. It is reached from
     * DelayedLoginThread, so it runs on that worker thread. Vertical offsets are derived from the
     * screen height in dp. For an 800 dp screen, height / 2 is 400, so the masked number sits at
     * 389, the button at 455 and the privacy text at 540.
     */
    final void startOneClickLogin(Activity activity, final Runnable onVerifySuccessfully, final Runnable onCloseLoginPopup) {
        UIConfigBuild.Builder builderVerifyChannel = new UIConfigBuild.Builder();
        // The content view's close button only closes the SDK page (see onCloseClicked); it does
        // not run onCloseLoginPopup.
        View contentView = createPopupView(activity, com.dranonix.art.generator.cn.R.layout.popup_verify_channel_1);
        builderVerifyChannel.setAuthContentView(contentView);
        builderVerifyChannel.setStatusBar(Color.TRANSPARENT, true);
        builderVerifyChannel.setFitsSystemWindows(false);
        // These dp sizes are used below as the window width and height, so the windowed page
        // covers the whole screen with zero offsets.
        int width = DensityUtils.pxToDp(DensityUtils.getScreenWidthCached());
        int height = DensityUtils.pxToDp(DensityUtils.getScreenHeight());

        /**1. 打码字样*/
        builderVerifyChannel.setNumberColor(Color.WHITE);  // 设置字体颜色
        builderVerifyChannel.setNumberSize(18, true);
        /**水平居中*/
        builderVerifyChannel.setNumberOffsetX(0);
        builderVerifyChannel.setNumFieldOffsetY(height / 2 - 11);
        /**2. 获取验证码按钮*/
        builderVerifyChannel.setLoginBtnBg(com.dranonix.art.generator.cn.R.drawable.add_btn_create_bg_32);
        builderVerifyChannel.setLoginBtnText(App.appContext.getString(com.dranonix.art.generator.cn.R.string.text_one_click_verify));
        builderVerifyChannel.setLoginBtnTextSize(18);
        // 设置按钮加粗
        builderVerifyChannel.setLoginBtnTextBold(true);
        /**左右边距各80*/
        builderVerifyChannel.setLoginBtnWidth(ScreenUtils.getScreenWidth() - 160);
        builderVerifyChannel.setLoginBtnHight(50);
        builderVerifyChannel.setLoginBtnTextColor(0xFF0B0B0C);
        builderVerifyChannel.setLogBtnOffsetY(height / 2 + 55);
        builderVerifyChannel.setLogBtnMarginLeft(80);
        builderVerifyChannel.setLogBtnMarginRight(80);
        /**3. 用户协议复选框*/
        boolean verifyCheckbox = !RegionUtils.isStrictRegion();
        // In strict regions the protocol checkbox starts unchecked, so the user has to tick it
        // before logging in; everywhere else it starts checked.
        builderVerifyChannel.setProtocolSelected(verifyCheckbox);
        // The same string resource is also shown as a toast from onCheckboxChecked.
        builderVerifyChannel.setCheckTipText(App.appContext.getString(com.dranonix.art.generator.cn.R.string.text_verify_after_check_protocol));
        builderVerifyChannel.setProtocol("", "https://res.example/common/web/privacy.html");
        builderVerifyChannel.setSecondProtocol("", "https://res.example/common/web/agreement.html");

        /**4. 隐私协议*/
        builderVerifyChannel.setPrivacyContentText("我已阅读并同意$$运营商条款$$、隐私政策和用户协议");
        builderVerifyChannel.setPrivacyBookSymbol(true);
        builderVerifyChannel.setPrivacyAnimationBoolean(false);
        builderVerifyChannel.setPrivacyColor(0xFFB3B3B3, 0xFFB3B3B3);
        builderVerifyChannel.setPrivacyOffsetY(height / 2 + 140);
        builderVerifyChannel.setPrivacyMarginLeft(80);
        builderVerifyChannel.setPrivacyMarginRight(80);
        builderVerifyChannel.setPrivacyTextSize(11);
        builderVerifyChannel.setClauseBaseColor(0xFF666666);
        builderVerifyChannel.setClauseColor(0xFF0085D0);

        builderVerifyChannel.setIsGravityCenter(true);
        builderVerifyChannel.setCheckBoxLocation(0);
        builderVerifyChannel.setCheckBoxImageWidth(20);
        builderVerifyChannel.setCheckBoxImageheight(20);
        builderVerifyChannel.setPrivacyNavBgColor(0xFF000000);
        builderVerifyChannel.setPrivacyNavTextColor(0xFFFFffff);
        builderVerifyChannel.setPrivacyNavTextSize(15);
        builderVerifyChannel.setPrivacyNavReturnBackClauseLayoutResID(com.dranonix.art.generator.cn.R.layout.layout_top_back_panel);
        builderVerifyChannel.setAuthPageWindowMode(true)
                .setAuthPageWindowWith(width)
                .setAuthPageWindowHight(height)
                .setAuthPageWindowOffsetX(0)
                .setAuthPageWindowOffsetY(0)
                .setAuthPageWindowThemeId(com.dranonix.art.generator.cn.R.style.LoginDialog)
                .setAuthPageWindowBottom(0)
                .setBackButton(false);
        builderVerifyChannel.setAutoClosAuthPage(true);
        builderVerifyChannel.setAppLanguageType(0);
        // 拉起授权页
        UIConfigBuild build = builderVerifyChannel.build();

        // This start event is logged for every login attempt, whatever the value of movePosition.
        EventTracker.phoneAuth1Start();
        RichAuth.getInstance().login(activity, new TokenCallback() {
            @Override
            public void onTokenSuccessResult(String accessCode, String carrier) {
                RichLogUtil.e("token:" + accessCode);
                // The activity serves as the Context for the request; the carrier string is
                // forwarded unchanged.
                verifyPhoneNumber(activity, accessCode, carrier, onVerifySuccessfully, onCloseLoginPopup);
            }

            @Override
            public void onTokenFailureResult(String msg) {
                RichLogUtil.e("onTokenFailureResult" + msg);
                // Closes the page before running onCloseLoginPopup, so a token failure ends the
                // flow the same way as a failed server verification does.
                RichAuth.getInstance().closeOauthPage();
                if (onCloseLoginPopup != null) {
                    onCloseLoginPopup.run();
                }
            }

            @Override
            public void onLoginClickComplete(Context context, JSONObject jsonObject) {

            }

            @Override
            public void onLoginClickStart(Context context, JSONObject jsonObject) {

            }

            @Override
            public void onBackPressedListener() {

            }

            @Override
            public void onOtherLoginWayResult() {

            }

            @Override
            public void onCheckboxChecked(Context context, JSONObject jsonObject) {
                // Shows the accept-the-protocol reminder whenever the SDK reports this checkbox
                // event.
                ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.text_verify_after_check_protocol);
            }
        }, build);
    }

    /**
     * A null response and verify == false both count as failure; responseBase is not consulted. A
     * null callback is simply skipped, so nothing runs for that outcome.
     */
    private static void onVerifyResult(final Runnable onVerifySuccessfully, final Runnable onCloseLoginPopup, PhoneVerifyResponse response, ResponseBase responseBase) {
        boolean isSuccess = response != null && response.verify;
        if (isSuccess) {
            if (onVerifySuccessfully != null) {
                onVerifySuccessfully.run();
            }
        } else {
            if (onCloseLoginPopup != null) {
                onCloseLoginPopup.run();
            }
        }
    }

    /**
     * 创建授权页内容视图
     */
    private static View createPopupView(Context context, int layoutID) {
        // The temporary parent only supplies layout params for inflation. Because attachToRoot is
        // false, the returned view has no parent.
        FrameLayout parent = new FrameLayout(context);
        parent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
        FrameLayout contentView = (FrameLayout) LayoutInflater.from(context).inflate(layoutID, parent, false);
        // The layout must contain btn_close; if it does not, findViewById returns null and
        // setOnClickListener throws.
        ImageView mCloseBtn = contentView.findViewById(R.id.btn_close);
        mCloseBtn.setOnClickListener(OneClickLoginManager::onCloseClicked);
        return contentView;
    }

    /**
     * 关闭点击事件
     */
    private static void onCloseClicked(View view) {
        RichLogUtil.e("");
        // Closes the page without running either flow callback, so the caller is not notified when
        // the user dismisses the page this way.
        RichAuth.getInstance().closeOauthPage();
    }

    /**
     * Holds the arguments of preLogin2 until the SDK reports the pre-login outcome, then uses them
     * for progress, analytics and the delayed login.
     */
    static class PreLoginListener implements PreLoginCallback {
        final Activity activity;
        final OneClickLoginManager manager;
        final ProgressCallback progressCallback;
        final Runnable onVerifySuccessfully;
        final Runnable onCloseLoginPopup;
        final boolean movePosition;

        PreLoginListener(OneClickLoginManager manager, ProgressCallback progressCallback, boolean movePosition, Activity activity, Runnable onVerifySuccessfully, Runnable onCloseLoginPopup) {
            this.manager = manager;
            this.progressCallback = progressCallback;
            this.movePosition = movePosition;
            this.activity = activity;
            this.onVerifySuccessfully = onVerifySuccessfully;
            this.onCloseLoginPopup = onCloseLoginPopup;
        }

        @Override
        public void onPreLoginSuccess() {
            // The login page opens from a new worker thread, so this callback returns at once and
            // the two-second wait does not block the SDK's thread.
            DelayedLoginThread thread = new DelayedLoginThread(this);
            thread.start();
        }

        @Override
        public void onPreLoginFailure(String error) {
            ToastUtils.showDebugToast("debug显示：一键登录拉起失败 : " + error);
            if (progressCallback != null) {
                // Progress 1 marks pre-login failure for the caller, in contrast to progress 2 for
                // success in DelayedLoginThread.
                progressCallback.onProgress(1);
            }
            // Failure events are recorded only when movePosition is true. The error text is tested
            // against substrings in order, the first match picks the event, and an empty or null
            // error is counted as other.
            if (movePosition) {
                if (!TextUtils.isEmpty(error)) {
                    if (error.contains("")) {
                        EventTracker.generateCheckPhoneFailNetwork();
                    } else
                        if (error.contains("")) {
                            EventTracker.generateCheckPhoneFailSim();
                        } else
                            if (error.contains("")) {
                                EventTracker.generateCheckPhoneFailOther();
                            } else
                                if (error.contains("")) {
                                    EventTracker.generateCheckPhoneFailOther();
                                } else
                                    if (error.contains("")) {
                                        EventTracker.generateCheckPhoneFailOther();
                                    } else
                                        if (error.contains("")) {
                                            EventTracker.generateCheckPhoneFailDataNetOff();
                                        } else
                                            if (error.contains("") || error.contains("")) {
                                                EventTracker.generateCheckPhoneFailOther();
                                            }
                } else {
                    EventTracker.generateCheckPhoneFailOther();
                }
            }

        }

        /**
         * An inner class, so it reads progressCallback and movePosition straight from the
         * enclosing listener. It is built with that same listener, so both routes see the same
         * values.
         */
        class DelayedLoginThread extends Thread {
            final PreLoginListener listener;

            DelayedLoginThread(PreLoginListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                // The thread has no Runnable target, so super.run() does nothing.
                super.run();
                // SystemClock.sleep ignores interrupts, so this wait always lasts the full 2000 ms
                // before progress 2 is reported and the page opens.
                SystemClock.sleep(2000);
                if (progressCallback != null) {
                    progressCallback.onProgress(2);
                }
                if (movePosition) {
                    EventTracker.generateCheckPhoneSuccess();
                }
                listener.manager.startOneClickLogin(listener.activity, listener.onVerifySuccessfully, listener.onCloseLoginPopup);
            }

        }
    }
}
