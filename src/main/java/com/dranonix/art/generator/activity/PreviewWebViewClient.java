package com.dranonix.art.generator.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps a sketch preview's page inside its WebView; once the page has loaded, the cover laid over
 * the WebView while it loads (when one was given) is taken away.
 */
class PreviewWebViewClient extends WebViewClient {
    private final Activity activity;
    private final View cover;

    PreviewWebViewClient(Activity activity) {
        this(activity, null);
    }

    PreviewWebViewClient(Activity activity, View cover) {
        this.activity = activity;
        this.cover = cover;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (cover != null && !activity.isFinishing() && cover.getParent() instanceof ViewGroup) {
            ((ViewGroup) cover.getParent()).removeView(cover);
        }
    }
}
