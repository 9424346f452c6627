/*
 * Holds the server URLs and paths the app calls, chosen by region through RegionUtils and by
 * DebugFlags.adsEnabled. Final fields are fixed when the class loads. Non-final ones follow later
 * flag changes only after refreshUrls runs. pickUploadHost makes a weighted random draw over hosts
 * from ProvisionalNoticeManager and otherwise returns defaultHost. The URL helpers pass paths to
 * CdnManager unless useTestServer is set.
 */
package app.api;

import com.dranonix.art.generator.http.response.UploadDomainResponse;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.utils.RandomUtils;
import com.dranonix.art.generator.utils.RegionUtils;

import app.attrs.DebugFlags;
import cdn.CdnManager;

import java.util.HashMap;
import java.util.Map;

public class ServerConfig {
    /**
     * When true, buildUrl skips CdnManager, while getApiUrl ignores this flag.
     */
    public static boolean useTestServer = false;

    private static final String gatewayUrl = RegionUtils.isChinaRegion()
            ? "http://dev-cn.example/gateway" : "http://dev.example/gateway";
    public static final String aiGatewayUrl = RegionUtils.isChinaRegion()
            ? "https://gateway-cn.example" : "https://gateway.example";

    /**
     * Computed once at class load. Only refreshUrls applies the extra adsPendingFlag choice.
     */
    public static String apiBaseUrl = DebugFlags.adsEnabled ? gatewayUrl : aiGatewayUrl;

    public static String noticeBoardUrl = DebugFlags.adsEnabled
            ? "http://dev.example/noticeBoard" : "https://board.example";

    public static final String uploadUrl = RegionUtils.isChinaRegion()
            ? "https://upload-cn.example" : "https://upload.example";

    private static String defaultHost = DebugFlags.adsEnabled ? "http://10.17.2.30:8080" : uploadUrl;

    public static String aichatServiceUrl = "https://assistant.example/service";
    public static String aichatHost = DebugFlags.adsEnabled ? "http://dev.example" : "https://assistant.example/service";

    /**
     * Each path below takes its value from the region at class load and, being final, is not
     * touched by refreshUrls.
     */
    public static final String switchChannelPath = RegionUtils.isChinaRegion()
            ? "" : "/api/aigc/2.0/und-textart/switchChannel";
    public static final String noticeBoardPath = RegionUtils.isChinaRegion()
            ? "/alvibex/notice/cn" : "/alvibex/notice/default";
    public static final String p2pCheckPath = RegionUtils.isChinaRegion()
            ? "/alvibex/p2p/cp/cn" : "/alvibex/p2p/cp/default";
    public static final String receiptUrl = RegionUtils.isChinaRegion()
            ? "" : "https://misc.example/service/apss/receipt/alvibex";
    public static final String appealCreatePath = RegionUtils.isChinaRegion()
            ? "" : "/api/aigc/und-appeal/c";
    public static final String appealQueryPath = RegionUtils.isChinaRegion()
            ? "" : "/api/aigc/und-appeal/q";
    public static final String payRecordPath = RegionUtils.isChinaRegion()
            ? "" : "/api/aigc/und-payaction/record/v2";
    public static final String bindReceiptPath = RegionUtils.isChinaRegion()
            ? "" : "/api/aigc/und-payaction/bind-vreceipt";
    public static final String picEnhanceNoticePath = RegionUtils.isChinaRegion()
            ? "/alvibex/picenhance/notice/1/2" : "/alvibex/picenhance/notice/2/2";
    public static final String comfyTextNoticePath = RegionUtils.isChinaRegion()
            ? "/alvibex/comfytextart/notice/1/2" : "/alvibex/comfytextart/notice/2/2";

    public static String pickUploadHost() {
        UploadDomainResponse response = ProvisionalNoticeManager.getInstance().getUploadDomainResponse();
        if (response != null && response.hosts != null && !response.hosts.isEmpty()) {
            // Weighted random choice among the configured upload hosts
            int totalWeight = 0;
            // Sums every weight, so {A:3, B:1} gives 4.
            for (String host : response.hosts.keySet()) {
                totalWeight += response.hosts.get(host);
            }

            // The draw covers 1 through totalWeight, both ends inclusive. A total weight of 0 or
            // less swaps the bounds in RandomUtils.randomInt.
            int randomWeight = RandomUtils.randomInt(1, totalWeight);
            for (String host : response.hosts.keySet()) {
                // Subtracts weights in key-set order until the draw is used up. With {A:3, B:1},
                // draws 1 to 3 return A. Draw 4 leaves 1 after A and 0 after B, so it returns B.
                randomWeight -= response.hosts.get(host);
                if (randomWeight <= 0) {
                    return host;
                }
            }
        }
        // Reached when there is no response or no hosts, or when the loop ends without the draw
        // falling to zero or below.
        return defaultHost;
    }

    public static Map<String, Integer> getUploadHosts() {
        UploadDomainResponse response = ProvisionalNoticeManager.getInstance().getUploadDomainResponse();
        if (response != null && response.hosts != null && !response.hosts.isEmpty()) {
            // Returns the response's own map rather than a copy, so a caller's changes reach it.
            // The empty fallback is a fresh map.
            return response.hosts;
        }
        return new HashMap<>();
    }

    public static String buildUrl(String path) {
        if (useTestServer) {
            return "http://10.17.1.13/alvibex/" + path;
        }
        // Without the test server the URL comes from CdnManager.buildUrl, while getApiUrl below
        // uses resolveUrl instead.
        return CdnManager.getInstance().buildUrl(true, path);
    }

    public static String getApiUrl(String path) {
        return CdnManager.getInstance().resolveUrl(true, path);
    }

    public static String getUseFileUrl(String path) {
        // getUseFileUrl and resourceUrl only forward to getApiUrl, and getUseConfigUrl forwards to
        // buildUrl.
        return getApiUrl(path);
    }

    public static String resourceUrl(String path) {
        return getApiUrl(path);
    }

    public static String getUseConfigUrl(String path) {
        return buildUrl(path);
    }

    public static void refreshUrls() {
        // Repeats the field initialisers so the values follow flags changed after class load.
        apiBaseUrl = DebugFlags.adsEnabled ? gatewayUrl : aiGatewayUrl;
        // Only here can adsPendingFlag override the gateway, and only while adsEnabled is also
        // set.
        if (DebugFlags.adsEnabled && DebugFlags.adsPendingFlag) {
            apiBaseUrl = "http://10.17.1.64:8088/gateway";
        }

        noticeBoardUrl = DebugFlags.adsEnabled
                ? "http://dev.example/noticeBoard" : "https://board.example";
        defaultHost = DebugFlags.adsEnabled ? "http://10.17.2.30:8080" : uploadUrl;
        aichatHost = DebugFlags.adsEnabled ? "http://dev.example" : "https://assistant.example/service";
    }
}
