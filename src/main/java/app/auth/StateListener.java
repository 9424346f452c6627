package app.auth;

import org.json.JSONObject;

/** Told when the authorization page changes state (code 200087: the page opened). */
public interface StateListener {
    void onStateChanged(String requestCode, JSONObject jsonObject);
}
