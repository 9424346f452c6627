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

    // Debug-menu switches; all off in a normal run.
    public static boolean sendRawPrompt = false;
    public static boolean sendPlainPrompt = false;
    public static boolean resetConsumeCount = false;
    public static boolean skipConsume = false;
    public static boolean debugMode = false;
    public static boolean enabled = false;
    public static boolean ENABLED = false;
    public static boolean flag = false;
    public static boolean firstPromoDebug = false;
    public static boolean secondPromoDebug = false;
    public static boolean forceSpringEnd = false;
    public static boolean gptTimeout = false;
    public static boolean qwenTimeout = false;
    public static boolean baiduTimeout = false;
    /** 0: the server decides, 1: Flux on, 2: Flux off. */
    public static int fluxSwitch = 0;
    /** A fixed seed for generation; -1 lets the server choose. */
    public static long seed = -1L;
    /** Lets a generation skip login, VIP and payment: never on in this app. */
    public static final boolean isDebug = false;
    /** How many queried task ids a poller remembers, one query batch. */
    public static final int MAX_QUERIED_TASK_IDS = 10;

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
