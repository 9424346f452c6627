/*
 * Fetches the synctime endpoint under apiBaseUrl as plain text through HttpHelper2 and reports it
 * with a status to a DataCallback.
 */
package app.api;

public class ServerTimeSync {

    public static void fetch(final DataCallback<String> callback) {
        String url = ServerConfig.apiBaseUrl + "/token/synctime";

        HttpHelper2.getAsString(url, new HttpHelper2.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    // Reached only for a 2xx answer; HttpHelper2 reports other statuses through
                    // onFailure2.
                    callback.onResult(result, app.api.ResponseBase2.SUCCESS);
                }
            }

            @Override
            public void onFailure2(ResponseBase2 result) {
                if (callback != null) {
                    // On failure the result is null, and the status is whatever HttpHelper2
                    // passed, which there is always ERROR_CONNECT.
                    callback.onResult(null, result);
                }
            }
        });
    }
}
