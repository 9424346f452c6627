/*
 * Runs GET requests on the client from ClientHolder and turns each response into a typed value for
 * a ResultCallback. request adds the caller's headers plus a User-Agent from CdnManager and a
 * GX-OS header, then enqueues the call. Transport errors and non-2xx statuses are reported to
 * CdnManager. A successful body is read as text and converted by parseBody. Every failure path
 * ends in callbackFailure, which logs the cause and hands the caller ResponseBase2.ERROR_CONNECT.
 */
package app.api;

import java.io.IOException;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import typetoken.TypeToken;
import cdn.CdnManager;
import app.files.JsonUtils;
import app.files.LogUtils;

public class HttpHelper2 {

    private static <T> void callFailure(Exception e, ResultCallback<T> callback) {
        callbackFailure(e, callback, "");
    }

    private static <T> void callbackFailure(Exception e, ResultCallback<T> callback, String msg) {
        // With a null callback, failure reporting does nothing, not even logging.
        if (callback == null) return;
        msg = msg == null ? "" : msg;
        LogUtils.logInfo("callbackResponse", "callbackFailure: " + msg + " ex=" + e);
        // The exception only reaches the log, so callers always see the same ERROR_CONNECT
        // constant.
        callback.onFailure2(ResponseBase2.ERROR_CONNECT);
        boolean isSslError = e instanceof SSLHandshakeException;
    }

    public static void getAsString(String url, ResultCallback<String> callback) {
        TypeToken<String> typeToken = new TypeToken<String>() {};
        requestTyped(url, typeToken, callback);
    }

    public static <T> void request(final String url, Map<String, String> headers,
            final TypeToken<T> typeToken, final ResultCallback<T> callback) {
        try {
            OkHttpClient client = ClientHolder.getInstance().getClient();
            Request.Builder builder = new Request.Builder().url(url);

            if (headers != null) {
                for (String key : headers.keySet()) {
                    String val = headers.get(key);
                    // Headers with a null value are skipped. A User-Agent passed in headers stays
                    // next to the one added below, because addHeader does not replace.
                    if (val != null) {
                        builder.addHeader(key, val);
                    }
                }
            }

            Request request = builder.get()
                .addHeader("User-Agent", CdnManager.getInstance().getUserAgent())
                .addHeader("GX-OS", "2")
                .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // No response exists here, so -1 is passed as the code.
                    CdnManager.getInstance().reportError(e, -1, url);
                    callFailure(e, callback);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // A non-2xx response is reported to CdnManager and delivered as a failure.
                    if (!response.isSuccessful()) {
                        CdnManager.getInstance().reportError(null, response.code(), url);
                        response.close();
                        callFailure(new IOException("HTTP " + response.code()), callback);
                        return;
                    }
                    ResponseBody body = response.body();
                    if (body == null) {
                        NullPointerException ex = new NullPointerException("Response body is Null");
                        callFailure(ex, callback);
                        return;
                    }
                    try {
                        T result = parseBody(body.string(), typeToken);
                        // onSuccess runs inside the try, so an exception thrown by the caller's
                        // handler is also delivered to onFailure2.
                        callback.onSuccess(result);
                    } catch (Exception e) {
                        callFailure(e, callback);
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building the request fails, for example on an invalid URL. In that case
            // the callback runs on the calling thread instead of an OkHttp worker.
            callFailure(e, callback);
        }
    }

    public static <T> void requestTyped(String url, TypeToken<T> typeToken, ResultCallback<T> callback) {
        request(url, null, typeToken, callback);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseBody(String body, TypeToken<T> typeToken) throws Exception {
        // For example, a String token returns the body unchanged, and JSONObject or JSONArray
        // tokens parse it with org.json. Any other type goes to JsonUtils.fromJsonType. Malformed
        // JSON throws, and request turns that into a failure.
        if (typeToken.getRawType() == String.class) {
            return (T) body;
        } else if (typeToken.getRawType() == JSONObject.class) {
            return (T) new JSONObject(body);
        } else if (typeToken.getRawType() == JSONArray.class) {
            return (T) new JSONArray(body);
        } else {
            return JsonUtils.fromJsonType(body, typeToken);
        }
    }

    /**
     * For enqueued calls these methods are called on OkHttp's background thread.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);
        void onFailure2(ResponseBase2 result);
    }
}
