/*
 * Runs the login step on TaskRunner: runTask asks the AuthClient to prepare the request for the
 * loginAuth operation, adds the stored phone scrip when one exists, and only then performs the
 * request, whose result reaches the ResponseCallback.
 */
package app.auth;

import android.content.Context;
import android.text.TextUtils;

public class LoginTask extends TaskRunner.BaseTask {
    public final String appId;
    public final String appKey;
    public final ResponseCallback callback;
    public final AuthClient manager;
    public final RequestBuilder request;

    public LoginTask(AuthClient manager, Context mContext, RequestBuilder requestBuilder, RequestBuilder request, String appId, String appKey, ResponseCallback callback) {
        super(mContext, requestBuilder);
        this.manager = manager;
        this.request = request;
        this.appId = appId;
        this.appKey = appKey;
        this.callback = callback;
    }

    @Override
    public void runTask() {
        // When prepareRequest returns false, nothing more is done here.
        if (this.manager.prepareRequest(this.request, this.appId, this.appKey, "loginAuth", 3, this.callback)) {
            String tokenInfo = TokenUtil.getPhoneScrip(this.manager.context);
            // A null or empty scrip leaves phonescrip out of the request.
            if (!TextUtils.isEmpty(tokenInfo)) {
                this.request.putString("phonescrip", tokenInfo);
            }
            this.manager.performRequest(this.request);
        }
    }
}
