package com.rich.oauth.core;

import android.app.Activity;
import android.content.Context;

import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;

/**
 * Stand-in for RichAuth, the carrier one-click login SDK (proprietary, not served). A sign-in
 * service is not rebuilt here: one-click login reports that it is not available, so the app takes
 * its other sign-in path (SMS verification).
 */
public class RichAuth {

    static final String NOT_AVAILABLE = "one-click login is not available";
    private static final RichAuth instance = new RichAuth();

    public static RichAuth getInstance() {
        return instance;
    }

    public void init(Context context, String appId, InitCallback callback, int timeoutMs) {
        callback.onInitFailure(NOT_AVAILABLE);
    }

    public void preLogin(Activity activity, PreLoginCallback callback) {
        callback.onPreLoginFailure(NOT_AVAILABLE);
    }

    public void login(Activity activity, TokenCallback callback, UIConfigBuild config) {
        callback.onTokenFailureResult(NOT_AVAILABLE);
    }

    /** No authorization page is ever opened, so there is none to close. */
    public void closeOauthPage() {
    }
}
