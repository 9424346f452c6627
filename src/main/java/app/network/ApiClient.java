/*
 * Issues asynchronous OkHttp GET requests and passes the parsed body, or null on any failure, to a
 * one-method callback. requestGet adds the caller's headers plus a User-Agent from CdnManager and
 * a GX-OS header, then enqueues the call. Network errors and non-2xx codes are reported to
 * CdnManager before failure is signalled. Successful bodies are read as a string and converted by
 * parseBody according to the TypeToken's raw type. getString and getTyped are shorthands that send
 * no extra headers.
 */
package app.network;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util4.HttpConfig;

import typetoken.TypeToken;

import app.files.JsonUtils;
import app.files.LogUtils;

import cdn.CdnManager;

public class ApiClient {

    /**
     * A null result means the request failed, so callers cannot tell a failure from a parsed null.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }

    private static <T> void notifyFailure(Exception e, ResultCallback<T> callback) {
        notifyFailureDetail(e, callback, "");
    }

    /**
     * op only labels the log line, and a null op is logged as empty. With a null callback the
     * failure is dropped without logging.
     */
    private static <T> void notifyFailureDetail(Exception e, ResultCallback<T> callback, String op) {
        if (callback == null) {
            return;
        }
        LogUtils.logInfo("callbackResponse", "callbackFailure: " + (op == null ? "" : op) + " ex=" + e);
        callback.onResult(null);
    }

    public static <T> void requestGet(final String url, final Map<String, String> headers, final TypeToken<T> type, final ResultCallback<T> callback) {
        try {
            final OkHttpClient client = HttpConfig.getInstance().getClient();
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    // Headers whose value is null are skipped.
                    if (value != null) {
                        builder.addHeader(key, value);
                    }

                }
            }
            // addHeader appends, so a caller-supplied User-Agent or GX-OS ends up sent twice.
            client.newCall(builder.get().addHeader("User-Agent", CdnManager.getInstance().getUserAgent()).
                    addHeader("GX-OS", "2").build()).
                    enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // -1 stands in for the HTTP code because no response arrived.
                            CdnManager.getInstance().reportError(e, -1, url);
                            ApiClient.notifyFailure(e, callback);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            // A non-2xx status is reported and delivered as a failure.
                            if (!response.isSuccessful()) {
                                // The response is closed before notifying, because its body is
                                // never read on this path.
                                CdnManager.getInstance().reportError(null, response.code(), url);
                                response.close();
                                ApiClient.notifyFailure(new IOException("HTTP " + response.code()), callback);
                                return;
                            }
                            ResponseBody body = response.body();
                            if (body == null) {
                                ApiClient.notifyFailure(new NullPointerException("Response body is Null"), callback);
                            } else {
                                try {
                                    // string() reads the whole body into memory and closes it.
                                    String string = body.string();
                                    T t = parseBody(string, type);
                                    // An exception thrown by the callback itself is caught below,
                                    // so the callback is then called a second time with null.
                                    callback.onResult(t);
                                } catch (Exception e) {
                                    ApiClient.notifyFailure(e, callback);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Errors raised before enqueueing, such as an invalid URL, reach the callback on the
            // caller's thread rather than OkHttp's.
            ApiClient.notifyFailure(e, callback);
        }
    }

    public static void getString(String url, ResultCallback<String> cb) {
        // The anonymous subclass lets the TypeToken capture String as its type.
        getTyped(url, new TypeToken<String>() {
        }, cb);
    }

    public static <T> void getTyped(String url, TypeToken<T> type, final ResultCallback<T> cb) {
        requestGet(url, null, type, cb);
    }

    /**
     * The result is chosen by raw type: String is returned as is, and JSONObject and JSONArray are
     * parsed with org.json. Anything else goes to JsonUtils. For example, invalid text for
     * JSONObject throws, and requestGet turns that into a null result.
     */
    public static <T> T parseBody(String result, TypeToken<T> typeRef) throws Exception {
        if (typeRef.getRawType() == String.class) {
            return (T) result;
        }
        if (typeRef.getRawType() == JSONObject.class) {
            return (T) new JSONObject(result);
        }
        if (typeRef.getRawType() == JSONArray.class) {
            return (T) new JSONArray(result);
        }
        return JsonUtils.fromJsonType(result, typeRef);

    }

}
