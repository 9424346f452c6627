/*
 * Receives one asynchronous result; DebugRecorder calls it from its worker thread.
 */
package app.debug;

public interface ResultCallback<T> {
    void onResult(T t);
}
