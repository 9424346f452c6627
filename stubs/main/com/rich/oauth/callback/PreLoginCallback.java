package com.rich.oauth.callback;

/** Stand-in for RichAuth's PreLoginCallback (carrier one-click login SDK, not served). */
public interface PreLoginCallback {
    void onPreLoginSuccess();

    void onPreLoginFailure(String msg);
}
