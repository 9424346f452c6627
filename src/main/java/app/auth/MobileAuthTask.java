/*
 * Runs a mobile authentication request as a task: the auth client first prepares the login request
 * with the app id, secret and listener, and only then performs it.
 */
package app.auth;

import android.content.Context;

public class MobileAuthTask extends TaskRunner.BaseTask {
    public final AuthClient authManager;
    public final RequestBuilder loginInfo;
    public final String appId;
    public final String appSecret;
    public final ResponseCallback listener;

    public MobileAuthTask(AuthClient authManager, Context context, RequestBuilder taskInfo, RequestBuilder loginInfo, String appId, String appSecret, ResponseCallback listener) {
        super(context, taskInfo);
        this.authManager = authManager;
        this.loginInfo = loginInfo;
        this.appId = appId;
        this.appSecret = appSecret;
        this.listener = listener;
    }

    @Override
    public void runTask() {
        // When prepareRequest returns false, nothing is sent here; the request runs only after a
        // successful preparation with the "mobileAuth" tag and 0.
        if (this.authManager.prepareRequest(this.loginInfo, this.appId, this.appSecret, "mobileAuth", 0, this.listener)) {
            authManager.performRequest(this.loginInfo);
        }

    }
}
