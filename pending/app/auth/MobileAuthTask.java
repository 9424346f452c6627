package app.auth;

import android.content.Context;

/**
 * Deferred mobile-auth step that checks its inputs again at the moment it runs.
 */
public class MobileAuthTask extends ClickUtil.BaseTask {
    public final AuthManager authManager;
    public final AuthListener2 loginInfo;
    public final String appId;
    public final String appSecret;
    public final AuthListener listener;

    public MobileAuthTask(AuthManager authManager, Context context, AuthListener2 taskInfo, AuthListener2 loginInfo, String appId, String appSecret, AuthListener listener) {
        super(context, taskInfo);
        this.authManager = authManager;
        this.loginInfo = loginInfo;
        this.appId = appId;
        this.appSecret = appSecret;
        this.listener = listener;
    }

    @Override
    public void execute() {
        // Runs mobile auth only if the parameter check passes, with "mobileAuth" and 0 passed to
        // the check.
        if (this.authManager.checkAuthParams(this.loginInfo, this.appId, this.appSecret, "mobileAuth", 0, this.listener)) {
            AuthManager.runMobileAuth(authManager, this.loginInfo);
        }

    }
}
