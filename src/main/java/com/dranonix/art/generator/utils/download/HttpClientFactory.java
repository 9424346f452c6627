/*
 * Builds a fresh OkHttpClient with 45-second connect, read and write timeouts on each call,
 * sharing no connection pool between results.
 */
package com.dranonix.art.generator.utils.download;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class HttpClientFactory {
    public static OkHttpClient createClient() {
        return new OkHttpClient().newBuilder()
                .connectTimeout(45, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .writeTimeout(45, TimeUnit.SECONDS)
                .build();
    }

}
