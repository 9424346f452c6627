/*
 * Stand-alone checks with no state of their own. They cover version ordering, language from the
 * language_key string resource, device tier and memory, foreground state, a HarmonyOS brand lookup
 * by reflection, network capability and media-scanner broadcasts.
 */
package com.dranonix.art.generator.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;

import java.lang.reflect.Method;

import com.dranonix.art.generator.vm.AppConfigManager;

import mj.DeviceLevel;

public class ConfigUtils {

    /**
     * Returns -1, 0 or 1, comparing dot-separated segments as integers, so "1.10" is newer than
     * "1.9". A segment that is empty or not a number makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static int compareVersion(String v1, String v2) {
        // 分差版本号
        String[] versions1 = v1.split("\\.");
        String[] versions2 = v2.split("\\.");
        // 每一段相互比较
        int minLen = Math.min(versions1.length, versions2.length);
        for (int i = 0; i < minLen; i++) {
            int num1 = Integer.parseInt(versions1[i]);
            int num2 = Integer.parseInt(versions2[i]);
            if (num1 < num2) {
                return -1;
            } else if (num1 > num2) {
                return 1;
            }
        }
        // 如果前面的都相等，且两个版本号长度不相同
        int ret = 0;
        // With an equal common prefix the longer string is greater, so "1.2" against "1.2.0" gives
        // -1 even though the extra segment is 0.
        if (versions1.length < versions2.length) {
            ret = -1;
        } else if (versions1.length > versions2.length) {
            ret = 1;
        }
        return ret;
    }

    public static String getLanguageName() {
        String langKey = App.appContext.getString(R.string.language_key);
        String langName = "";
        // The default branch catches every key not listed, whatever its place in the switch.
        switch (langKey) {
            case "zh":
                langName = "中文";
                break;
            case "zhTW":
                langName = "中文（繁体）";
                break;
            default:
                langName = "英文";
                break;
            case "ja":
                langName = "日语";
                break;
            case "de":
                langName = "德语";
                break;
            case "ko":
                langName = "韩语";
                break;
        }
        return langName;
    }

    // 状态不在1~3之间，或内存不超过4GB时返回true
    public static boolean shouldPromptUpdate() {
        int status = DeviceLevel.getLevel();
        if ((status >= 1 && status <= 3)) {
            if (DeviceMemory.getTotalMemoryGb() <= 4) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /** The finish notification asks the user to open the app when it is not in the foreground. */
    public static boolean useOpenAppHint() {
        // A null value counts as not in the foreground, so the hint is used.
        return !Boolean.TRUE.equals(AppConfigManager.getInstance().appInForeground.getValue());
    }

    public static boolean isChineseLanguage() {
        if (App.appContext == null) return false;
        return "zh".equals(App.appContext.getString(R.string.language_key)) || "zhTW".equals(App.appContext.getString(R.string.language_key));
    }

    public static boolean isHarmonyOs() {
        try {
            // Works only where that vendor class exists. A missing class or method, or any other
            // failure, is printed and yields false.
            Class clz = Class.forName("com.huawei.system.BuildEx");
            Method method = clz.getMethod("getOsBrand");
            Object osBrand = method.invoke(clz);
            return "harmony".equals(osBrand);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isNetAvailable = true;
        // Below API 23 nothing is checked and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities capabilities = connMgr.getNetworkCapabilities(connMgr.getActiveNetwork());
            // No capabilities for the active network counts as offline.
            if (capabilities == null) {
                isNetAvailable = false;
            } else {
                isNetAvailable = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
        }
        return isNetAvailable;
    }

    public static void scanMediaFile(Activity activity, String dist) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.parse("file://" + dist);
        mediaScanIntent.setData(contentUri);
        activity.sendBroadcast(mediaScanIntent);
    }
}
