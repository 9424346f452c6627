package app.startup;

import app.feedback.VersionType;

/**
 * The settings AppStarter.start needs: the app's name (its folder on the CDN), the CDN hosts and
 * the feedback service's keys. The Application makes one and may change any field before start.
 */
public class AppConfig {
    /** The app's name; CDN paths sit below a folder of this name. */
    public String appName = "alvibex";
    /** Main CDN host for configs, models and assets. */
    public String cdnUrl = "https://cdn.example";
    /** Used once the main CDN host has failed. */
    public String cdnBackupUrl = "https://cdn-backup.example";
    public boolean debug = false;
    public String debugFeedbackKey = "";
    public String releaseFeedbackKey = "";
    /** Which release the feedback service serves: this is the China build. */
    public VersionType feedbackAppName = VersionType.VERSION_CN;
}
