package com.dranonix.art.generator.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.dranonix.art.generator.App;

import java.util.Locale;

/**
 * Which release this build is: the mainland-China version (WeChat login and pay, CN servers, agreements
 * required before login and pay) or the global one. The flavour is read from the app's package name
 * (the CN build's ends in ".cn"), once.
 */
public class RegionUtils {

    private static volatile Boolean cnBuild;

    /** Decides the region once; every check calls it. */
    public static void init() {
        if (cnBuild == null) {
            cnBuild = App.appContext.getPackageName().endsWith(".cn");
        }
    }

    public static void prepare() {
        init();
    }

    public static boolean isChinaRegion() {
        init();
        return cnBuild;
    }

    public static boolean isCnRegion() { return isChinaRegion(); }

    public static boolean isDomesticRegion() { return isChinaRegion(); }

    public static boolean isDomestic() { return isChinaRegion(); }

    public static boolean isCn() { return isChinaRegion(); }

    public static boolean isCnVersion() { return isChinaRegion(); }

    public static boolean isChina() { return isChinaRegion(); }

    public static boolean isRegionMatched() { return isChinaRegion(); }

    /** The CN release may not show a template outside its own region groups. */
    public static boolean isRestrictedRegion() { return isChinaRegion(); }

    /** Mainland rules: the user ticks the agreements himself before login, pay and phone binding. */
    public static boolean isStrictRegion() { return isChinaRegion(); }

    public static boolean isConsentRequired() { return isChinaRegion(); }

    public static boolean isAgreementRequired() { return isChinaRegion(); }

    public static boolean isOverseas() { return !isChinaRegion(); }

    public static boolean isGlobalRegion() { return !isChinaRegion(); }

    /** Countries of the Asian release group, by the locale of the app's configuration. */
    public static boolean isChineseRegion() {
        return app.files.RegionUtils.isChineseRegion();
    }

    public static boolean isChineseLanguage() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /** Huawei and Honor devices install from the Huawei app market. */
    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuaweiRegion() { return isHuawei(); }

    /** The store the app came from: "huawei", "cn" or "global". */
    public static String region() {
        if (isHuawei()) return "huawei";
        return isChinaRegion() ? "cn" : "global";
    }

    public static boolean isNetworkReady() {
        ConnectivityManager cm = (ConnectivityManager) App.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getActiveNetwork() == null) return false;
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
