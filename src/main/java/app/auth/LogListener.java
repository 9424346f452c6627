package app.auth;

import org.json.JSONObject;

/** Told the outcome of a log upload: operation "103000" is a success, anything else a failure. */
public interface LogListener {
    void onLogEvent(String operation, String message, JSONObject businessJson);
}
