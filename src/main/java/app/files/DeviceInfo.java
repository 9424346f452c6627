package app.files;

import android.os.Build;

import java.util.Locale;

/**
 * The device's language, country and system, as requests report them.
 */
public class DeviceInfo {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLanguageCode() {
        return getLanguage();
    }

    /** Like "zh-CN". */
    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getCountryCode() {
        return getCountry();
    }

    public static String getRegion() {
        return getCountry();
    }

    public static String getRegionCode() {
        return getCountry();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
