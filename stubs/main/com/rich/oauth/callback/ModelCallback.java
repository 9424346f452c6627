package com.rich.oauth.callback;

/**
 * Stand-in for RichAuth's ModelCallback (carrier one-click login SDK, not served): the outcome of
 * pre-login, login and access-code requests; each result is JSON text, the int the carrier type.
 */
public interface ModelCallback {
    void onPreLoginSuccessResult(String result, int carrier);

    void onPreLoginFailuresResult(String result, int carrier);

    void onSuccessResult(String result, int carrier);

    void onFailureResult(String result, int carrier);

    void onBackPressedListener();

    void onGetAccessCodeSuccessResult(String token, int carrier);

    void onGetAccessCodeFailureResult(String result, int carrier);
}
