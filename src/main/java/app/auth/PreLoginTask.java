/*
 * Pre-fetches the phone number on TaskRunner's single background thread. runTask asks the client
 * to prepare the request as "preGetMobile" with code 3, and sends it only if that preparation
 * returns true.
 */
package app.auth;

import android.content.Context;

/** AuthManager.preLogin's step: the pre-fetch of the phone number, checked and sent like LoginTask. */
public class PreLoginTask extends TaskRunner.BaseTask {
    private final AuthClient client;
    private final RequestBuilder request;
    private final String appId;
    private final String appKey;
    private final ResponseCallback callback;

    /**
     * requestBuilder goes to BaseTask, while request is the one that gets prepared and sent.
     */
    public PreLoginTask(AuthClient client, Context context, RequestBuilder requestBuilder, RequestBuilder request,
                        String appId, String appKey, ResponseCallback callback) {
        super(context, requestBuilder);
        this.client = client;
        this.request = request;
        this.appId = appId;
        this.appKey = appKey;
        this.callback = callback;
    }

    @Override
    public void runTask() {
        // A false result means nothing is sent.
        if (client.prepareRequest(request, appId, appKey, "preGetMobile", 3, callback)) {
            client.performRequest(request);
        }
    }
}
