/*
 * Sends asynchronous OkHttp calls from one shared instance reached through getInstance.
 * postMultipart posts a single form field on a client built by HttpClientFactory.create, and
 * passes the timeout as request headers. get builds its query string by hand and runs on a new
 * client whose timeouts are set directly. Both methods return at once, and results and errors
 * reach the caller's Callback.
 */
package app.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ApiHttpClient {
    /**
     * Built once per instance, so the singleton keeps this client, with its RequestInterceptor,
     * for every postMultipart call.
     */
    private OkHttpClient client = HttpClientFactory.create();

    public static ApiHttpClient getInstance() {
        // The nested holder class is initialised on first use, so the instance is created lazily
        // and once, and the JVM guards concurrent first calls.
        return InstanceHolder.instance;
    }

    public void postMultipart(String host, String path, String paramName, String token, int timeout, Callback callback) {
        MultipartBody body = new MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(paramName, token)
            .build();

        Request request = new Request.Builder()
            .url(host + path)
            .header("X-Auth-Token", "")
            .header("X-OS", "a")
            .header("RESET_CONNECT_TIMEOUT", String.valueOf(timeout))
            .header("RESET_READ_TIMEOUT", String.valueOf(timeout))
            .header("RESET_WRITE_TIMEOUT", String.valueOf(timeout))
            .post(body)
            .build();
        client.newCall(request).enqueue(callback);
    }

    public void get(String baseUrl, Map<String, String> params, int timeout, Callback callback) {
        String finalUrl = baseUrl;
        if (finalUrl.indexOf("?") < 0) {
            finalUrl += "?";
        }

        StringBuilder sb = new StringBuilder(finalUrl);
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    sb.append("&").append(key).append("=")
                        .append(URLEncoder.encode(params.get(key), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        Request request = new Request.Builder().url(sb.toString()).build();
        // One-off client; the timeout is given in milliseconds
        OkHttpClient client = new OkHttpClient();
        client.newBuilder()
            .connectTimeout(timeout, TimeUnit.MILLISECONDS)
            .readTimeout(timeout, TimeUnit.MILLISECONDS)
            .writeTimeout(timeout, TimeUnit.MILLISECONDS)
            .build()
            .newCall(request)
            .enqueue(callback);
    }

    private ApiHttpClient() {}

    private static class InstanceHolder {
        public static ApiHttpClient instance = new ApiHttpClient();
    }
}
