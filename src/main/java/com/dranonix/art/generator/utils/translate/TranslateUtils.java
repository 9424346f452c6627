package com.dranonix.art.generator.utils.translate;

import com.dranonix.art.generator.callback.ResultCallback;

import app.api.ApiRequests;

/** Prompt translation through the server's translate call; the callback gets null when it fails. */
public class TranslateUtils {

    public static void translate(String text, ResultCallback<String> callback) {
        ApiRequests.translateText(text, (response, base) ->
                callback.onResult(response != null && base != null && base.isSuccessful() ? response.translateResult : null));
    }
}
