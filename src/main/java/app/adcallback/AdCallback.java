package app.adcallback;

/**
 * What happens to a full-screen or reward ad AdManager shows: it appears, it is closed, and (for a
 * reward ad watched to the end) the reward is earned.
 */
public interface AdCallback {
    void onShow();

    void onClose();

    void onReward();
}
