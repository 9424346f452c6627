/*
 * Shows a freshly generated artwork and lets the user leave, edit, save or regenerate it, in one
 * of two modes chosen from the launching intent. With a P5JSTemplate extra, it renders the
 * template as HTML in a WebView and exposes a JSInterface named saveThumbDataManager to the page.
 * Otherwise it takes the current project from AiCreateManager and draws it live with a
 * CodeRenderer on a SurfaceView. Both previews are built only after the container is laid out, as
 * a square fitted to its shorter side. Leaving or saving first stores a thumbnail, then finishes
 * or moves on to the save or edit screen, while VIP hints are refreshed on resume and on
 * EmptyMarkerV events.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dranonix.art.generator.activity.generativeArt.GenerativeEditActivity;
import com.dranonix.art.generator.activity.vip.VipLauncher;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.databinding.ActivityArtWorkPreviewBinding;
import com.dranonix.art.generator.dialog.LoadingDialog;
import event.EmptyMarkerV;
import com.dranonix.art.generator.manager.AiAbstractDraftManager;
import com.dranonix.art.generator.manager.AiCreateManager;
import com.dranonix.art.generator.manager.ExportManager;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.render.code.CodeRenderer;
import com.dranonix.art.generator.utils.JSInterface;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.billing.VipManager;

import shared.app.common.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtWorkPreviewActivity extends BaseDialogActivity {
    private ActivityArtWorkPreviewBinding binding;
    private P5JSTemplate template;

    private WebView webView;
    private int previewWidth, previewHeight;
    /**
     * Set when back is pressed in template mode; jumpToSave then only closes the screen after the
     * draft is written, instead of opening the save screen.
     */
    private boolean finishOnThumbReady;

    /**
     * 0 selects the WebView template preview and 1 the live CodeRenderer preview; onCreate sets
     * it, and back, edit and save all branch on it.
     */
    private int mode = 0;//0:AI，1:可交互
    private GenerativeProject project;
    private CodeRenderer sketchRenderer;
    /**
     * Must equal the projectID of AiCreateManager's current project for mode 1 to start; otherwise
     * onCreate finishes at once.
     */
    private String generateProjectId;

    /**
     * True when the flow began at the splash screen: back simply finishes without saving anything,
     * and the normal controls give way to the dream-edit button.
     */
    private boolean fromSplash;

    @Override
    public void onBackPressed() {
        if(fromSplash) {
            finish();
            return;
        }

        // In template mode, back does not leave yet. It asks the page for its thumbnail and sets
        // finishOnThumbReady, so jumpToSave closes the screen once the draft exists; the loading
        // dialog is shown meanwhile.
        if(mode == 0 && template != null) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            webView.evaluateJavascript("javascript:saveThumbPicData()", value -> Log.e("ArtWorkPreviewActivity", "initView: javascript:saveThumbPicData()"));
            finishOnThumbReady = true;
        } else if(mode == 1) {
            // In mode 1, the project is registered with GenerativeProjectManager, then the current
            // frame is captured off the UI thread and saved with the project before finishing.
            GenerativeProjectManager.getInstance().setProject(project);

            Runnable onFinish = this::finish;

            LoadingDialog _ld = new LoadingDialog(this, "", false);
            _ld.show();

            ThreadUtils.runOnBackground(() -> {
                sketchRenderer.captureBitmap(bitmap -> {
                    if (project != null)
                        project.saveProject(bitmap);

                    runOnUiThread(() -> {
                        // The capture can outlive the screen, so the dismiss and finish are
                        // skipped if the activity is already finishing or destroyed.
                        if (isFinishing() || isDestroyed())
                            return;
                        _ld.dismiss();

                        if (onFinish != null)
                            onFinish.run();
                    });
                });
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityArtWorkPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        EventBus.getDefault().register(this);

        // A template extra selects mode 0; without it, the activity relies on generateProjectId
        // and AiCreateManager instead.
        template = (P5JSTemplate) getIntent().getSerializableExtra("p5JSTemplate");
        generateProjectId = getIntent().getStringExtra("GENERATE_PROJECT_ID");

        fromSplash = getIntent().getBooleanExtra("INPUT_FROM_SPLASH", false);

        if(fromSplash) {
            binding.normalActions.setVisibility(View.INVISIBLE);
            binding.normalOptions.setVisibility(View.INVISIBLE);

            binding.btnDreamEdit.setVisibility(View.VISIBLE);
        }

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading);
        AppUtils.setupAnimation(animation);
        binding.loadingView.startAnimation(animation);

        updateVipViews();

        if(template != null) {
            // Posted so the container has its measured size when initP5jsPreview reads getWidth
            // and getHeight; the lifecycle check covers a finish that happens before the post
            // runs.
            binding.previewContainer.post(() -> {
                if(isFinishing() || isDestroyed())
                    return;
                initP5jsPreview();
            });
            mode = 0;
        } else {
            GenerativeProject curProject = AiCreateManager.getInstance().getCurrentProject();
            // An empty id, no current project, or a mismatched id ends the screen. EventBus is
            // already registered at this point, and onDestroy still unregisters it.
            if(curProject == null || TextUtils.isEmpty(generateProjectId) || !generateProjectId.equals(curProject.projectID)) {
                finish();
                return;
            }

            project = curProject;

            mode = 1;
            // In this class, click handlers are bound only in mode 1, which also hides the loading
            // mask.
            bindClickListeners();

            //加载可交互预览
            binding.previewContainer.post(() -> {
                if(isFinishing() || isDestroyed())
                    return;

                final SurfaceView sv = new SurfaceView(this);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );

                // Fits a square preview to the container's shorter side. A 1080×1500 container
                // gives a ratio of 0.72, so the view is 1080×1080. A 1200×900 container gives a
                // ratio of 1.33, so the height becomes 900 and the width 900.
                previewWidth = binding.previewContainer.getWidth();
                previewHeight = (int) ((float)previewWidth / 1.0f);

                float previewRatio = 1.0f * (float)binding.previewContainer.getWidth() / (float)binding.previewContainer.getHeight();
                if (previewRatio > 1.0f) {
                    previewHeight = binding.previewContainer.getHeight();
                    previewWidth = (int) ((float)previewHeight * 1.0f);
                }

                layoutParams.width = previewWidth;
                layoutParams.height = previewHeight;

                binding.previewContainer.addView(sv, layoutParams);

                sketchRenderer = new CodeRenderer(sv);
                sketchRenderer.init();
                // The renderer gets project.clone(), while the project field itself is what
                // saveProject and onBackPressed store with the captured bitmap.
                sketchRenderer.setProject(project.clone());
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the renderer only if mode 1 created it; the EventBus unregistration pairs with
        // the register call in onCreate.
        super.onDestroy();

        if(sketchRenderer != null) {
            sketchRenderer.release();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView exists only in template mode, so pause and resume are forwarded only once it
        // has been built.
        if(webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(webView != null) {
            webView.onResume();
        }
        // Rechecks VIP and quota on every return, since either may have changed while another
        // screen was on top.
        updateVipViews();
    }

    /**
     * Builds the template preview: a square WebView sized as in mode 1, a JSInterface built around
     * a ThumbnailCallback for this activity, and HTML from ExportManager made for exactly
     * previewWidth by previewHeight.
     */
    final private void initP5jsPreview() {
        //绑定P5JS预览控件
        webView = new WebView(this);
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Uses the same fit as mode 1: the container width as the side, or the container height
        // when the container is wider than tall.
        previewWidth = binding.previewContainer.getWidth();
        previewHeight  = (int) ((float)previewWidth / 1.0f);

        float previewRatio = 1.0f * (float)binding.previewContainer.getWidth() / (float)binding.previewContainer.getHeight();
        if (previewRatio > 1.0f) {
            previewHeight = binding.previewContainer.getHeight();
            previewWidth  = (int) ((float)previewHeight * 1.0f);
        }

        layoutParams.width = previewWidth;
        layoutParams.height = previewHeight;
        binding.previewContainer.addView(webView, layoutParams);

        webView.setBackgroundColor(Color.BLACK);

        JSInterface jsInterface = new JSInterface(new ThumbnailCallback(this));
        webView.addJavascriptInterface(jsInterface, "saveThumbDataManager");
        WebChromeClient wvcc = new WebChromeClient();
        webView.setWebChromeClient(wvcc);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on both for the sketch and for the saveThumbPicData calls made
        // through evaluateJavascript.
        webSettings.setJavaScriptEnabled(true);   //支持js
        webSettings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);  // 缩放至屏幕的大小
        webSettings.setAllowFileAccess(true);

        Log.e("ArtWorkPreviewActivity", "initP5jsPreview: " + template);
        // The sketch is built at the preview's pixel size, so its canvas matches the square view.
        String code = ExportManager.getInstance().buildHtml(template, previewWidth, previewHeight);
        // The HTML is passed as-is with the charset "utf-8"; the asset base URL lets the page load
        // p5.js from file:///android_asset, as ExportManager.createWebView does.
        webView.loadDataWithBaseURL("file:///android_asset/p5js/", code, "text/html", "utf-8", null);
        // PreviewWebViewClient is set after loadDataWithBaseURL, so it also receives the page load events.
        webView.setWebViewClient(new PreviewWebViewClient(ArtWorkPreviewActivity.this));
    }

    /**
     * Hides the loading mask and wires every action button.
     */
    final void bindClickListeners() {
        binding.loadingMask.setVisibility(View.GONE);

        binding.btnBack.setOnClickListener(v -> {
            goBack();
        });

        binding.btnRecreate.setOnClickListener(v -> {
            startCreate();
        });

        binding.btnSave.setOnClickListener(v -> {
            saveProject();
        });

        binding.btnEdit.setOnClickListener(v -> {
            openEditor();
        });

        // Dream edit replaces this screen and passes fromSplash on; onCreate makes this button
        // visible only when fromSplash is set.
        binding.btnDreamEdit.setOnClickListener(v -> {
            Intent intent = new Intent(ArtWorkPreviewActivity.this, DreamEditActivity.class);
            intent.putExtra("INPUT_FROM_SPLASH", fromSplash);
            startActivity(intent);

            finish();
        });
    }

    private void goBack() {
        onBackPressed();
    }

    private void startCreate() {
        // Regenerating needs VIP or a free quota; otherwise the VIP screen opens and this preview
        // stays.
        if (VipManager.isVip() || AiCreateManager.getInstance().hasFreeQuota()) {
            Intent intent = new Intent(ArtWorkPreviewActivity.this, CreateLoadingActivity.class);
            startActivity(intent);
            finish();
        } else {
            VipLauncher.start(ArtWorkPreviewActivity.this, 3);
        }
    }

    private void openEditor() {
        // Template mode opens the abstract editor with the template, and mode 1 registers the
        // project and opens the generative editor by id. Each replaces this screen; any other
        // state falls back to back-press handling.
        if(mode == 0 && template != null) {
            Intent intent = new Intent(this, EditAiAbstractActivity.class);
            intent.putExtra("formRandomCreate", true);
            intent.putExtra("p5JSTemplate", template);
            startActivity(intent);
            finish();
            return;
        }

        if(mode == 1) {
            GenerativeProjectManager.getInstance().setProject(project);
            Intent intent = new Intent(this, GenerativeEditActivity.class);
            intent.putExtra("INPUT_PROJECT_ID", project.projectID);
            intent.putExtra("INPUT_FROM_AI_CREATE", true);
            startActivity(intent);
            finish();
            return;
        }

        onBackPressed();
    }

    private void saveProject() {
        // Template mode only asks the page for its thumbnail. Since finishOnThumbReady is still
        // false here, jumpToSave later opens the save screen rather than closing.
        if(mode == 0) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            webView.evaluateJavascript("javascript:saveThumbPicData()", value -> Log.e("ArtWorkPreviewActivity", "initView: javascript:saveThumbPicData()"));
            return;
        }

        if(mode == 1) {
            // Mirrors mode 1 of onBackPressed: the frame is captured and saved on a background
            // thread, and only then does GenerativeSaveActivity open for the project id, replacing
            // this screen.
            GenerativeProjectManager.getInstance().setProject(project);

            Runnable onSaved = () -> {
                Intent intent = new Intent(this, GenerativeSaveActivity.class);
                intent.putExtra("INPUT_PROJECT_ID", project.projectID);
                intent.putExtra("INPUT_FROM_TYPE", 1);
                intent.putExtra("INPUT_JUMP_TYPE", 1);
                startActivity(intent);
                finish();
            };

            LoadingDialog _ld = new LoadingDialog(this, "", false);
            _ld.show();

            ThreadUtils.runOnBackground(() -> {
                sketchRenderer.captureBitmap(bitmap -> {
                    if (project != null)
                        project.saveProject(bitmap);

                    runOnUiThread(() -> {
                        if (isFinishing() || isDestroyed())
                            return;
                        _ld.dismiss();

                        if (onSaved != null)
                            onSaved.run();
                    });
                });
            });
            return;
        }

        onBackPressed();
    }

    /**
     * The badge and tip show only when the user has neither VIP nor a free quota, which is the
     * case where recreate opens the VIP screen.
     */
    private void updateVipViews() {
        if(VipManager.isVip() || AiCreateManager.getInstance().hasFreeQuota()) {
            binding.vipBadge.setVisibility(View.INVISIBLE);
            binding.vipTip.setVisibility(View.INVISIBLE);
        } else {
            binding.vipBadge.setVisibility(View.VISIBLE);
            binding.vipTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes a draft from the bitmap and the activity's template, then posts jumpToSave to the
     * main thread with zero delay, so navigation runs there whatever thread called this.
     */
    static void handleThumbnail(ArtWorkPreviewActivity activity, Bitmap bitmap) {
        AiAbstractDraftManager.getInstance().createDraft(bitmap, activity.template, true);

        ThreadUtils.postToMainThreadDelayed(() -> {
            activity.jumpToSave();
        }, 0);
    }

    public void jumpToSave() {
        if (isFinishing() || isDestroyed())
            return;

        // A pending back press wins: the draft is already written, so the screen just closes
        // without opening the save screen.
        if(finishOnThumbReady) {
            super.onBackPressed();
            return;
        }

        // Any exception from dismiss is caught and printed, so navigation still proceeds.
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        template.getId();

        // The save screen gets the template with from-type 3, whereas the mode 1 save path sends
        // from-type 1.
        Intent intent = new Intent(this, GenerativeSaveActivity.class);

        intent.putExtra("p5JSTemplate", template);
        intent.putExtra("INPUT_FROM_TYPE", 3);
        intent.putExtra("INPUT_JUMP_TYPE", 1);
        startActivity(intent);

        finish();
    }

    /**
     * Main-thread EventBus handler, active between the register in onCreate and the unregister in
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(EmptyMarkerV event) {
        updateVipViews();
    }
}
