package app.attrs;

import app.api.ServerConfig;

import app.wxpay.WxPayManager;

public class DebugFlags {
    public static long lastShownTime = -1;
    public static boolean adsEnabled = false;
    public static boolean syncedEnabled = false;
    public static boolean isInterstitialReady = false;
    public static boolean isRewardedReady = false;
    public static boolean isActive = false;
    public static boolean isPaused = false;
    public static boolean hasPendingUpdate = false;
    public static boolean isLoading = false;
    public static boolean isAdLoaded = false;
    public static boolean isBannerVisible = false;
    public static boolean isAdShowing = false;
    public static boolean adsPendingFlag = false;
    public static int showCount = 0;
    public static int retryCount = 0;

    /**
     * Cycles off, then on with pending set, then on with pending cleared, then off;
     * WxPayManager.debugEnabled follows adsEnabled and URLs refresh after every call.
     */
    public static void toggleAdsEnabled() {
        if (adsEnabled && !adsPendingFlag) {
            adsEnabled = false;
            WxPayManager.debugEnabled = false;
        } else if (!adsEnabled) {
            adsEnabled = true;
            adsPendingFlag = true;
            WxPayManager.debugEnabled = true;
        } else {
            adsEnabled = true;
            adsPendingFlag = false;
            WxPayManager.debugEnabled = true;
        }
        ServerConfig.refreshUrls();
    }
}
