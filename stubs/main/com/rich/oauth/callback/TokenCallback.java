package com.rich.oauth.callback;

import android.content.Context;

import org.json.JSONObject;

/** Stand-in for RichAuth's TokenCallback (carrier one-click login SDK, not served). */
public interface TokenCallback {
    void onTokenSuccessResult(String token, String carrier);

    void onTokenFailureResult(String msg);

    void onOtherLoginWayResult();

    void onBackPressedListener();

    void onCheckboxChecked(Context context, JSONObject jsonObject);

    void onLoginClickStart(Context context, JSONObject jsonObject);

    void onLoginClickComplete(Context context, JSONObject jsonObject);
}
