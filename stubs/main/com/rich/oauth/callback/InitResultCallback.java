package com.rich.oauth.callback;

import app.auth.ConfigResult;

/** Stand-in for RichAuth's InitResultCallback (carrier one-click login SDK, not served). */
public interface InitResultCallback {
    void initResultSuccess(ConfigResult result);

    void initFailure(String result);
}
