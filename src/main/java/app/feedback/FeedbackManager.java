/*
 * Holds app-wide feedback setup: a lazily created singleton that records the active release
 * variant, initialises the message and feedback API clients with one debug flag and key, and opens
 * the feedback screen.
 */
package app.feedback;

import android.app.Activity;
import android.content.Intent;

import refund.FeedbackApi;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.message.MessageManager;

public class FeedbackManager {
    /**
     * Static, so isChinaVersion reads whatever the last configure call stored; before any
     * configure it reports the GP variant, so isChinaVersion returns false.
     */
    public static VersionType version = VersionType.VERSION_GP;

    private FeedbackManager() {
    }

    public static FeedbackManager getInstance() {
        return Singleton.INSTANCE;
    }

    private static class Singleton {
        private static final FeedbackManager INSTANCE = new FeedbackManager();
    }

    public void configure(boolean debug, String apikey, VersionType versionType) {
        version = versionType;
        MessageManager.getInstance().init(debug, apikey);
        FeedbackApi.getInstance().init(debug, apikey);

    }

    public boolean isChinaVersion() {
        return version == VersionType.VERSION_CN;
    }

    public void openFeedback(Activity context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }
}
