/*
 * Requests a token through a signed JSON POST and reports the outcome only through the given
 * callback. It builds six request fields, signs them with an MD5 digest keyed by appId, and sends
 * them with the signature in the body. A ten-digit random value goes in the query string. The
 * request is queued with a short retry policy, and its success or error listener later turns the
 * server's status and msg into a callback result.
 */
package app.auth;

import com.rich.oauth.callback.TokenResultCallback;
import com.rich.oauth.core.RichAuth;
import com.rich.oauth.util.JsonBuildUtil;
import com.rich.oauth.util.MD5Utils;
import com.rich.oauth.util.TimeUtil;

import java.security.SecureRandom;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenFetcher {

    public void requestToken(String appId, String realCellNum, String requestTime, String operatorType, TokenResultCallback callback) {
        // Without a callback, no request is built or sent.
        if (callback == null) return;
        String timeStamp = TimeUtil.getTime();
        // 两个五位随机数拼接，作为请求的random参数
        Random random = new SecureRandom();
        // nextInt(89999) gives 0 to 89998, so each number is 10000 to 99998, always five digits;
        // 12345 and 67890 join to "1234567890".
        int randomNum1 = random.nextInt(89999) + 10000;
        int randomNum2 = random.nextInt(89999) + 10000;
        String randomNumSeed = String.format("%s%s", String.valueOf(randomNum1), String.valueOf(randomNum2));

        // A TreeMap keeps keys sorted, so the digest sees the fields in the same order whatever
        // the put order.
        TreeMap<String, String> map = new TreeMap<>();

        map.put("appId", appId);
        map.put("systemType", "2");
        map.put("timeStamp", timeStamp);
        map.put("serviceType", operatorType);
        map.put("taskId", requestTime);
        map.put("param", realCellNum);
        // The map holds systemType as the string "2", while the JSON body below sends the number
        // 2.
        String sign = MD5Utils.getDigest(map, appId, "utf-8");
        JSONObject rootJson = new JSONObject();
        try {
            rootJson.put("appId", appId);
            rootJson.put("systemType", 2);
            rootJson.put("timeStamp", timeStamp);
            rootJson.put("serviceType", operatorType);
            rootJson.put("taskId", requestTime);
            rootJson.put("param", realCellNum);
            rootJson.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String reqTokenUrl = "https://nvs.im.tencent.cn/v5/rapidauth/querytoken" + "?sdkappid=" + appId + "&random=" + randomNumSeed;

        Request2 reqTokenRequest = new JsonPostRequest(reqTokenUrl,
                rootJson,
                new NetworkCallbacks.SuccessListener() {
                    @Override
                    public void onSuccess(Object response) {
                        JSONObject responseObject = (JSONObject) response;
                        if (responseObject == null) {
                            callback.getTokenFailure(JsonBuildUtil.getJsonString(55556, "token换取token返回的json为null"));
                        } else {
                            int code = responseObject.optInt("status");
                            String msg = responseObject.optString("msg");
                            String token = responseObject.optString("token");
                            // optInt returns 0 when "status" is missing, so such a reply counts as
                            // success, with optString giving an empty token.
                            if (code == 0) {
                                callback.getTokenSuccess(token);
                            } else {
                                callback.getTokenFailure(JsonBuildUtil.getJsonString(code, msg));
                            }
                        }
                    }
                },
                new NetworkCallbacks.ErrorListener() {
                    @Override
                    public void onError(NetworkError error) {
                        NetworkResponse response = error.response;
                        // An error with no response object is reported as a network failure.
                        if (response == null) {
                            callback.getTokenFailure(JsonBuildUtil.getJsonString(81010, "无网络，token换取失败，请打开网络，并稍后进行登录"));
                        } else {
                            // The bytes are decoded with the platform default charset.
                            String responseStr = new String(response.data);
                            try {
                                JSONObject responseObject = new JSONObject(responseStr);
                                int code = responseObject.optInt("status");
                                String msg = responseObject.optString("msg");
                                callback.getTokenFailure(JsonBuildUtil.getJsonString(code, msg));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.getTokenFailure(JsonBuildUtil.getJsonString(55556, "token换取失败，返回的数据不是合法json"));
                            }
                        }
                    }
                });
        // The policy is set before enqueueing so the queue uses it: a 10-second timeout and one
        // retry, with the timeout not growing.
        reqTokenRequest.retryPolicy = new RetryPolicy(10000, 1, 1.0F);
        // The method returns right away, and the callback fires later from a listener.
        RequestQueue.getInstance().add(reqTokenRequest);
    }

}
