/*
 * Receives one asynchronous result from a queued CrashRecorder task.
 */
package crash;

public interface ResultCallback<T> {
    void onResult(T rs);
}
