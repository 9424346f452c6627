/*
 * Keeps one full-screen video ad and one rewarded video ad preloaded through the ad SDK and shows
 * them on request. Show, close and reward events go to a single AdCallback. init must run first,
 * because it creates adNative and both loaders call into it. Each ad slot is tracked by a pair of
 * fields: fullScreenAd with fullScreenAdLoaded, and rewardVideoAd with rewardAdLoading. Closing an
 * ad clears its slot and starts the next preload. A readiness check or a failed show also starts a
 * load when the slot is empty. Each show call replaces the callback, so events from every ad go to
 * the latest callback.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import app.adcallback.AdCallback;

import app.startup.AdSdkManager;

import app.files.AppContext;

public class AdManager {

    /**
     * Created when the class loads; every caller shares this instance and its ad state.
     */
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Set only by initialize; every load dereferences it, so a load triggered before init fails.
     */
    private TTAdNative adNative;
    private TTFullScreenVideoAd fullScreenAd;
    /**
     * False while a full-screen load is in flight. True once an attempt has ended, whether the
     * video was cached or the load failed. With fullScreenAd null, true means a new load may
     * start.
     */
    private boolean fullScreenAdLoaded;
    private boolean rewardAdLoading;
    /**
     * Overwritten by each show...WithCallback call; listeners read it when their events fire, not
     * when they are attached.
     */
    private AdCallback adCallback;
    private boolean expressMode = false;
    private boolean hasPendingRewardRequest = false;

    private void initialize() {
        // adNative must exist before the two loads below use it.
        adNative = AdSdkManager.getAdManager().createAdNative(AppContext.appContext);
        loadFullScreenAd();
        loadRewardAd();
    }

    private void loadFullScreenAd() {
        // Cleared first so show and ready checks made during the load do not start a second one.
        fullScreenAdLoaded = false;
        AdSlot.Builder builder = expressMode
                ? new AdSlot.Builder().setCodeId("YOUR_FULLSCREEN_AD_CODE_ID").setExpressViewAcceptedSize(500, 500)
                : new AdSlot.Builder().setCodeId("YOUR_FULLSCREEN_AD_CODE_ID");
        builder.setSupportDeepLink(true);
        builder.setOrientation(TTAdConstant.VERTICAL);
        builder.setAdLoadType(TTAdLoadType.PRELOAD);

        adNative.loadFullScreenVideoAd(builder.build(),
                new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e("TTAdManager", "Callback --> onError: " + i + ", " + String.valueOf(s));
                        // An error also ends the attempt; fullScreenAd stays null, so the next
                        // show or ready check starts a retry.
                        fullScreenAdLoaded = true;
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                        // The ad is stored only here, once its video is cached, not in
                        // onFullScreenVideoAdLoad.
                        Log.e("TTAdManager", "Callback --> onFullScreenVideoCached");
                        fullScreenAdLoaded = true;
                        fullScreenAd = ad;
                        // Attached at cache time, so events are already wired before any show.
                        fullScreenAd.setFullScreenVideoAdInteractionListener(
                                new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                                    @Override
                                    public void onAdShow() {
                                        Log.d("TTAdManager", "Callback --> FullVideoAd show");
                                        if (adCallback != null) adCallback.onShow();
                                    }

                                    @Override
                                    public void onAdVideoBarClick() {
                                        Log.d("TTAdManager", "Callback --> FullVideoAd bar click");
                                    }

                                    @Override
                                    public void onAdClose() {
                                        Log.d("TTAdManager", "Callback --> FullVideoAd close");
                                        if (adCallback != null) adCallback.onClose();
                                        // The slot was emptied when the ad was shown, so the next
                                        // ad is preloaded right after this one closes.
                                        loadFullScreenAd();
                                    }

                                    @Override
                                    public void onVideoComplete() {
                                        Log.d("TTAdManager", "Callback --> FullVideoAd complete");
                                        // For full-screen ads the reward is reported when the
                                        // video plays to the end; onSkippedVideo reports none.
                                        if (adCallback != null) adCallback.onReward();
                                    }

                                    @Override
                                    public void onSkippedVideo() {
                                        Log.d("TTAdManager", "Callback --> FullVideoAd skipped");
                                    }
                                });
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        Log.e("TTAdManager", "Callback --> onFullScreenVideoAdLoad");
                    }
                });
    }

    private TTRewardVideoAd rewardVideoAd;

    private void loadRewardAd() {
        //已经在加载中
        if (rewardAdLoading) return;

        rewardAdLoading = true;
        AdSlot.Builder builder = expressMode
                ? new AdSlot.Builder().setCodeId("YOUR_REWARD_AD_CODE_ID").setExpressViewAcceptedSize(500, 500)
                        .setUserID("tag123")
                : new AdSlot.Builder().setCodeId("YOUR_REWARD_AD_CODE_ID");
        builder.setOrientation(TTAdConstant.VERTICAL);
        builder.setAdLoadType(TTAdLoadType.PRELOAD);

        adNative.loadRewardVideoAd(builder.build(),
                new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        //激励视频广告加载失败
                        Log.e("TTAdManager", "Callback --> onError: " + i + ", " + String.valueOf(s));
                        // Clearing the guard lets the next ready or show check start a retry.
                        rewardAdLoading = false;
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                        Log.e("TTAdManager", "Callback --> onRewardVideoAdLoad");
                    }

                    @Override
                    public void onRewardVideoCached() {
                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                        Log.e("TTAdManager", "Callback --> onRewardVideoCached");
                        // The guard is cleared and the ad is stored together, only after the video
                        // is cached.
                        rewardAdLoading = false;
                        rewardVideoAd = ttRewardVideoAd;
                    }
                });
    }

    private boolean showFullScreenAd(Activity activity) {
        if (fullScreenAdLoaded && fullScreenAd != null) {
            // Example: loaded true and an ad present, so the ad is shown and the method returns
            // true.
            fullScreenAd.showFullScreenVideoAd(activity,
                    TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            // The slot is emptied but fullScreenAdLoaded stays true, so the next show or ready
            // check with no ad starts a fresh load.
            fullScreenAd = null;
            return true;
        }
        // No ad but an ended attempt means the last load failed or its ad was used, so a reload
        // starts. A false flag means a load is still in flight and nothing new starts.
        if (fullScreenAdLoaded) {
            loadFullScreenAd();
        }
        return false;
    }

    /**
     * @return true: 已有广告资源并开始播放
     * false：无可用广告资源，已重新加载
     */
    private boolean showRewardAd(Activity activity) {

        // 激励视频广告有可用资源，直接播放
        if (rewardVideoAd != null) {
            // The listener is attached again before each show; rewardVideoAd is cleared only in
            // onAdClose, not when the ad is shown.
            rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.e("TTAdManager", "onAdShow: ");
                    if (adCallback != null) adCallback.onShow();
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.e("TTAdManager", "onAdVideoBarClick: ");
                }

                @Override
                public void onAdClose() {
                    Log.e("TTAdManager", "onAdClose: ");
                    if (adCallback != null) adCallback.onClose();
                    // The slot is emptied before reloading, so isRewardAdReady reports false until
                    // the next ad is cached.
                    rewardVideoAd = null;
                    loadRewardAd();
                }

                @Override
                public void onVideoComplete() {
                    Log.e("TTAdManager", "onVideoComplete: ");
                }

                @Override
                public void onVideoError() {
                    Log.e("TTAdManager", "onVideoError: ");
                }

                @Override
                public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                    Log.e("TTAdManager", "onRewardVerify: " + b);
                    // The callback gets a reward only when the SDK reports the reward as verified;
                    // onVideoComplete and onRewardArrived grant none.
                    if (b && adCallback != null) {
                        adCallback.onReward();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    Log.e("TTAdManager", "onSkippedVideo: ");
                }

                @Override
                public void onRewardArrived(boolean b, int i, Bundle bundle) {
                    Log.e("TTAdManager", "onRewardArrived: " + b);
                }
            });
            rewardVideoAd.showRewardVideoAd(activity);
            return true;
        }

        // Starts a load, or does nothing if one is already running, and reports that nothing was
        // shown.
        loadRewardAd();
        return false;
    }

    public boolean showFullScreenAdWithCallback(Activity activity, AdCallback callback) {
        // The callback is set before showing, so this ad's onShow reaches it.
        adCallback = callback;
        return showFullScreenAd(activity);
    }

    public boolean showRewardAdWithCallback(Activity activity, AdCallback callback) {
        adCallback = callback;
        return showRewardAd(activity);
    }

    public boolean isFullScreenAdReady() {
        // A ready check is also a retry trigger: an ended attempt with no ad starts a new load and
        // answers false.
        if (fullScreenAdLoaded && fullScreenAd == null) {
            loadFullScreenAd();
            return false;
        }

        return fullScreenAdLoaded && fullScreenAd != null;
    }

    public boolean isRewardAdReady() {
        // An empty slot starts a load, guarded by rewardAdLoading, and answers false.
        if (rewardVideoAd == null) {
            loadRewardAd();
            return false;
        }

        return true;
    }

    /**
     * Must be called before any show or ready method; each call creates a new adNative and starts
     * both loads again.
     */
    public void init() {
        initialize();
    }
}
