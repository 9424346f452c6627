package com.dranonix.art.generator.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Ends the abstract editor's loading state once the sketch page has loaded. */
class EditAiAbstractWebViewClient extends WebViewClient {
    private final EditAiAbstractActivity activity;

    EditAiAbstractWebViewClient(EditAiAbstractActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.renderReady();
    }
}
