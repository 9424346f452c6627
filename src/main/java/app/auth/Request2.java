package app.auth;

import java.util.Collections;
import java.util.Map;

/** One request of the SDK's request queue: where it goes, how it is retried and who hears the outcome. */
public abstract class Request2 {
    public final String url;
    public RetryPolicy retryPolicy = new RetryPolicy(2500, 1, 1.0F);
    private final NetworkCallbacks.SuccessListener listener;
    private final NetworkCallbacks.ErrorListener errorListener;

    protected Request2(String url, NetworkCallbacks.SuccessListener listener, NetworkCallbacks.ErrorListener errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /** The request body, or null for none. */
    public byte[] getBody() {
        return null;
    }

    public Map getHeaders() {
        return Collections.emptyMap();
    }

    public abstract NetworkCallbacks parseNetworkResponse(NetworkResponse networkResponse);

    /** Hands the server's answer to the success or the error listener. */
    public void deliver(NetworkResponse networkResponse) {
        NetworkCallbacks parsed = parseNetworkResponse(networkResponse);
        if (parsed.isSuccess()) {
            listener.onSuccess(parsed.result);
        } else {
            deliverError(parsed.error);
        }
    }

    public void deliverError(NetworkError error) {
        if (errorListener != null) {
            errorListener.onError(error);
        }
    }
}
