package app.auth;

import org.json.JSONObject;

/** Told the gateway's answer to one request: the request code and the result JSON (resultCode, resultDesc, token). */
public interface ResponseCallback {
    void onResponse(int responseCode, JSONObject object);
}
