/*
 * Turns the JSON reply of the initialisation request into a ConfigResult and reports the outcome
 * through the supplied callback. On success, the result is saved in the config store before the
 * callback is told. Every failure, including a null reply, goes to initFailure as a JSON string
 * built from an error code and message. Each call ends by logging the chosen branch, except when
 * the reply is null.
 */
package app.auth;

import android.text.TextUtils;
import android.util.Log;

import com.rich.oauth.callback.InitResultCallback;
import com.rich.oauth.util.JsonBuildUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitResponseHandler implements JsonCallbacks.JsonCallback {
    public final ConfigStore store;
    public final InitResultCallback callback;

    public InitResponseHandler(ConfigStore configStore, InitResultCallback callback) {
        this.store = configStore;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        String errorMsg;
        // A null reply is reported with the fixed code 55557 and returns before any parsing or
        // logging.
        if (response == null) {
            errorMsg = "初始化接口obj为null";
            callback.initFailure(JsonBuildUtil.getJsonString(55557, errorMsg));
            return;
        }
        ConfigResult configResult = new ConfigResult();
        configResult.status = response.optString("status");
        configResult.msg = response.optString("msg");
        JSONArray infoArray = response.optJSONArray("info");
        ArrayList<ConfigResult.AppInfo> infoList = new ArrayList<>();
        configResult.info = infoList;
        if (infoArray != null) {
            // Each entry becomes one AppInfo; fields missing from an entry become an empty string,
            // or 0 for serviceType.
            for (int i = 0; i < infoArray.length(); i++) {
                ConfigResult.AppInfo appInfo = new ConfigResult.AppInfo();
                JSONObject infoObj = infoArray.optJSONObject(i);
                appInfo.appId = infoObj.optString("appId");
                appInfo.appSecret = infoObj.optString("appSecret");
                appInfo.serviceType = infoObj.optInt("serviceType");
                appInfo.rsaKey = infoObj.optString("rsaKey");
                infoList.add(appInfo);
            }
        }
        String logMessage;
        // Only the exact status "0" counts as success; saving first means the store already holds
        // the new config when initResultSuccess runs.
        if ("0".equals(configResult.status)) {
            store.save(configResult);
            callback.initResultSuccess(configResult);
            logMessage = "callback.initResultSuccess(initBean)";
        } else {
            String status = response.optString("status");
            errorMsg = response.optString("msg");
            // A non-empty status is reused as the error code, so status "1003" gives code 1003; a
            // non-numeric status makes parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(status)) {
                callback.initFailure(JsonBuildUtil.getJsonString(Integer.parseInt(status), errorMsg));
                logMessage = "!TextUtils.isEmpty(status)";
            } else {
                // A missing or empty status is reported with the fixed code 50016 and the server
                // message.
                callback.initFailure(JsonBuildUtil.getJsonString(50016, errorMsg));
                logMessage = "JsonBuildUtil.getJsonString(50016";
            }
        }
        Log.e("RichAuth", logMessage);
    }
}
