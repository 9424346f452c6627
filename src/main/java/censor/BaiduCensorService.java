/*
 * Sends images and text to a remote moderation REST API and reports the verdict through
 * CensorCallback. Each public censor call first checks the cached OAuth access token. If the token
 * is blank, past the expiry time stored in KvStore, or issued for a different client id,
 * fetchAccessToken runs and the request follows in its completion; otherwise the request goes out
 * directly. Both the token request and the censor requests are asynchronous multipart form POSTs
 * through one OkHttp client, so callbacks arrive on OkHttp's worker threads. That is why
 * accessToken and authClientId are volatile.
 */
package censor;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import app.api.HttpClientFactory;

import app.files.KvStore;

import app.security.Base64Codec;

import crypto.CryptoUtils;

import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.FileUtils;
import com.dranonix.art.generator.utils.PrivacyUtil;
import com.dranonix.art.generator.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduCensorService {
    private volatile String accessToken = "";
    private volatile String authClientId = "";

    private final OkHttpClient okHttpClient;
    private static final boolean debugMode = PrivacyUtil.isPrivacyAgreed();

    private BaiduCensorService() {
        okHttpClient = HttpClientFactory.createWithTimeouts(5, 45, 45);
    }

    private static class SingletonHolder {
        private static final BaiduCensorService INSTANCE = new BaiduCensorService();
    }

    public static BaiduCensorService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void imageCensor(String path, CensorCallback callback) {

        long expireTime = KvStore.getInstance().getLong("baidu_ace_token_expired");
        Log.e("devuser imageCensor", getEnvLabel());
        // An empty token or a changed client id always forces a fresh fetch first. A token whose
        // stored expiry lies in the future is reused.
        if (StringUtils.isBlank(accessToken) || System.currentTimeMillis() > expireTime || !Objects.equals(authClientId,getClientId())) {
            // The fetch completes on both success and failure. A failed fetch still reaches the
            // request, which reports error 6 when no token was ever obtained.
            fetchAccessToken(() -> {
              doImageCensor(path, callback);
            });
        } else {
            requestImageCensor(path, callback);
        }
    }

    private void doImageCensor(String imgPath, CensorCallback callback) {
        requestImageCensor(imgPath, callback);
    }

    public void textCensor(String text, CensorCallback callback) {
        // Empty or null text short-circuits with conclusion type 1 and a fixed message, with no
        // token fetch and no network call.
        if (TextUtils.isEmpty(text)) {
            if (callback != null) {
                callback.onConclusion(1, "空文本");
            }
            return;
        }

        long expireTime = KvStore.getInstance().getLong("baidu_ace_token_expired");
        if (StringUtils.isBlank(accessToken) || System.currentTimeMillis() > expireTime || !Objects.equals(authClientId,getClientId())) {
            fetchAccessToken(() -> {
                doTextCensor(text, callback);
            });
        } else {
            requestTextCensor(text, callback);
        }
    }

    private void doTextCensor(String apkPath, CensorCallback callback) {
        requestTextCensor(apkPath, callback);
    }

    private void postCensor(String url, Map<String, String> params, CensorCallback callback) {
        try {
            postMultipart(url, params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Only an IOException whose message is exactly "timeout" maps to 5. Every
                    // other transport failure maps to 4.
                    boolean isTimeout = "timeout".equals(e.getMessage());
                    if (callback != null) {
                        callback.onError(isTimeout ? 5 : 4);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseBody = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // A body containing conclusionType is forwarded whole as the verdict.
                        // Otherwise error_code 110 maps to 6, and any other shape maps to 4.
                        if (jsonObject.has("conclusionType")) {
                            int conclusionType = jsonObject.getInt("conclusionType");
                            if (callback != null) {
                                callback.onConclusion(conclusionType, jsonObject.toString());
                            }
                            Log.e("BaiduAiApiService", "onResponse: conclusionType:" + jsonObject);
                        } else if (callback != null) {
                            if (jsonObject.has("error_code") && jsonObject.getInt("error_code") == 110) {
                                callback.onError(6);
                            } else {
                                callback.onError(4);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(4);
                        }
                    }

                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown synchronously while building or enqueuing the request,
            // before any network callback exists.
            if (callback != null) {
                callback.onError(4);
            }
        }
    }

    private void requestImageCensor(String path, CensorCallback callback) {
        // Without a token no request is made. Error 6 is the same code used for an error_code 110
        // reply.
        if (TextUtils.isEmpty(accessToken)) {
            if (callback != null) {
                callback.onError(6);
            }
            return;
        }

        String url = "https://aip.baidubce.com/rest/2.0/solution/v1/img_censor/v2/user_defined?access_token=" + accessToken;
        // 创建请求参数
        Map<String, String> formParams = new HashMap<>(1);
        try {
            int[] imageSize = BitmapUtil.getImageSize(path);
            // Images over 518400 pixels are shrunk first. A 1080x1920 image (2073600 pixels) is
            // rescaled and saved as a temporary JPEG at quality 90, while a 720x720 image (exactly
            // 518400) is sent as is. If the save fails, the original path is kept.
            if(imageSize.length == 2 && imageSize[0] * imageSize[1] > 518400){
                // 大图先缩小后再上传
                Bitmap bitmap = BitmapUtil.decodeScaledBitmap(path, 720.0F);
                if(BitmapUtil.isValidBitmap(bitmap)){
                    String filePath = AppDirectories.getInstance().getTempCacheDir() + "censor_image_thumbnail" + System.currentTimeMillis() + ".jpg";
                    boolean result = FileUtils.saveBitmap(bitmap, filePath, 90, Bitmap.CompressFormat.JPEG);
                    if(result){
                        path = filePath;
                    }
                    BitmapUtil.recycleBitmap(bitmap);
                }
            }
            // If reading or encoding throws, the exception is only printed, and the request is
            // still posted without an image field.
            String base64String = Base64Codec.encodeToString(FileUtils.readFileBytes(path), false);
            formParams.put("image", base64String);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postCensor(url, formParams, callback);
    }

    private void requestTextCensor(String text, CensorCallback callback) {
        if (TextUtils.isEmpty(accessToken)) {
            if (callback != null) {
                callback.onError(6);
            }
            return;
        }
        String url = "https://aip.baidubce.com/rest/2.0/solution/v1/text_censor/v2/user_defined?access_token=" + accessToken;
        // 创建请求参数
        Map<String, String> formParams = new HashMap<>(1);
        formParams.put("text", text);
        postCensor(url, formParams, callback);
    }

    public String getAppId() {
        return "YOUR_BAIDU_APP_ID";
    }

    public void fetchAccessToken(Runnable onComplete) {
        Map<String, String> bodyParams = new HashMap<>(3);
        bodyParams.put("grant_type", "client_credentials");
        bodyParams.put("client_id", getClientId());
        bodyParams.put("client_secret", getClientSecret());
        Log.e("BaiduAiApiService", "getAuth: " + getAppId());
        // Recorded before the request, so later calls compare against the id this fetch used even
        // if the fetch fails.
        authClientId = getClientId();
        postMultipart("https://aip.baidubce.com/oauth/2.0/token", bodyParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (onComplete != null) {
                    onComplete.run();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseBody = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseBody);
                    if (jsonObject.has("access_token")) {
                        accessToken = jsonObject.getString("access_token");
                    }
                    // Expiry is stored one hour early, in epoch milliseconds. For example,
                    // expires_in of 2592000 s gives (2592000 - 3600) * 1000 = 2588400000 ms added
                    // to now.
                    if (jsonObject.has("expires_in")) {
                        // 提前一小时视为过期
                        long expireTime = jsonObject.getLong("expires_in") - 3600;
                        // 转换为毫秒
                        expireTime = expireTime * 1000;
                        expireTime += System.currentTimeMillis();
                        KvStore.getInstance().putLong("baidu_ace_token_expired", expireTime);
                    }

                    // This log reads expires_in again, so a reply without it throws JSONException
                    // here. The catch absorbs it after any token has already been stored.
                    Log.e("BaiduAiApiService", "Access Token received,\n"
                            + "expires_in: " + jsonObject.getLong("expires_in"));
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
    }

    private void postMultipart(String url, Map<String, String> bodyParams, Callback callback) {
        // 创建 MultipartBody.Builder
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // With no parameters no part is added, and OkHttp's MultipartBody builder refuses to build
        // an empty body, throwing IllegalStateException to the caller.
        if (bodyParams != null && bodyParams.size() > 0) {
            // 添加参数到 MultipartBody
            for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
                String paramKey = entry.getKey();
                String paramValue = entry.getValue();
                multipartBuilder.addFormDataPart(paramKey, paramValue);
            }
        }

        // 创建请求
        Request request = new Request.Builder()
                .url(url)
                .post(multipartBuilder.build())
                .build();

        // enqueue returns at once, and the callback runs later on an OkHttp dispatcher thread.
        okHttpClient.newCall(request).enqueue(callback);
    }

    public String getClientId() {
        // Decrypted on every call. The token fetch and each censor call's client-id comparison
        // both invoke it.
        return CryptoUtils.decrypt("/PqYSFwMFw+oiYpvcU7G/t9d5ZzojlitEbID21yxQsI=","YOUR_DECRYPTION_KEY");
    }

    public String getClientSecret() {
        return CryptoUtils.decrypt("g7G/yva/F/+9P3xjsTvZkcw7FBrgUvM0AFGdGZhlY6K8FnqGsPuuNw==","YOUR_DECRYPTION_KEY");
    }

    public String getEnvLabel() {
        // The label reflects only whether an image-detect config is present. imageCensor uses it
        // for logging.
        if(ProvisionalNoticeManager.getInstance().getImageDetectConfig() == null){
            return "本地：" + getAppId();
        }
        return "线上：" + getAppId();
    }

    public interface CensorCallback {
        /**
         * conclusionType and the raw JSON come straight from the service reply, except the local
         * type 1 for empty text. onError carries 4 for general failure, 5 for a timeout, and 6 for
         * a missing token or error_code 110.
         */
        void onConclusion(int conclusionType, String response);

        void onError(int errorCode);
    }
}
