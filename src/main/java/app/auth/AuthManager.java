/*
 * Drives a phone-number auth flow built on a shared AuthClient: preLogin runs a pre-login,
 * openAuthPage turns a UIConfigBuild into a PageConfig stored on the client and then starts a
 * login, and requestAccessCode asks for a token. Each entry point wraps the caller's ModelCallback
 * in a ResponseCallback that reads resultCode from the returned JSON, treats 103000 as success and
 * reports other codes as failure JSON built by JsonBuildUtil. Each then creates a RequestBuilder
 * bound to that listener, sets SDKRequestCode and hands a task to TaskRunner, so results arrive
 * asynchronously through the listener.
 */
package app.auth;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.rich.oauth.callback.ModelCallback;
import com.rich.oauth.core.UIConfigBuild;
import com.rich.oauth.util.JsonBuildUtil;
import com.rich.oauth.util.RichLogUtil;

import java.lang.ref.SoftReference;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AuthManager {
    /**
     * Volatile so that a thread reading a non-null instance outside the lock in getInstance sees a
     * fully constructed object.
     */
    public volatile static AuthManager instance;
    /**
     * Set by preLogin and openAuthPage to the client obtained from the application context;
     * requestAccessCode does not touch this field.
     */
    public AuthClient authClient;

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the singleton exists,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * an instance.
     */
    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * 在上下文中预取号
     */

    public void preLogin(final Context mContext, final ModelCallback callback, AuthConfig.AuthParams authParams) {
        // Without a callback there is nowhere to report a result, so nothing is requested.
        if (null == callback) {
            return;
        }
        AuthClient client = AuthClient.getInstance(mContext.getApplicationContext());
        this.authClient = client;
        final String appId = authParams.appId;
        final String appKey = authParams.appKey;
        //创建一个ResponseCallback 回调对象
        ResponseCallback listener = new ResponseCallback() {

            @Override
            public void onResponse(int responseCode, JSONObject object) {
                //返回的结果  返回的是一个json对象 是否成功  还有错误返回码

                int resultCode = 0;
                String resultDesc = "";
                // A null response object skips every branch below and falls through to the 55552
                // failure at the end.
                if (null != object) {
                    resultCode = object.optInt("resultCode");
                    // 103000 is the only success code; the whole response JSON is passed on as a
                    // string.
                    if (resultCode == 103000) {
                        callback.onPreLoginSuccessResult(object.toString(), 2);
                        return;
                    }
                    // Codes 200005 and 200022 get fixed descriptions (missing READ_PHONE_STATE
                    // authorization, no network) instead of the server's text; any other code is
                    // reported with its own resultDesc wrapped by JsonBuildUtil.getJsonString.
                    if (resultCode == 200005) {
                        callback.onPreLoginFailuresResult(JsonBuildUtil.getJsonString(resultCode, "用户未授权（READ_PHONE_STATE）"), 2);
                        return;
                    }
                    if (resultCode == 200022) {
                        callback.onPreLoginFailuresResult(JsonBuildUtil.getJsonString(resultCode, "无网络"), 2);
                        return;
                    }
                    resultDesc = object.optString("resultDesc");
                    callback.onPreLoginFailuresResult(JsonBuildUtil.getJsonString(resultCode, resultDesc), 2);
                    return;
                }
                callback.onPreLoginFailuresResult(JsonBuildUtil.getJsonString(55552, "移动预登陆接口json为空"), 2);
            }
        };

        // The same builder is passed twice to PreLoginTask, as the task's base request and as the
        // request it works on, and it carries the listener that receives the result.
        RequestBuilder requestBuilder = client.createRequest(listener);
        requestBuilder.putInt("SDKRequestCode", 8000);
        TaskRunner.execute(new PreLoginTask(client, client.context, requestBuilder, requestBuilder, appId, appKey, listener));
    }

    /**
     * 拉起预取号授权页
     */
    public void openAuthPage(final Context mContext, final ModelCallback callback, AuthConfig.AuthParams authParams, UIConfigBuild uiConfigBuilder) {
        if (null == callback) {
            return;
        }
        // A null UI config falls back to one built with the builder's defaults, so every getter
        // below has something to read.
        if (uiConfigBuilder == null) {
            uiConfigBuilder = new UIConfigBuild.Builder().build();
        }
        AuthClient client = AuthClient.getInstance(mContext.getApplicationContext());
        this.authClient = client;
        // Replaces any earlier state listener on the shared client; it only logs whether state
        // 200087 (page entered) was reported.
        client.stateListener = new StateListener() {

            public void onStateChanged(String requestCode, JSONObject jsonObject) {
                if (requestCode.equals("200087")) {
                    RichLogUtil.d("initSDK", "page in---------------");
                    return;
                }
                RichLogUtil.d("initSDK", "移动未进入授权页面");
            }
        };

        View contentView = uiConfigBuilder.getContentView();
        SoftReference contentViewRef = new SoftReference<>(contentView);
        //界面配置类
        PageConfig.PageConfigBuilder builder = new PageConfig.PageConfigBuilder();
        builder.contentView = (View) contentViewRef.get();
        builder.layoutResId = -1;
        //设置状态栏
        int statusBarColor = uiConfigBuilder.getStatusBarBgColor();
        boolean lightColor = uiConfigBuilder.getStatusBarTextColor();
        builder.statusBarColor = statusBarColor;
        builder.statusBarTextColor = lightColor;

        //手机号字体大小、加粗
        int numberSize = uiConfigBuilder.getNumberSize();
        boolean numberFieldBold = uiConfigBuilder.getNumberBold();
        // Number sizes of 8 or less are ignored and keep the builder's own size and bold values; a
        // size of 9 or more sets both.
        if (numberSize > 8) {
            builder.numberSize = numberSize;
            builder.numberBold = numberFieldBold;
        }
        //设置手机号字体颜色
        int numberColor = uiConfigBuilder.getNumberColor();
        builder.numberColor = numberColor;

        //设置手机号位置
        int numFieldOffsetX = uiConfigBuilder.getNumberOffsetX();
        builder.numberOffsetX = numFieldOffsetX;
        int fitsSystemWindows = uiConfigBuilder.getFitsSystemWindows();
        builder.fitsSystemWindows = fitsSystemWindows;

        // Top and bottom offsets exclude each other: whichever is not -1 sets its field and zeroes
        // the other. The bottom check runs last and wins when both are set, e.g. Y=100 and Y_B=50
        // give numberOffsetY 0 and numberOffsetYBottom 50.
        int numFieldOffsetY = uiConfigBuilder.getNumFieldOffsetY();
        if (numFieldOffsetY != -1) {
            builder.numberOffsetY = numFieldOffsetY;
            builder.numberOffsetYBottom = 0;
        }
        int numFieldOffsetY_B = uiConfigBuilder.getNumFieldOffsetY_B();
        if (numFieldOffsetY_B != -1) {
            builder.numberOffsetYBottom = numFieldOffsetY_B;
            builder.numberOffsetY = 0;
        }
        // PageConfig takes the login button background by resource name, so this id is turned into
        // its entry name; an id missing from the resources makes getResourceEntryName throw
        // Resources.NotFoundException.
        int resid = uiConfigBuilder.getLoginBtnBg();
        //获取的resid  为name
        String loginBtnBgRes = mContext.getResources().getResourceEntryName(resid);

        //隐私条款切换样式
        int navTextColor = uiConfigBuilder.getPrivacyNavTextColor();
        int navColor = uiConfigBuilder.getPrivacyNavBgColor();
        int navTextSize = uiConfigBuilder.getPrivacyNavTextSize();
        int privacyNavClauseLayoutResID = uiConfigBuilder.getPrivacyNavClauseLayoutResID();
        builder.navTextColor = navTextColor;
        builder.navColor = navColor;
        builder.navTextSize = navTextSize;
        builder.clauseLayoutResId = privacyNavClauseLayoutResID;
        builder.clauseReturnIdName = "returnId";


        //一键登录按钮
        String loginBtnText = uiConfigBuilder.getLoginBtnText();
        // Text that is empty or made only of whitespace, such as two spaces, keeps the page's
        // default button text; anything else replaces it and clears defaultLoginBtnText.
        if (!TextUtils.isEmpty(loginBtnText) && !Pattern.compile("^\\s*\\n*$").matcher(loginBtnText).matches()) {
            builder.loginBtnText = loginBtnText;
            builder.defaultLoginBtnText = false;
        }
        builder.loginBtnTextColor = uiConfigBuilder.getLoginBtnTextColor();
        builder.loginBtnBackground = loginBtnBgRes;
        int loginBtnTextColor = uiConfigBuilder.getLoginBtnTextColor();
        int loginBtnTextSize = uiConfigBuilder.getLoginBtnTextSize();
        boolean loginbtnTextBold = uiConfigBuilder.isLoginbtnTextBold();

        if (!TextUtils.isEmpty(loginBtnText) && !Pattern.compile("^\\s*\\n*$").matcher(loginBtnText).matches()) {
            builder.loginBtnText = loginBtnText;
            builder.defaultLoginBtnText = false;
        }
        builder.loginBtnTextColor = loginBtnTextColor;
        builder.loginBtnTextSize = loginBtnTextSize;
        builder.loginBtnTextBold = loginbtnTextBold;


        // Here the top offset is checked after the bottom one, so when both are set the top wins:
        // Y_B=50 and Y=100 give loginBtnOffsetY 100 and loginBtnOffsetYBottom 0.
        int logBtnOffsetY_B = uiConfigBuilder.getLogBtnOffsetY_B();
        if (logBtnOffsetY_B != -1) {
            builder.loginBtnOffsetYBottom = logBtnOffsetY_B;
            builder.loginBtnOffsetY = 0;
        }
        int logBtnOffsetY = uiConfigBuilder.getLogBtnOffsetY();
        if (logBtnOffsetY != -1) {
            builder.loginBtnOffsetY = logBtnOffsetY;
            builder.loginBtnOffsetYBottom = 0;
        }

        int loginButtonWidth = uiConfigBuilder.getLoginButtonWidth();
        int loginButtonHight = uiConfigBuilder.getLoginButtonHight();
        builder.loginBtnWidth = loginButtonWidth;
        builder.loginBtnHeight = loginButtonHight;

        int loginBtnlefdis = uiConfigBuilder.getLogBtnMarginLeft();
        int loginBtnwthdis = uiConfigBuilder.getLogBtnMarginRight();
        builder.loginBtnMarginLeft = loginBtnlefdis;
        builder.loginBtnMarginRight = loginBtnwthdis;
        builder.itemListener = new ItemListener() {};
        int checkedWidth = uiConfigBuilder.getCheckBoxImageWidth();
        int checkedHeight = uiConfigBuilder.getCheckBoxImageHeight();
        // The check box images are always these fixed resource names; only their width and height
        // come from the UI config.
        builder.checkedImageName = "umcsdk_check_image";
        builder.uncheckedImageName = "umcsdk_uncheck_image";
        builder.checkBoxWidth = checkedWidth;
        builder.checkBoxHeight = checkedHeight;
        builder.privacyChecked = uiConfigBuilder.isProtocolSeleted();
        String checkTipText = uiConfigBuilder.getCheckTipText();
        // 提示文字为空或超过100字时使用默认提示
        if (TextUtils.isEmpty(checkTipText) || checkTipText.length() > 100) {
            checkTipText = "请勾选同意服务条款";
            // defaultCheckTip records whether the fallback text was used; a tip of exactly 100
            // characters is still kept, one of 101 is replaced.
            builder.defaultCheckTip = true;
        } else {
            builder.defaultCheckTip = false;
        }
        builder.checkTipText = checkTipText;
        builder.checkBoxLocation = uiConfigBuilder.getCheckBoxLocation();

        //监听checkBox
        builder.checkListener = new CheckListener() {};
        //隐私条款动画


        if (!TextUtils.isEmpty(uiConfigBuilder.getPrivacyAnimation())) {
            builder.privacyAnimation = uiConfigBuilder.getPrivacyAnimation();
        }
        // The shake flag is applied after any custom animation name, so when it is true it
        // overrides that name.
        if (uiConfigBuilder.getPrivacyAnimationBoolean()) {
            builder.privacyAnimation = "umcsdk_anim_shake";
        }


        //隐私条款
        String privacyText = uiConfigBuilder.getPrivacyContentText();
        String firstnameA = uiConfigBuilder.getProtocolName();
        String URLA = uiConfigBuilder.getProtocolUrl();
        String firstnameB = uiConfigBuilder.getSecondProtocolName();
        String URLB = uiConfigBuilder.getSecondProtocolUrl();
        String firstnameC = uiConfigBuilder.getThirdProtocolName();
        String URLC = uiConfigBuilder.getThirdProtocolUrl();

        //隐私条款文本包含运营商条款占位符时才设置条款
        if (privacyText.contains("$$运营商条款$$")) {
            // Slots are filled from the config in order except the third, which is cleared; the
            // config's third protocol goes into the fourth slot. Without the placeholder none of
            // these fields, privacyText included, are set.
            builder.privacyText = privacyText;
            builder.clauseName = firstnameA;
            builder.clauseUrl = URLA;
            builder.clauseNameTwo = firstnameB;
            builder.clauseUrlTwo = URLB;
            builder.clauseNameThree = null;
            builder.clauseUrlThree = null;
            builder.clauseNameFour = firstnameC;
            builder.clauseUrlFour = URLC;
        }
        int Textsize = uiConfigBuilder.getPrivacyTextSize();
        int base = uiConfigBuilder.getClauseBaseColor();
        int colr = uiConfigBuilder.getClauseColor();
        boolean getlocationceer = uiConfigBuilder.isGravityCenter();

        builder.privacyTextSize = Textsize;
        builder.clauseBaseColor = base;
        builder.clauseColor = colr;
        builder.privacyGravityCenter = getlocationceer;
        builder.privacyBold = false;

        // These replace the clause colors taken from getClauseBaseColor and getClauseColor just
        // above, so PageConfig receives the privacy other-text and privacy colors.
        int basetext = uiConfigBuilder.getPrivacyOtherTextColor();
        int basecolor = uiConfigBuilder.getPrivacyColor();
        builder.clauseBaseColor = basetext;
        builder.clauseColor = basecolor;

        int leder = uiConfigBuilder.getPrivacyMarginLeft();
        int right = uiConfigBuilder.getPrivacyMarginRight();
        builder.privacyMarginLeft = leder;
        builder.privacyMarginRight = right;


        boolean symbol = uiConfigBuilder.getPrivacyBookSymbol();
        builder.privacyBookSymbol = symbol;
        // Same exclusive top/bottom rule as the number offsets, with the bottom offset winning
        // when neither is -1.
        int priofset = uiConfigBuilder.getPrivacyOffsetY();
        if (priofset != -1) {
            builder.privacyOffsetY = priofset;
            builder.privacyOffsetYBottom = 0;
        }
        int priofset2 = uiConfigBuilder.getPrivacyOffsetY_B();
        if (priofset2 != -1) {
            builder.privacyOffsetYBottom = priofset2;
            builder.privacyOffsetY = 0;
        }


        String authPageActIn_in = uiConfigBuilder.getAuthPageActIn_authPagein();
        String authPageActIn_out = uiConfigBuilder.getAuthPageActIn_lastPageOut();
        // The entry animation pair is applied only when both names are non-empty; a single missing
        // name leaves both builder fields untouched.
        if (!TextUtils.isEmpty(authPageActIn_in) && !TextUtils.isEmpty(authPageActIn_out)) {
            builder.authPageInAnim = authPageActIn_in;
            builder.lastPageOutAnim = authPageActIn_out;
        }

        String authPageActOut_in = uiConfigBuilder.getAuthPageActOut_authPageOut();
        String authPageActOut_out = uiConfigBuilder.getAuthPageActOut_nextPagein();
        // Same rule for the exit pair: both names must be non-empty.
        if (!TextUtils.isEmpty(authPageActOut_out) && !TextUtils.isEmpty(authPageActOut_in)) {
            builder.authPageOutAnim = authPageActOut_in;
            builder.nextPageInAnim = authPageActOut_out;
        }

        //小窗模式宽高默认为0
        builder.windowWidth = 0;
        builder.windowHeight = 0;

        // The theme id is set whether or not window mode is on; window mode sets it again along
        // with the size, offsets, bottom flag and back button.
        builder.windowThemeId = uiConfigBuilder.getAuthPageWindowThemeId();
        boolean isDialog = uiConfigBuilder.getAuthPageWindowMode();
        // Only in window mode do width and height replace the 0 defaults set just above.
        if (isDialog) {
            int width = uiConfigBuilder.getAuthPageWindowWith();
            int hight = uiConfigBuilder.getAuthPageWindowHight();

            builder.windowWidth = width;
            builder.windowHeight = hight;

            int offsetX = uiConfigBuilder.getAuthPageWindowOffsetX();
            int offsetY = uiConfigBuilder.getAuthPageWindowOffsetY();

            builder.windowOffsetX = offsetX;
            builder.windowOffsetY = offsetY;
            builder.windowThemeId = uiConfigBuilder.getAuthPageWindowThemeId();
            builder.windowBottom = uiConfigBuilder.getAuthPageWindowBottom();
            builder.backButton = uiConfigBuilder.getBackButton();
        }
        builder.appLanguageType = uiConfigBuilder.getAppLanguageType();
        builder.animListener = new AnimListener() {};
        // The builder is marked initialized before PageConfig is built from it, and the config is
        // stored on the shared client before the login task is queued.
        builder.initialized = true;
        PageConfig config = new PageConfig(builder);
        SoftReference<PageConfig> pageConfigSoftReference = new SoftReference<>(config);
        PageConfig configNow = pageConfigSoftReference.get();
        client.pageConfig = configNow;

        final String appId = authParams.appId;
        final String appKey = authParams.appKey;

        ResponseCallback listener = new ResponseCallback() {

            @Override
            public void onResponse(int responseCode, JSONObject object) {
                //返回的结果  返回的是一个json对象 是否成功  还有错误返回码

                int resultCode = 0;
                String resultDesc = "";
                if (null != object) {
                    RichLogUtil.e("resultCode: " + object.optInt("resultCode"));
                    resultCode = object.optInt("resultCode");
                    if (resultCode == 103000) {
                        callback.onSuccessResult(object.toString(), 2);
                        return;
                    }
                    // Unlike the pre-login listener, 200020 goes to onBackPressedListener instead
                    // of being reported as a failure.
                    if (resultCode == 200020) {
                        callback.onBackPressedListener();
                        return;
                    }
                    resultDesc = object.optString("resultDesc");
                    callback.onFailureResult(JsonBuildUtil.getJsonString(resultCode, resultDesc), 2);
                    return;
                }
                // Reached only when the response object is null.
                callback.onFailureResult(JsonBuildUtil.getJsonString(55552, "移动登录接口json为空"), 2);
            }
        };
        RequestBuilder requestBuilder = client.createRequest(listener);
        // -1 is written here and in requestAccessCode, whereas preLogin writes 8000.
        requestBuilder.putInt("SDKRequestCode", -1);
        TaskRunner.execute(new LoginTask(client, client.context, requestBuilder, requestBuilder, appId, appKey, listener));


    }


    /**
     * 获取AccessToken
     */
    public void requestAccessCode(final Context mContext, final ModelCallback callback, AuthConfig.AuthParams authParams) {
        // This client is kept only in a local variable; authClient is left as it was.
        AuthClient client = AuthClient.getInstance(mContext.getApplicationContext());
        final String appId = authParams.appId;
        final String appKey = authParams.appKey;
        ResponseCallback responseCallback = new ResponseCallback() {

            @Override
            public void onResponse(int i, JSONObject object) {
                int resultCode = 0;
                String resultDesc = "";
                String token = "";
                // The token is read before the code is checked but handed on only when resultCode
                // is 103000; otherwise resultDesc is wrapped with the code as in the other flows.
                resultCode = object.optInt("resultCode");
                token = object.optString("token");

                if (resultCode == 103000) {
                    callback.onGetAccessCodeSuccessResult(token, 2);
                } else {
                    resultDesc = object.optString("resultDesc");
                    callback.onGetAccessCodeFailureResult(JsonBuildUtil.getJsonString(resultCode, resultDesc), 2);
                }


            }
        };

        RequestBuilder requestBuilder = client.createRequest(responseCallback);
        requestBuilder.putInt("SDKRequestCode", -1);
        // Like the other tasks, MobileAuthTask receives the same builder twice along with the
        // listener.
        TaskRunner.execute(new MobileAuthTask(client, client.context, requestBuilder, requestBuilder, appId, appKey, responseCallback));
    }


}
