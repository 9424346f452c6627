/*
 * Lazily builds one shared OkHttp client with 60-second connect, read and write timeouts. Both the
 * provider and the client are created with double-checked locking on volatile fields, so
 * concurrent first calls still get a single instance.
 */
package app.download;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 保证只有一个
 */
public class OkHttpProvider {
    private volatile OkHttpClient client;

    private OkHttpProvider() {
    }

    public static volatile OkHttpProvider instance;

    public static OkHttpProvider getInstance() {
        if (instance == null) {
            synchronized (OkHttpProvider.class) {
                if (instance == null) {
                    instance = new OkHttpProvider();
                }
            }
        }

        return instance;
    }

    public OkHttpClient getClient() {
        if (client == null) {
            synchronized (this) {
                if (client == null) {
                    OkHttpClient c = new OkHttpClient()
                            .newBuilder()
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .build();
                    // At most 8 calls run at once; further enqueued calls wait until one finishes.
                    c.dispatcher().setMaxRequests(8);
                    client = c;
                }
            }
        }

        return client;
    }

}
