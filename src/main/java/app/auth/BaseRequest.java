package app.auth;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/** A request with a JSON body whose answer is parsed as a JSON object. */
public class BaseRequest extends Request2 {
    private final JSONObject body;

    public BaseRequest(String url, JSONObject body, NetworkCallbacks.SuccessListener listener,
                       NetworkCallbacks.ErrorListener errorListener) {
        super(url, listener, errorListener);
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A body that isn't JSON is a RequestException carrying the parse error. */
    @Override
    public NetworkCallbacks parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            return NetworkCallbacks.success(new JSONObject(new String(networkResponse.data, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            return NetworkCallbacks.failure(new RequestException(e));
        }
    }
}
