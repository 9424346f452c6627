package app.startup;

import android.content.Context;

import cdn.CdnInitCallback;
import cdn.CdnManager;
import cdn.VersionCallback;

import com.prilaren.PostStartup;
import com.prilaren.utils.EncryptShaderUtil;

import app.feedback.FeedbackManager;
import registry.AppRegistry;
import survey.UserResearchManager;
import app.security.AppIntegrityChecker;

/**
 * App 启动器
 */
public class AppStarter {

    /**
     * 启动
     * @param context 安卓Context
     * @param config App的一些配置参数
     * @param cdnInitCallback CDN初始化回调
     * @param versionCallback 版本获取回调
     */
    public static void start(Context context, AppConfig config, CdnInitCallback cdnInitCallback, VersionCallback versionCallback) {
        // Must run before loadShaders, whose background thread reads through
        // EncryptShaderUtil.instance.
        EncryptShaderUtil.instance.init(context);
        // Returns at once. Shader strings stay null until its thread finishes.
        ShaderConfig.loadShaders();
        AppIntegrityChecker.warmUp(context, true);
        AppRegistry.getInstance().register(config.appName);
        CdnManager.getInstance().init(config.appName, config.cdnUrl, config.cdnBackupUrl, cdnInitCallback, versionCallback);
        // When config.debug is set the debug feedback key is used, otherwise the release key.
        FeedbackManager.getInstance().configure(config.debug, config.debug ? config.debugFeedbackKey : config.releaseFeedbackKey, config.feedbackAppName);
        // The survey's config lies in the app's CDN folder (config.appName, its test host's too); a
        // debug build reads the test host's.
        UserResearchManager.getInstance().init(context, config.appName, config.debug, null);
        PostStartup.run();
    }

    /**
     * 简单启动
     */
    public static void startSimple(Context context, AppConfig config, VersionCallback versionCallback) {
        // Passes no CDN init callback.
        start(context, config, null, versionCallback);
    }
}
