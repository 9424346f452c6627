/*
 * Lazily creates one ClientHolder and, on the first getClient call, one OkHttpClient from
 * HttpClientFactory.create that later calls reuse.
 */
package app.api;

import okhttp3.OkHttpClient;

public class ClientHolder {
    public static ClientHolder instance;
    private OkHttpClient client;

    private ClientHolder() {}

    public static ClientHolder getInstance() {
        if (instance == null) {
            synchronized (ClientHolder.class) {
                // The recheck under the lock keeps two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    instance = new ClientHolder();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        if (this.client == null) {
            this.client = HttpClientFactory.create();
        }
        return this.client;
    }
}
