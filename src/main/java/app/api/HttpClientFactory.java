/*
 * Builds OkHttpClient instances. create adds a RequestInterceptor to default settings, while
 * createWithTimeouts sets three timeouts and adds no interceptor.
 */
package app.api;

import java.util.concurrent.TimeUnit;

import interceptor.RequestInterceptor;
import okhttp3.OkHttpClient;

public class HttpClientFactory {
    public static OkHttpClient create() {
        OkHttpClient client = new OkHttpClient();
        return client.newBuilder().addInterceptor(new RequestInterceptor()).build();
    }

    public static OkHttpClient createWithTimeouts(int connectTimeout, int readTimeout, int writeTimeout) {
        OkHttpClient client = new OkHttpClient();
        // Units here are seconds, unlike the milliseconds used in ApiHttpClient.get.
        return client.newBuilder()
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
            .build();
    }
}
