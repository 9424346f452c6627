package callback;

/**
 * Receives the result of an asynchronous step (null when it failed).
 */
public interface ProgressCallback<T> {
    void onResult(T result);
}
