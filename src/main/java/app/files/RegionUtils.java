/*
 * Classifies the device's region from the locale country of the shared application Context, and
 * from the SIM operator code. Country tests are substring checks on the upper-cased country code.
 * Every method dereferences AppContext.appContext, so a null context throws.
 */
package app.files;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

public class RegionUtils {


    public static boolean isChineseRegion() {
        Configuration config = AppContext.appContext.getResources().getConfiguration();
        final String country = config.locale.getCountry();
        // An empty country gives false. Matching uses contains, so for example "cn" becomes "CN"
        // and matches.
        return !TextUtils.isEmpty(country)
                && (country.toUpperCase(Locale.US).contains("CN")//中国
                || country.toUpperCase(Locale.US).contains("JP")//日本
                || country.toUpperCase(Locale.US).contains("KR")//韩国
                || country.toUpperCase(Locale.US).contains("TW")//台湾地区
                || country.toUpperCase(Locale.US).contains("HK")//香港地区
                || country.toUpperCase(Locale.US).contains("MO")//澳门地区
                || country.toUpperCase(Locale.US).contains("TH")//泰国
                || country.toUpperCase(Locale.US).contains("SG")//新加坡
                || country.toUpperCase(Locale.US).contains("ID")//印尼
                || country.toUpperCase(Locale.US).contains("MY")//马来西亚
                || country.toUpperCase(Locale.US).contains("VN")//越南
                || country.toUpperCase(Locale.US).contains("IN")//印度
                || country.toUpperCase(Locale.US).contains("PH")//菲律宾
        );
    }

    public static boolean isChinaMobile() {
        String operator = getSimOperator();
        // This is true only for a non-empty operator code that starts with "460".
        return !isEmptyOperator(operator) && operator.startsWith("460");
    }


    public static boolean isChina() {
        Configuration config = AppContext.appContext.getResources().getConfiguration();
        final String country = config.locale.getCountry();
        if (!TextUtils.isEmpty(country) && country.toUpperCase(Locale.US).contains("CN")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The caller's entries are compared as given against the upper-cased country, so a lowercase
     * entry like "cn" never matches. A null or empty list gives false.
     */
    public static boolean isCountryInList(List<String> country) {
        if (country == null || country.isEmpty()) {
            return false;
        }
        Configuration config = AppContext.appContext.getResources().getConfiguration();
        final String targetCountry = config.locale.getCountry();
        if (!TextUtils.isEmpty(targetCountry)) {
            final String upperCaseCountry = targetCountry.toUpperCase(Locale.US);
            for (String s : country) {
                if (upperCaseCountry.contains(s)) {
                    return true;
                }
            }
        }
        return false;
    }


    private static String getSimOperator() {
        // This returns null when there is no telephony service or when getSimOperator throws.
        TelephonyManager telephonyManager = (TelephonyManager) AppContext.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telephonyManager) {
            return null;
        }
        try {
            String operator = telephonyManager.getSimOperator();
            return operator;
        } catch (Exception e) {
        }
        return null;
    }


    private static boolean isEmptyOperator(String operator) {
        // It treats null, the empty string, and any value containing "null" in any case as empty.
        return null == operator || operator.equals("") || operator.toLowerCase(Locale.US).contains("null");
    }
}
