package app.auth;

/** A failed request: response is the server's answer, or null when no answer came. */
public class NetworkError extends Exception {
    public final NetworkResponse response;

    public NetworkError(NetworkResponse response) {
        super("request failed with status " + response.statusCode);
        this.response = response;
    }

    public NetworkError(Throwable cause) {
        super(cause);
        this.response = null;
    }

    public NetworkError(String message) {
        super(message);
        this.response = null;
    }
}
