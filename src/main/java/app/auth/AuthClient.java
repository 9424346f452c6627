package app.auth;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the carrier one-click login SDK's gateway client (a sign-in service, not rebuilt;
 * see README). Requests are checked and filled in as the SDK's tasks expect, but the carrier's
 * gateway is never reached: every request is answered with {@link #CODE_NOT_AVAILABLE}, so the
 * app takes its other sign-in path, as with the RichAuth stand-in in stubs/.
 */
public class AuthClient {
    /** The stand-in's answer to every request that passed its checks. */
    public static final int CODE_NOT_AVAILABLE = 200050;
    /** The answer when the app id or key is missing; the request is not sent. */
    public static final int CODE_PARAMS_MISSING = 102203;

    private static volatile AuthClient instance;

    public final Context context;
    /** Told when the authorization page opens (AuthManager.openAuthPage sets it). */
    public StateListener stateListener;
    /** The look of the authorization page, as AuthManager.openAuthPage built it. */
    public PageConfig pageConfig;

    private AuthClient(Context context) {
        this.context = context;
    }

    public static AuthClient getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthClient.class) {
                if (instance == null) {
                    instance = new AuthClient(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                    SharedPrefUtil.init(instance.context);
                }
            }
        }
        return instance;
    }

    public RequestBuilder createRequest(ResponseCallback callback) {
        return new RequestBuilder(callback);
    }

    /**
     * Fills in the request's id, key, method and login type; a missing id or key is answered
     * at once with {@link #CODE_PARAMS_MISSING} and gives false, so the task sends nothing.
     */
    public boolean prepareRequest(RequestBuilder request, String appId, String appKey, String method,
                                  int loginType, ResponseCallback callback) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            answer(callback, CODE_PARAMS_MISSING, "appId or appKey is empty");
            return false;
        }
        request.putString("appid", appId);
        request.putString("appkey", appKey);
        request.putString("method", method);
        request.putInt("logintype", loginType);
        return true;
    }

    /** The gateway can't be reached from here: the request's callback gets CODE_NOT_AVAILABLE. */
    public void performRequest(RequestBuilder request) {
        answer(request.callback, CODE_NOT_AVAILABLE,
                "one-click login is not available (" + request.getString("method") + ")");
    }

    private static void answer(ResponseCallback callback, int resultCode, String resultDesc) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", resultCode);
            result.put("resultDesc", resultDesc);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onResponse(resultCode, result);
    }
}
