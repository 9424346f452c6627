/*
 * Sends app usage events to an analytics SDK and to ReportService. init stores the application
 * context and configures the SDK and crash reporting. trackEvent and trackKeyValue each send one
 * key→value map under the fixed event name "alvibex_cn", where the key is one of 32 bucket names,
 * and then record the event through DebugFacade. trackJsonEvent instead sends a one-field JSON
 * payload to ReportService, and trackSplashPurchase turns a product id into a label and reports it
 * that way.
 */
package com.dranonix.art.generator.manager;

import android.content.Context;
import android.text.TextUtils;

import app.debug.DebugFacade;
import report.ReportService;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager {
    public static boolean initialized = false;
    /**
     * Set by init and passed to every SDK call; it stays null until init runs.
     */
    private static Context appContext;

    /**
     * Synchronized so two concurrent calls cannot interleave SDK setup. preInit has to come before
     * init, and the crash reporter gets the app version only after both.
     */
    public synchronized static void init(Context context) {
        appContext = context;
        // 在使用SDK各组件之前初始化context信息
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", "cn");
        // 初始化组件化基础库
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "cn", UMConfigure.DEVICE_TYPE_PHONE, "");
        UMCrash.setAppVersion("3.7.1", "publish", "1");
        initialized = true;
    }

    /**
     * Only purchase type 1 is reported. Each known product id appends a label to "product->", and
     * each credit label has two ids. An unknown id sends the bare prefix as the payload key.
     */
    public static void trackSplashPurchase(int purchaseType, String productId) {
        if (purchaseType == 1) {
            String curEvent = "product->";
            if ("alvibex_month_d0d5903a01052304".equals(productId)) {
                curEvent += "dreammonthlypro";
            } else if ("unidream_year_c4976a22fb09e0ae".equals(productId)) {
                curEvent += "dreamyearlypro";
            } else if ("unidream_points300_35b60c2dce888d0a".equals(productId) || "unidream_points300_2_453f6873765796ed".equals(productId)) {
                curEvent += "300extracredits";
            } else if ("unidream_points1500_497d20c113f3b1fe".equals(productId) || "unidream_points1500_2_547e100bb8175d6f".equals(productId)) {
                curEvent += "1500extracredits";
            } else if ("unidream_points3000_b7a2b4a7eaf40aa7".equals(productId) || "unidream_points3000_2_9aab65c686b22d51".equals(productId)) {
                curEvent += "3000extracredits";
            }
            trackJsonEvent("alvibex_splash_purchase", curEvent);
        }
    }


    /**
     * The id is sanitized before hashing, so ids that differ only in spaces, quotes or hyphens
     * land in the same bucket. eventValue is not put in the map, and a null eventId throws at
     * trim.
     */
    public static void trackEvent(String eventId, String eventValue) {
        Map<String, Object> map = new HashMap<>(1);
        eventId = sanitizeKey(eventId);
        String eventBucket = bucketKey(eventId);
        map.put(eventBucket, eventId);
        MobclickAgent.onEventObject(appContext, "alvibex_cn", map);

        DebugFacade.recordOldVersion(eventId);
    }

    /**
     * With no bucket given, the bucket is hashed from the raw eventValue. Both the bucket and the
     * value are then sanitized before they are sent and recorded.
     */
    public static void trackKeyValue(String eventId, String eventKeyBucket, String eventValue, String extData) {
        if (TextUtils.isEmpty(eventKeyBucket)) {
            eventKeyBucket = bucketKey(eventValue);
        }
        eventId = eventValue;
        eventValue = sanitizeKey(eventId);
        eventKeyBucket = sanitizeKey(eventKeyBucket);
        Map<String, Object> map = new HashMap<>(1);
        map.put(eventKeyBucket, eventValue);
        MobclickAgent.onEventObject(appContext, "alvibex_cn", map);

        DebugFacade.recordEvent(eventKeyBucket, eventValue);
    }

    /**
     * This maps any key to one of "alvibex_cn_0" through "alvibex_cn_31".
     * Math.abs(Integer.MIN_VALUE) stays negative, but the mask still keeps the result in the range
     * 0 to 31.
     */
    private static String bucketKey(String key) {
        // For "a", hashCode is 97 and the shift below adds nothing, so 97 & 31 gives
        // "alvibex_cn_1".
        int hashCode = Math.abs(key.hashCode());
        // Folds the high 16 bits into the low ones, so the 5-bit mask depends on the whole hash
        // and not only on its lowest bits.
        hashCode = hashCode ^ (hashCode >>> 16);
        return String.format("alvibex_cn_%s", hashCode & 31);
    }


    public static void trackJsonEvent(String event, String key) {
        // An empty event sends nothing at all.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        JSONObject payload = new JSONObject();
        try {
            // An empty key becomes "be_null", and the value is always "be_null", so the key
            // carries the information. If put fails, the empty payload is still reported.
            payload.put(TextUtils.isEmpty(key) ? "be_null" : key, "be_null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportService.report(event, payload);
    }

    /**
     * 将空格、单引号和连字符替换为下划线
     */
    private static String sanitizeKey(String key) {
        // " my-key's " is trimmed to "my-key's" and then becomes "my_key_s". replaceAll takes a
        // regex, but these three characters match literally.
        return key.trim().replaceAll(" ", "_")
                .replaceAll("'", "_")
                .replaceAll("-", "_");
    }

}
