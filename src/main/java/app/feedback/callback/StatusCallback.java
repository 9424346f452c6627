package app.feedback.callback;

/**
 * Tells whether the feedback service was busy with an earlier request.
 */
public interface StatusCallback {
    void onStatusResult(boolean isBusy);
}
