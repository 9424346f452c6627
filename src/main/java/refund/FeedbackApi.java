package refund;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.prilaren.feedback.http.response.ListRefundProgressResponse;
import com.prilaren.feedback.http.response.UploadResponse;
import com.prilaren.feedback.http.response.WechatRefundReasonResponse;

import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

import app.files.AppContext;
import app.files.FileUtils;
import app.files.JsonUtils;
import app.files.KvStore;
import app.model2.RefundRequest;
import crash.ResultCallback;
import xj.DownloadException;
import xj.Downloader;

/**
 * Client of the feedback service for what is not the chat itself: the unread count of refund
 * news, the refund reasons, the progress of this user's refunds, picture uploads and refund
 * requests. Every request carries the feedback key given to init and this install's user id.
 * Results come on the HTTP client's thread; a failed fetch hands its callback null (the unread
 * count: 0).
 */
public class FeedbackApi {
    private static final String TAG = "FeedbackApi";
    private static final int MAX_UPLOAD_SIDE = 1280;

    /** The feedback service; a run or test on this machine points it at its stand-in. */
    public static String host = "https://feedback.example";

    private boolean debug;
    private String apiKey = "";

    public interface UploadCallback {
        void onUploadFailed(DownloadException exp);

        void onUploadSuccess(UploadResponse result);
    }

    private static class Holder {
        private static final FeedbackApi INSTANCE = new FeedbackApi();
    }

    public static FeedbackApi getInstance() {
        return Holder.INSTANCE;
    }

    /** With debug set, each request and failure is logged. */
    public void init(boolean debug, String apiKey) {
        this.debug = debug;
        this.apiKey = apiKey == null ? "" : apiKey;
    }

    /** This install's id at the feedback service, made once and kept. */
    public static synchronized String getUserId() {
        SharedPreferences sp = KvStore.getInstance().getSharedPreferences(AppContext.appContext, "SP_NAME",
                Context.MODE_PRIVATE);
        String id = sp.getString("FEEDBACK_USER_ID", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("FEEDBACK_USER_ID", id).apply();
        }
        return id;
    }

    /** A request body naming the key and the user. */
    public JSONObject newRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("apikey", apiKey).put("uid", getUserId());
        } catch (Exception e) {
            Log.e(TAG, "newRequest", e);
        }
        return json;
    }

    public void post(String path, JSONObject body, final Downloader.DownloadListener listener) {
        if (debug) {
            Log.d(TAG, "POST " + path + " " + body);
        }
        Downloader.post(host, path, body.toString(), new Downloader.DownloadListener() {
            @Override
            public void onFailure(DownloadException exp, String error) {
                if (debug) {
                    Log.w(TAG, path + " failed: " + exp + " " + error);
                }
                listener.onFailure(exp, error);
            }

            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }
        });
    }

    /** Fetches the answer of path and hands it, read as type, to callback; null when it fails. */
    private <T> void fetch(String path, final Class<T> type, final ResultCallback<T> callback) {
        post(path, newRequest(), new Downloader.DownloadListener() {
            @Override
            public void onFailure(DownloadException exp, String error) {
                callback.onResult(null);
            }

            @Override
            public void onSuccess(String result) {
                T value = null;
                try {
                    value = JsonUtils.fromJsonThrowing(result, type);
                } catch (Exception e) {
                    Log.e(TAG, "unreadable answer of " + path, e);
                }
                callback.onResult(value);
            }
        });
    }

    /** How many refund updates this user hasn't seen; 0 when the service can't say. */
    public void fetchUnreadCount(final ResultCallback<Integer> callback) {
        post("/feedback/refund/unread", newRequest(), new Downloader.DownloadListener() {
            @Override
            public void onFailure(DownloadException exp, String error) {
                callback.onResult(0);
            }

            @Override
            public void onSuccess(String result) {
                int count = 0;
                try {
                    count = new JSONObject(result).optInt("count", 0);
                } catch (Exception e) {
                    Log.e(TAG, "fetchUnreadCount", e);
                }
                callback.onResult(count);
            }
        });
    }

    public void fetchRefundProgress(ResultCallback<ListRefundProgressResponse> callback) {
        fetch("/feedback/refund/progress", ListRefundProgressResponse.class, callback);
    }

    public void requestRefundReasons(ResultCallback<WechatRefundReasonResponse> callback) {
        fetch("/feedback/refund/reasons", WechatRefundReasonResponse.class, callback);
    }

    public void uploadImage(File file, final UploadCallback callback) {
        if (file == null || !file.isFile()) {
            callback.onUploadFailed(DownloadException.ParameterConstructError);
            return;
        }
        Downloader.upload(host, "/feedback/upload", file, apiKey, getUserId(), new Downloader.DownloadListener() {
            @Override
            public void onFailure(DownloadException exp, String error) {
                callback.onUploadFailed(exp);
            }

            @Override
            public void onSuccess(String result) {
                UploadResponse response = null;
                try {
                    response = JsonUtils.fromJsonThrowing(result, UploadResponse.class);
                } catch (Exception e) {
                    Log.e(TAG, "uploadImage", e);
                }
                // An answer without a picture URL counts as unreadable.
                callback.onUploadSuccess(response == null || response.imgUrl == null ? null : response);
            }
        });
    }

    /** Sends a refund request; a request that can't be written as JSON fails at once. */
    public void postRefund(RefundRequest request, Downloader.DownloadListener listener) {
        JSONObject body;
        try {
            body = new JSONObject(JsonUtils.toJsonThrowing(request));
            body.put("apikey", apiKey).put("uid", getUserId());
        } catch (Exception e) {
            listener.onFailure(DownloadException.ParameterConstructError, e.getMessage());
            return;
        }
        post("/feedback/refund/submit", body, listener);
    }

    /** Where the pictures picked for a refund request are kept until it is sent. */
    public static String getImageCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "feedback_img");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static File uploadDir(Context context) {
        return new File(getImageCacheDir(context), "upload");
    }

    /**
     * A copy of the picture at path made for uploading: scaled down to at most 1280 pixels on its
     * longer side and saved as JPEG. Where the picture can't be read, the path itself.
     */
    public static String prepareUploadFile(Context context, String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_UPLOAD_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        float scale = Math.min(1f, (float) MAX_UPLOAD_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        String target = new File(uploadDir(context), UUID.randomUUID() + ".jpg").getAbsolutePath();
        boolean saved = FileUtils.saveBitmap(bitmap, target);
        bitmap.recycle();
        return saved ? target : path;
    }

    /** A failed submit drops its upload copies; the picked pictures stay for the next try. */
    public static void onUploadError(Activity activity) {
        FileUtils.deleteFilePath(uploadDir(activity).getAbsolutePath());
    }

    /** Once a request is in, the pictures picked for it and their upload copies are dropped. */
    public static void onSubmitSuccess(Activity activity) {
        FileUtils.clearDirectoryPath(getImageCacheDir(activity));
    }
}
