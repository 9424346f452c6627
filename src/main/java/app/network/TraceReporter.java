/*
 * Singleton that serialises an object to JSON and posts it as a single multipart form field named
 * data, to a fixed base URL plus a suffix. It uses its own client from HttpClientFactory.
 */
package app.network;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import app.util4.JsonSerializer;

public class TraceReporter {

    private OkHttpClient client;

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation ensures a single instance is created.
     */
    private static class InstanceHolder {
        public static TraceReporter INSTANCE = new TraceReporter();
    }

    public static TraceReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TraceReporter() {
        client = HttpClientFactory.createClient();
    }

    public void postMultipart(String url, String data, Callback cb) {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).
                addFormDataPart("data", data).build();
        // header() replaces any earlier header of the same name, unlike addHeader.
        Request request = new Request.Builder().url(url).
                header("X-App-Edition", "1").
                header("X-OS", "a").
                post(body).
                build();
        Call call = client.newCall(request);
        call.enqueue(cb);
    }

    public void report(String urlSuffix, Object object, Callback cb) {
        String data = JsonSerializer.toJson(object);
        // If serialisation yields null or an empty string, no request is sent and cb.onFailure
        // gets null for both arguments on the caller's thread, so callbacks must handle nulls.
        if (!TextUtils.isEmpty(data)) {
            String address = "https://apptrace.example/" + urlSuffix;
            postMultipart(address, data, cb);
        } else {
            cb.onFailure(null, null);
        }
    }

}
