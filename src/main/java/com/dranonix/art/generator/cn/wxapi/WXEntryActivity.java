/*
 * Receives WeChat SDK callbacks and handles the login result. onCreate and onNewIntent hand the
 * intent to IWXAPI, which calls back onResp, and responses of type 1 go to handlerLogin. On
 * success, the auth code is exchanged for an access token through WxPayManager while a loading
 * dialog shows. A toast then reports the outcome and the activity finishes. A cancel or any other
 * error code shows a toast and finishes at once.
 */
package com.dranonix.art.generator.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prilaren.wxpay.wx.wxbillingdialog.EmptyDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.dranonix.art.generator.utils.ToastUtils;
import app.wxpay.WxPayManager;

/**
 * 微信登录回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private EmptyDialog loadingDialog;

    private IWXAPI api;

    private void handlerLogin(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.showToast("取消登录");
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // The cast depends on onResp passing only type-1 responses to this method.
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                String code = authResp.code;
                showLoading(true);
                // The token callback can come after the activity has closed, so it returns early
                // in that case. Otherwise its UI work is posted with runOnUiThread, because the
                // callback may not run on the main thread.
                WxPayManager.getInstance().requestAccessToken(code, aBoolean -> {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    runOnUiThread(() -> {
                        showLoading(false);
                        if (aBoolean) {
                            ToastUtils.showToast("账号登录成功");
                        } else {
                            ToastUtils.showToast("登录失败");
                        }
                        finish();
                    });
                });
                break;
            default:
                ToastUtils.showToast("登录失败");
                finish();
                break;
        }
    }

    /**
     * Creates the dialog only on the first show and drops it after dismiss, so a later show builds
     * a new one. Hiding when no dialog exists does nothing.
     */
    private void showLoading(boolean show) {
        if (loadingDialog == null && show) {
            loadingDialog = new EmptyDialog(this);
        }
        if (show) {
            loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (api == null) {
            // The API object is created once per activity instance, and onNewIntent reuses it
            // rather than creating another.
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        }

        try {
            Intent intent = getIntent();

            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a loading dialog that is still open before the window goes away.
        showLoading(false);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent that WeChat delivered.
        setIntent(intent);

        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    // 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        //登录回调
        if (baseResp.getType() == 1) {
            handlerLogin(baseResp);
        }
    }
}
