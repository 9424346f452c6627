package settings;

/**
 * Switches read across the app. onlineConfigEnabled lets bundled configs be refreshed from the CDN.
 */
public class AppFlags {

    public static volatile boolean onlineConfigEnabled = true;
}
