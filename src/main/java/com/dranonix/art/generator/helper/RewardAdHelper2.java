/*
 * Shows a rewarded ad through a loading dialog and runs the reward or failure callback according
 * to the dialog's result, capping use with a daily count kept in user preferences.
 */
package com.dranonix.art.generator.helper;

import android.app.Activity;

import com.dranonix.art.generator.dialog.LoadingAdDialog;

import app.ads3.LaunchState;

public class RewardAdHelper2 {


    /**
     * True only while LaunchState is enabled and fewer than 50 ads were counted today; for
     * example, 49 allows one more and 50 blocks.
     */
    public static boolean canShowRewardAd() {
        return LaunchState.getInstance().isEnabled() && UserPreferenceHelper.getArtworkWatchAdTodayTime() < 50;
    }


    /**
     * The daily count goes up as soon as the dialog is shown, whatever result it later reports.
     */
    public static void showRewardAd(Activity activity, Runnable rewardRunnable, Runnable failRunnable) {
        showLoadingAd(activity, rewardRunnable, failRunnable);
        UserPreferenceHelper.setArtworkWatchAdTodayTime(UserPreferenceHelper.getArtworkWatchAdTodayTime() + 1);
    }

    private static void showLoadingAd(Activity activity, Runnable rewardRunnable, Runnable failRunnable) {
        LoadingAdDialog.show(activity, result -> dispatchAdResult(failRunnable, rewardRunnable, result));
    }

    /**
     * Result 3 runs the reward callback and -1 runs the failure callback; 0 and any other value
     * run nothing.
     */
    private static void dispatchAdResult(Runnable failRunnable, Runnable rewardRunnable, int result) {
        switch (result) {
            case 0:
                break;
            case -1:
                if (failRunnable != null) {
                    failRunnable.run();
                }
                break;
            case 3:
                if (rewardRunnable != null) {
                    rewardRunnable.run();
                }
                break;
        }
    }
}
