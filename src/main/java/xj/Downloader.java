package xj;

import java.io.File;
import java.util.Collections;

import app.api.ApiClient;
import app.callback2.ResultCallback;
import app.error.ErrorCode;
import app.error2.ApiError;

/**
 * Sends the feedback module's requests through the app's API client (a JSON POST or a multipart
 * upload) and reports each one to its listener as the answer's data, or as a failure with its
 * kind and message. Listeners are called on the client's thread.
 */
public class Downloader {

    public interface DownloadListener {
        void onFailure(DownloadException exp, String error);

        void onSuccess(String result);
    }

    public static void post(String host, String path, String json, DownloadListener listener) {
        ApiClient.INSTANCE.postAigc(host, path, json, toCallback(listener));
    }

    /** Uploads a file; the data part names the sender by the feedback key and user id. */
    public static void upload(String host, String path, File file, String apiKey, String userId,
                              DownloadListener listener) {
        ApiClient.INSTANCE.uploadFileWithInfo(host, path, file, apiKey, 2, null, null, "feedback",
                "refund", Collections.singletonMap("uid", userId), toCallback(listener));
    }

    private static ResultCallback toCallback(final DownloadListener listener) {
        return new ResultCallback() {
            @Override
            public void onError(ApiError error) {
                // Transport failures and unreadable answers come back as the client's own codes.
                boolean network = error.getCode() == ErrorCode.NETWORD_ERROR.getCode()
                        || error.getCode() == ErrorCode.HTTP_ERROR.getCode();
                listener.onFailure(network ? DownloadException.NetwordError : DownloadException.ServerError,
                        error.getErrMsg());
            }

            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }
        };
    }
}
