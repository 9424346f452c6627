package app.auth;

/** Callbacks of the number-certification request. */
public final class RequestClient {
    private RequestClient() {
    }

    /** Told the certification result as JSON (PhoneCertificationCallbackAdapter). */
    public interface JsonCallback {
        void onResult(Object data);
    }
}
