/*
 * Wraps the ad manager with two entry points. One shows a full-screen ad and runs a follow-up once
 * the ad ends or fails. The other shows a rewarded ad and reports shown, completed or failed
 * through an abstract callback. Both treat a disabled launch state as no ad: the follow-up runs,
 * or failure is reported, at once.
 */
package com.dranonix.art.generator.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import adlistener.AdShowListener;
import app.ads.AdManager;
import app.ads3.LaunchState;

public class RewardAdHelper {

    /**
     * Only onFailed must be implemented; onShown and onComplete do nothing by default.
     */
    public static abstract class AdCallback {
        public void onShown() {
        }

        public void onComplete() {
        }

        public abstract void onFailed();
    }

    private static RewardAdHelper instance = new RewardAdHelper();

    public static RewardAdHelper getInstance() {
        return instance;
    }

    private RewardAdHelper() {
    }

    /**
     * Walks the ContextWrapper chain by base context until it finds an Activity. Returns null if
     * context is null or if the walk reaches a context that is not a wrapper.
     */
    public static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    /**
     * Returns true when the launch state is disabled, after the fallback has already run, or when
     * the ad manager reports the ad as shown. It returns false when view is null, no Activity is
     * found or no ad is ready. In those cases the fallback has not run, so the caller must handle
     * it.
     */
    public boolean showAdOrRun(View view, Runnable fallback) {
        if (!LaunchState.getInstance().isEnabled()) {
            if (fallback != null) {
                fallback.run();
            }
            return true;
        }

        boolean shown = false;
        if (view != null) {
            Activity activity = findActivity(view.getContext());
            if (activity != null && AdManager.getInstance().isFullScreenAdReady()) {
                shown = AdManager.getInstance().showFullScreenAdWithCallback(activity, new AdShowListener() {
                    @Override
                    public void onAdFinished() {
                        if (fallback != null) {
                            fallback.run();
                        }
                    }

                    @Override
                    public void onAdFailed() {
                        if (fallback != null) {
                            fallback.run();
                        }
                    }

                    @Override
                    public void onShow() {
                    }
                });
            }
        }
        return shown;
    }

    public void showAd(Activity activity, AdCallback callback) {
        if (!LaunchState.getInstance().isEnabled()) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        // A reward ad that is not ready reports onFailed right away, the same as a disabled launch
        // state.
        if (AdManager.getInstance().isRewardAdReady()) {
            AdManager.getInstance().showRewardAdWithCallback(activity, new AdShowListener() {
                @Override
                public void onAdFinished() {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public void onAdFailed() {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }

                @Override
                public void onShow() {
                    if (callback != null) {
                        callback.onShown();
                    }
                }
            });
        } else if (callback != null) {
            callback.onFailed();
        }
    }
}
