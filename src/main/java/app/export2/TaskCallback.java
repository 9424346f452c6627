/*
 * Callback contract for a long-running task: a start notice, progress reported as a count out of a
 * maximum, then failure or success.
 */
package app.export2;

public interface TaskCallback {
    void onStart();

    void onProgress(long progress, long max);

    void onFailure();

    void onSuccess();
}
