/*
 * Stand-in for the client of Baidu's translate API (an outside paid service reached with the
 * app's own key, which can't be had here). It translates nothing: every request answers an empty
 * result list, as the client does when the service gives no translation, and callers fall back
 * to the untranslated text.
 */
package translation;

import java.util.Collections;
import java.util.List;

import callback.ProgressCallback;

public final class TransApi {

    private TransApi() {
    }

    public static void translate(String query, String from, String to, ProgressCallback<List<String>> callback) {
        callback.onResult(Collections.emptyList());
    }
}
