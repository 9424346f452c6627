/*
 * Builds a new OkHttp client on every call, limited to HTTP/1.1 with 45-second connect, read and
 * write timeouts, so each caller owns its own connection pool.
 */
package app.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.Util;

public final class HttpClientFactory {
    public static OkHttpClient createClient() {
        OkHttpClient client = new OkHttpClient();
        return client.newBuilder().
                protocols(Util.immutableListOf(Protocol.HTTP_1_1)).
                connectTimeout(45, TimeUnit.SECONDS).
                readTimeout(45, TimeUnit.SECONDS).
                writeTimeout(45, TimeUnit.SECONDS).
                build();
    }
}
