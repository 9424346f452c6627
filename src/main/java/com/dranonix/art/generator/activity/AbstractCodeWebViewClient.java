package com.dranonix.art.generator.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Marks the code editor's page as loaded (onResume restarts animations only then) and ends the loading state. */
class AbstractCodeWebViewClient extends WebViewClient {
    private final EditAiAbstractCodeActivity activity;

    AbstractCodeWebViewClient(EditAiAbstractCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.webViewReady = true;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            EditAiAbstractCodeActivity.closeAnimator(activity);
        }
    }
}
