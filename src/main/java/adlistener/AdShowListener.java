package adlistener;

import app.adcallback.AdCallback;

/**
 * An AdCallback told in outcomes: onAdFinished once the ad was watched through (its reward
 * earned), onAdFailed when it closes without that. Exactly one of the two is called per show.
 */
public abstract class AdShowListener implements AdCallback {
    private boolean ended;

    public abstract void onAdFinished();

    public abstract void onAdFailed();

    @Override
    public void onReward() {
        if (!ended) {
            ended = true;
            onAdFinished();
        }
    }

    @Override
    public void onClose() {
        if (!ended) {
            ended = true;
            onAdFailed();
        }
    }
}
