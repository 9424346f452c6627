package app.feedback.callback;

/**
 * Called when the user takes the action a feedback view offers (e.g. asks for a refund).
 */
public interface ActionCallback {
    void onAction();
}
