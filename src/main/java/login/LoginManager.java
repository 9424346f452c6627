package login;

import android.app.Activity;
import android.content.Context;

import androidx.core.util.Consumer;

import com.dranonix.art.generator.helper.WxLoginHelper;

import app.billing.WxAccountManager;

/**
 * Sign-in gate of the prompt-AI panels, over WxLoginHelper's WeChat login. onLoginResult gets
 * whether the user is signed in once the check is done; onAuthResult gets STATUS_LOGGED_IN when
 * the user was already signed in, STATUS_LOGGED_IN_NOW after a sign-in from the dialog.
 */
public class LoginManager {
    public static final int STATUS_LOGGED_IN = 1;
    public static final int STATUS_LOGGED_IN_NOW = 2;

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void checkLogin(Context context, boolean showDialog, Consumer<Boolean> onLoginResult, Consumer<Integer> onAuthResult) {
        if (WxAccountManager.getInstance().isLoggedIn()) {
            onLoginResult.accept(true);
            onAuthResult.accept(STATUS_LOGGED_IN);
            return;
        }
        if (!showDialog || !(context instanceof Activity)) {
            onLoginResult.accept(false);
            return;
        }
        WxLoginHelper.getInstance().checkLoginThen((Activity) context, () -> {
            onLoginResult.accept(true);
            onAuthResult.accept(STATUS_LOGGED_IN_NOW);
        });
    }
}
