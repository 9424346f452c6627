package com.dranonix.art.generator.http.client;

/**
 * The time limit of each gateway call in milliseconds (connect, send, wait and read together);
 * app.api.ApiClient reads it for every call. AIDreamLoadingActivity shortens it while it waits.
 */
public class HttpSettings {
    public static volatile int timeout = 60000;
}
