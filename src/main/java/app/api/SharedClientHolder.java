/*
 * Implements HttpClientProvider with a lazily created singleton. It builds its OkHttpClient
 * through HttpClientFactory.create on the first request.
 */
package app.api;

import app.init.HttpClientProvider;
import okhttp3.OkHttpClient;

public class SharedClientHolder implements HttpClientProvider {
    private static SharedClientHolder instance;
    private OkHttpClient client;

    private SharedClientHolder() {}

    public static SharedClientHolder getInstance() {
        if (instance == null) {
            synchronized (SharedClientHolder.class) {
                if (instance == null) {
                    instance = new SharedClientHolder();
                }
            }
        }
        return instance;
    }

    @Override
    public OkHttpClient getHttpClient() {
        if (client == null) {
            // This client is separate from the one in ClientHolder, so the two holders never share
            // a client.
            client = HttpClientFactory.create();
        }
        return client;
    }
}
