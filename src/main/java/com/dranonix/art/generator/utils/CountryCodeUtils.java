/*
 * Reads the two-letter country code of either the registered mobile network or the SIM provider
 * from the system TelephonyManager through App.appContext. It changes the case with Locale.US so
 * the result does not depend on the device locale, and the no-argument overloads return upper
 * case.
 */
package com.dranonix.art.generator.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dranonix.art.generator.App;

import java.util.Locale;

/**
 * 获取卡所属地
 */
public class CountryCodeUtils {

    public static String getNetworkCountry() {
        return getNetworkCountry(true);
    }

    // 获取网络所属国家
    public static String getNetworkCountry(boolean toUpperCase) {
        String tempCountry = null;
        // Returns null when the telephony service is unavailable or reports no code; otherwise
        // only the case of the reported code changes.
        TelephonyManager telephonyManager = (TelephonyManager) App.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            tempCountry = telephonyManager.getNetworkCountryIso();
            if (tempCountry != null) {
                if (toUpperCase) {
                    // Locale.US keeps case mapping stable; under a Turkish default locale, for
                    // example, a lower-case i would upper-case to a dotted capital I.
                    tempCountry = tempCountry.toUpperCase(Locale.US);
                } else {
                    tempCountry = tempCountry.toLowerCase(Locale.US);
                }
            }
        }
        return tempCountry;
    }

    public static String getSimCountry() {
        return getSimCountry(true);
    }

    //获取sim卡归属地
    public static String getSimCountry(boolean toUpperCase) {
        String tempCountry = null;
        TelephonyManager telephonyManager = (TelephonyManager) App.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            tempCountry = telephonyManager.getSimCountryIso();
            if (tempCountry != null) {
                if (toUpperCase) {
                    tempCountry = tempCountry.toUpperCase(Locale.US);
                } else {
                    tempCountry = tempCountry.toLowerCase(Locale.US);
                }
            }
        }
        return tempCountry;
    }
}
