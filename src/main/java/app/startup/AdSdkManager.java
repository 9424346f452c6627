/*
 * Sets up the TTAdSdk ad SDK once with an app id and a personal-ads choice, and later pushes
 * changes to that choice. setup stores both values in static fields and then initializes the SDK.
 * updatePersonalAds does nothing until setup has run.
 */
package app.startup;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdSdkManager {

    private static String appId;
    private static boolean personalAdsAllowed;
    private static boolean initialized;

    private static TTAdConfig buildConfig() {
        // The SDK's personal_ads_type is 0 when personal ads are allowed and 1 when they are not,
        // so permitPersonalAds false gives the value "1".
        int type = personalAdsAllowed ? 0 : 1;
        String data = "[{\"name\":\"personal_ads_type\",\"value\":\"" + type + "\"}]";

        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(false)
                .allowShowNotify(true)
                .debug(true)
                .directDownloadNetworkType()
                .supportMultiProcess(false)
                .data(data)
                .build();
    }

    private static void initSdk(Context context) {
        // Later setup calls still overwrite appId and the flag, but the SDK keeps the config from
        // the first call.
        if (initialized) {
            return;
        }
        TTAdSdk.init(context, buildConfig());
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void fail(int code, String msg) {
                Log.i("TTAdManagerHolder", "fail:  code = " + code + " msg = " + msg);
            }

            @Override
            public void success() {
                Log.i("TTAdManagerHolder", "success: ");
            }
        });
        // Set after start is called rather than when its callback reports success, so a failed
        // start still blocks another init.
        initialized = true;
    }


    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    public static void setup(Context context, String appId, boolean permitPersonalAds) {
        AdSdkManager.appId = appId;
        AdSdkManager.personalAdsAllowed = permitPersonalAds;
        initSdk(context);
    }

    public static void updatePersonalAds(boolean permitPersonalAds) {
        if (!initialized) {
            return;
        }
        AdSdkManager.personalAdsAllowed = permitPersonalAds;

        int type = permitPersonalAds ? 0 : 1;
        String data = "[{\"name\":\"personal_ads_type\",\"value\":\"" + type + "\"}]";
        Log.e("TTAdManagerHolder", "updateData: " + data);
        // The update config carries only the data field.
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(data).build());
    }
}
