/*
 * Builds an exception record as JSON by adding the event object and the stack trace array to the
 * fields the base record writes.
 */
package app.auth;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionEvent extends BaseRecord {

    public static ArrayList events = new ArrayList();
    public JSONArray stackTraces;
    public JSONObject event = null;

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            // With org.json, putting a null value removes the key, so a null event or trace leaves
            // its key out; a JSON error is printed and the partial object is still returned.
            json.put("event", event);
            json.put("exceptionStackTrace", stackTraces);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public void setStackTraces(JSONArray stackTraces) {
        this.stackTraces = stackTraces;
    }
}
