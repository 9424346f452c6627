package app.auth;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A record for the SDK's log upload: the time it was made, plus what a subclass adds to toJson. */
public abstract class BaseRecord {
    public final long time = System.currentTimeMillis();

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("time", time);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public abstract void setStackTraces(JSONArray stackTraces);
}
