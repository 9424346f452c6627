package cdn;

/**
 * Supplies the app's version to CdnManager, which has no Context of its own; it goes into the
 * User-Agent of CDN requests.
 */
public interface VersionCallback {
    String getVersion();
}
