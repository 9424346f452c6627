/*
 * Shows a titled WebView page whose address and title arrive as intent extras. The static helpers
 * pick a page by region and by the language_key string resource, then pass it to launchWeb, which
 * builds the intent. onCreate inflates the layout, reads the extras and configures the WebView, in
 * that order. If either extra is empty the activity finishes at once, and setupViews checks again
 * so that no views are wired up for an activity that is closing.
 */
package com.dranonix.art.generator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.RegionUtils;

import app.ui.binding.LocalHtmlBinding;

public class LocalHtmlActivity extends BaseDialogActivity {


    private LocalHtmlBinding binding;

    private String htmlPath;
    private String title;

    private boolean useUrl;

    /**
     * Picks one of three agreement pages. The CN-region page is checked first; otherwise the
     * choice is a Chinese or a default page, depending on whether language_key resolves to "zh".
     */
    public static void openUserAgreement(Context context) {
        if (RegionUtils.isCnRegion()) {
            launchWeb(context,true,"https://static.cnvendor.example/common/web/agreement_alvibex.html","用户协议");
        }else {
            if ("zh".equals(App.appContext.getString(R.string.language_key))) {
                launchWeb(context,true, "https://www.artvendor.example/agreement_aidrawing_cn.html", "Terms of Use");
            } else {
                launchWeb(context,true, "https://www.globalvendor.example/agreement_alvibex.html", "Terms of Use");
            }
        }
    }

    /**
     * Uses the same region-then-language selection as openUserAgreement, for the privacy policy
     * pages.
     */
    public static void openPrivacyPolicy(Context context) {
        if (RegionUtils.isCnRegion()) {
            launchWeb(context,true,"https://static.cnvendor.example/common/web/privacy_alvibex.html","隐私政策");
        }else {
            if ("zh".equals(App.appContext.getString(R.string.language_key))) {
                launchWeb(context,true, "https://www.artvendor.example/privacy_aidrawing_cn.html", "Privacy Policy");
            } else {
                launchWeb(context,true, "https://www.artvendor.example/privacy_aidrawing.html", "Privacy Policy");
            }
        }
    }

    /**
     * Calling finish here does not stop onCreate, so setupViews still runs afterwards, and its own
     * empty check is what skips the view setup.
     */
    private void readIntentExtras() {
        this.htmlPath = this.getIntent().getStringExtra("INPUT_HTML_PATH");
        this.title = this.getIntent().getStringExtra("INPUT_TITLE");
        this.useUrl = getIntent().getBooleanExtra("USE_URL",false);
        if (TextUtils.isEmpty(this.htmlPath) || TextUtils.isEmpty(this.title)) {
            this.finish();
        }
    }

    private void setupViews() {
        if (TextUtils.isEmpty(this.htmlPath) || TextUtils.isEmpty(this.title)) {
            return;
        }
        binding.ivBtnBack.setOnClickListener((view) -> {
            this.onCloseClicked(view);
        });
        binding.tvTitle.setText(this.title);
        // JavaScript and DOM storage are enabled so that script-driven pages render, and network
        // images are explicitly allowed.
        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);

        // Returning true after loadUrl keeps every followed link inside this WebView instead of
        // handing it to another app.
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                return true;
            }
        });

        // htmlPath goes straight to loadUrl, so callers must pass a URL the WebView can load
        // rather than a bare file path.
        binding.webView.loadUrl(this.htmlPath);
    }

    private void onCloseClicked(View view) {
        this.finish();
    }


    /**
     * Unlike launchWeb, start sends no USE_URL extra, so readIntentExtras falls back to its
     * default of false.
     */
    public static void start(Activity activity, String htmlPath, String title) {
        Intent intent = new Intent(activity, LocalHtmlActivity.class);
        intent.putExtra("INPUT_HTML_PATH", htmlPath);
        intent.putExtra("INPUT_TITLE", title);
        activity.startActivity(intent);
    }


    /**
     * The extra keys written here must match the ones readIntentExtras reads, or the activity
     * finishes immediately.
     */
    public static void launchWeb(Context context, boolean useUrl, String path, String title) {
        Intent intent = new Intent(context, LocalHtmlActivity.class);
        intent.putExtra("INPUT_HTML_PATH", path);
        intent.putExtra("INPUT_TITLE", title);
        intent.putExtra("USE_URL", false);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setupViews touches its views, so inflation and
        // setContentView come first.
        this.binding = LocalHtmlBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        this.readIntentExtras();
        this.setupViews();
    }
}
