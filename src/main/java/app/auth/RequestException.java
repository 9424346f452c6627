/*
 * Wraps a throwable as a NetworkError, keeping it as the cause.
 */
package app.auth;

public class RequestException extends NetworkError {

    public RequestException(Throwable cause) {
        super(cause);
    }
}
