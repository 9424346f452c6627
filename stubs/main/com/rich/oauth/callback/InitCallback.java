package com.rich.oauth.callback;

/** Stand-in for RichAuth's InitCallback (carrier one-click login SDK, proprietary, not served). */
public interface InitCallback {
    void onInitSuccess();

    void onInitFailure(String msg);
}
