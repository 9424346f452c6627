package com.dranonix.art.generator;

import android.graphics.Bitmap;

import com.prilaren.PostStartup;
import com.prilaren.utils.EncryptShaderUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.api.ServerConfig;
import app.feedback.FeedbackManager;
import app.startup.AppConfig;
import app.startup.ShaderConfig;
import cdn.CdnManager;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import registry.AppRegistry;
import standin.StandInServer;
import survey.UserResearchManager;

/**
 * The app as the tests and the run command start it: App with the server stand-in on loopback as
 * its backend and CDN, and AppStarter's steps after its integrity check (which only a signed
 * release build passes). An exception that no code of the app catches, on the main thread or any
 * thread the app started, fails the running test with its own trace (on a device it stops the app):
 * at the next {@link Screens#idle} and at the latest when the test ends.
 */
public class TestApp extends App {

    private static StandInServer server;

    /** The exceptions that reached a thread's uncaught-exception handler, first one first. */
    private static final List<Throwable> UNCAUGHT = new ArrayList<>();

    @Override
    public void onCreate() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            synchronized (UNCAUGHT) {
                UNCAUGHT.add(e);
            }
        });
        // Robolectric's native graphics (libnativehelper's JniConstants) look up their java.nio and
        // FileDescriptor classes once, on first use, with a JNIEnv kept in one global that every
        // caller overwrites: when a second thread comes while the first is still looking them up (as
        // when the AI profile style page decodes its samples off the main thread), the lookup goes on
        // with the other thread's JNIEnv, and the JVM aborts ("JniConstants: Class not found:
        // java/nio/LongBuffer") or hangs. One buffer copy on the main thread, before any thread of
        // the app runs, has them looked up once (a device's runtime sets them up before the app).
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        super.onCreate();
    }

    /** Throws the first exception the app did not catch, as the app would have stopped there. */
    public static void rethrowUncaught() {
        synchronized (UNCAUGHT) {
            if (!UNCAUGHT.isEmpty()) {
                Throwable first = UNCAUGHT.get(0);
                UNCAUGHT.clear();
                throw new AssertionError("the app did not catch " + first, first);
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        rethrowUncaught();
    }

    /** The stand-in server, started on a free loopback port on first use. */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }

    @Override
    protected AppConfig appConfig() {
        AppConfig config = super.appConfig();
        config.cdnUrl = server().url();
        config.cdnBackupUrl = server().url();
        return config;
    }

    /** The upload host the app falls back on when it has no host list (ServerConfig.defaultHost, private). */
    private static void uploadHost(String url) {
        try {
            java.lang.reflect.Field host = ServerConfig.class.getDeclaredField("defaultHost");
            host.setAccessible(true);
            host.set(null, url);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The survey service's host (UserResearchManager's serviceUrl, fixed by its init) reached at url:
     * the manager's own client sends each request there.
     */
    private static void surveyHost(String url) {
        HttpUrl host = HttpUrl.get(url);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host(host.host()).port(host.port()).build()).build())).build();
        try {
            java.lang.reflect.Field field = UserResearchManager.class.getDeclaredField("httpClient");
            field.setAccessible(true);
            field.set(UserResearchManager.getInstance(), client);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void start(AppConfig config) {
        String url = server().url();
        ServerConfig.apiBaseUrl = url;
        ServerConfig.noticeBoardUrl = url;
        ServerConfig.aichatHost = url;
        ServerConfig.aichatServiceUrl = url;
        uploadHost(url);
        // AppStarter.start, after AppIntegrityChecker.warmUp
        EncryptShaderUtil.instance.init(this);
        ShaderConfig.loadShaders();
        AppRegistry.getInstance().register(config.appName);
        CdnManager.getInstance().init(config.appName, config.cdnUrl, config.cdnBackupUrl, null, null);
        FeedbackManager.getInstance().configure(config.debug,
                config.debug ? config.debugFeedbackKey : config.releaseFeedbackKey, config.feedbackAppName);
        surveyHost(url);
        UserResearchManager.getInstance().init(this, config.appName, config.debug, null);
        PostStartup.run();
    }
}
