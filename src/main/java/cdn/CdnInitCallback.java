package cdn;

/**
 * Told when CdnManager.init has chosen the CDN host that URLs are built on.
 */
public interface CdnInitCallback {
    void onCdnInit(String cdnHost);
}
