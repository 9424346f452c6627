package callbacks;

/**
 * Receives one result of an asynchronous step.
 */
public interface ResultCallback<T> {
    void accept(T result);
}
