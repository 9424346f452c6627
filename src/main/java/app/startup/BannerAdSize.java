/*
 * Starts the ad SDK first and then the app's AdManager, and forwards later personal-ads changes to
 * the SDK.
 */
package app.startup;

import android.content.Context;

import app.ads.AdManager;

public class BannerAdSize {

    /**
     * 10 * 60 gives 600 seconds, which is ten minutes.
     */
    public static int timeoutSeconds = 10 * 60;
    public static int cacheSeconds = 60;

    public static void init(Context context, boolean permitPersonalAds) {
        AdSdkManager.setup(context, "YOUR_APP_ID", permitPersonalAds);
        AdManager.getInstance().init();
    }

    public static void setPersonalAds(boolean permitPersonalAds) {
        AdSdkManager.updatePersonalAds(permitPersonalAds);
    }
}
