/*
 * Delivers a typed result together with a ResponseBase2 status to the caller.
 */
package app.api;

public interface DataCallback<T> {
    void onResult(T obj, ResponseBase2 result);
}
