/*
 * Passes a URL, a JSONObject and success/error listeners to BaseRequest, keeps its response
 * parsing unchanged, and supplies its own request headers.
 */
package app.auth;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonPostRequest extends BaseRequest {
    public JsonPostRequest(String url, JSONObject jsonObject, NetworkCallbacks.SuccessListener listener, NetworkCallbacks.ErrorListener errorListener) {
        super(url, jsonObject, listener, errorListener);
    }

    @Override
    public NetworkCallbacks parseNetworkResponse(NetworkResponse networkResponse) {
        return super.parseNetworkResponse(networkResponse);
    }

    @Override
    public Map getHeaders() {

        // Each call returns a new map whose only entry declares the body as application/json.
        Map<String,String> map = new HashMap<>();
        map.put("Content-Type", "application/json") ;
        return map;
    }
}
