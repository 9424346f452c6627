package app.auth;

/** Callbacks of the SDK's JSON endpoints. */
public final class JsonCallbacks {
    private JsonCallbacks() {
    }

    /** Told the parsed JSON answer of an endpoint (InitResponseHandler); null when there was none. */
    public interface JsonCallback {
        void onResponse(Object response);
    }
}
