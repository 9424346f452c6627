package cdn;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import registry.AppRegistry;

/**
 * Builds the URLs of files on the CDN (configs, models, assets, the APK) and switches to the
 * backup host once the main host fails. Files of this app sit below a folder named after it:
 * {@code <host>/<appName>/<path>}.
 */
public class CdnManager {
    private static final String TAG = "CdnManager";
    private static final CdnManager INSTANCE = new CdnManager();

    private String appName;
    private String mainHost;
    private String backupHost;
    private volatile String currentHost;
    private VersionCallback versionCallback;

    public static CdnManager getInstance() {
        return INSTANCE;
    }

    public void init(String appName, String cdnUrl, String cdnBackupUrl,
                     CdnInitCallback initCallback, VersionCallback versionCallback) {
        this.appName = appName;
        this.mainHost = trimHost(cdnUrl);
        this.backupHost = trimHost(cdnBackupUrl);
        this.currentHost = TextUtils.isEmpty(mainHost) ? backupHost : mainHost;
        this.versionCallback = versionCallback;
        if (initCallback != null) {
            initCallback.onCdnInit(currentHost);
        }
    }

    /**
     * The URL of a CDN file; with inAppFolder the path is taken below this app's folder.
     */
    public String resolveUrl(boolean inAppFolder, String path) {
        String p = path == null ? "" : path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return currentHost + "/" + (inAppFolder ? appName + "/" : "") + p;
    }

    public String buildUrl(boolean inAppFolder, String path) {
        return resolveUrl(inAppFolder, path);
    }

    public String getUserAgent() {
        String version = versionCallback != null ? versionCallback.getVersion() : null;
        return appName + "/" + (version == null ? "" : version)
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * A failed CDN request: a network error (code -1) or a server error (5xx) on the main host
     * moves every later URL to the backup host. Missing files (4xx) change nothing.
     */
    public void reportError(Throwable error, int code, String url) {
        Log.w(TAG, "CDN request failed: " + code + " " + url, error);
        boolean hostDown = code < 0 || code >= 500;
        if (hostDown && url != null && !TextUtils.isEmpty(backupHost)
                && !TextUtils.isEmpty(mainHost) && url.startsWith(mainHost)) {
            currentHost = backupHost;
        }
    }

    public String getSelfName() {
        return appName;
    }

    /** Another app registered in this process, whose folder may appear in shared URLs. */
    public String getOtherName() {
        return AppRegistry.getInstance().otherThan(appName);
    }

    private static String trimHost(String url) {
        if (url == null) {
            return null;
        }
        String host = url.trim();
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }
}
