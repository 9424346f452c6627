package com.rich.oauth.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for RichAuth's JsonBuildUtil (carrier one-click login SDK, not served). */
public class JsonBuildUtil {
    /** A result as JSON text: {"resultCode": code, "resultDesc": desc}. */
    public static String getJsonString(int code, String desc) {
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", code);
            json.put("resultDesc", desc);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
