/*
 * Carries one request outcome: a parsed result or a NetworkError. The two factories set only one
 * of them.
 */
package app.auth;

/** The parsed outcome of a request (Request2.parseNetworkResponse), and the listeners it goes to. */
public class NetworkCallbacks {
    public final Object result;
    public final NetworkError error;

    private NetworkCallbacks(Object result, NetworkError error) {
        this.result = result;
        this.error = error;
    }

    public static NetworkCallbacks success(Object result) {
        return new NetworkCallbacks(result, null);
    }

    public static NetworkCallbacks failure(NetworkError error) {
        return new NetworkCallbacks(null, error);
    }

    public boolean isSuccess() {
        // Only the error is checked, so success(null) still counts as a success.
        return error == null;
    }

    public interface SuccessListener {
        void onSuccess(Object response);
    }

    public interface ErrorListener {
        void onError(NetworkError error);
    }
}
