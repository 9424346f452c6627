package com.rich.oauth.callback;

/** Stand-in for RichAuth's TokenResultCallback (carrier one-click login SDK, not served). */
public interface TokenResultCallback {
    void getTokenSuccess(String token);

    void getTokenFailure(String result);
}
