/*
 * Shows a framed full-screen preview of either a p5.js template in a WebView or a saved project
 * drawn by CodeRenderer on a SurfaceView, with a watermark layer for non-VIP users. onCreate reads
 * the template, fromType and project id from the intent, finishes when neither a template nor a
 * project is found, and sizes the canvas area, frame and preview container from the screen size.
 * After layout it posts loadPreview with ratio 1. fromType 102 takes the WebView path and any
 * other value takes the renderer path, which reads project. The watermark follows VIP state,
 * refreshed by EventBus events.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.activity.vip.VipLauncher;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.billing.VipManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.databinding.EditPreviewBinding;
import event.EmptyMarkerV;
import com.dranonix.art.generator.manager.ExportManager;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.render.code.CodeRenderer;
import com.dranonix.art.generator.utils.CanvasSize;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.JSInterface;
import shared.app.common.util.AppUtils;
import shared.tools.common.util.ImageFileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditPreviewActivity extends AppCompatActivity {

    EditPreviewBinding binding;

    private WebView webView;
    private P5JSTemplate template;
    private GenerativeProject project;
    private CodeRenderer renderer;

    /**
     * -1 when the intent has no extra; it chooses both the preview path and the save screen's
     * extras.
     */
    private int fromType = -1;
    private boolean showSaveButton;
    /**
     * Size of the rect computed for previewContainer in onCreate, used as the WebView's size.
     */
    private int previewWidth, previewHeight;

    /**
     * Hides the loading overlay; INVISIBLE keeps its layout space.
     */
    static void hideSplash(EditPreviewActivity activity) {
        activity.binding.loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * A non-VIP user is sent to the VIP screen and the watermark stays; a VIP user gets the
     * watermark hidden.
     */
    private void handleVipAction() {
        if (!VipManager.isVip()) {
            VipLauncher.start(this, 7);
            return;
        }
        binding.watermarkLayer.setVisibility(View.INVISIBLE);
    }

    /**
     * fromType 102 passes the template and 103 passes the project id; any other value opens
     * nothing.
     */
    private void openSaveScreen() {
        Intent intent = new Intent(this, GenerativeSaveActivity.class);
        if (fromType == 102) {
            intent.putExtra("INPUT_FROM_TYPE", 4);
            intent.putExtra("p5JSTemplate", template);
        } else if (fromType == 103) {
            intent.putExtra("INPUT_FROM_TYPE", 6);
            intent.putExtra("INPUT_PROJECT_ID", project.projectID);
        } else {
            return;
        }
        startActivity(intent);
    }

    private void updateVipOverlay() {
        if (VipManager.isVip()) {
            binding.watermarkLayer.setVisibility(View.INVISIBLE);
        } else {
            binding.watermarkLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the preview for the current fromType and sizes the watermark layer to selectRatio
     * fitted in canvasArea. It does nothing once the activity is closing.
     */
    public void loadPreview(float selectRatio) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (fromType == 102) {
            binding.loadingView.setVisibility(View.VISIBLE);
            Animation am = AnimationUtils.loadAnimation(this, R.anim.loading);
            AppUtils.setupAnimation(am);
            binding.ivLoading.startAnimation(am);
            webView = ExportManager.createWebView(template, previewWidth, previewHeight, binding.previewContainer);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // A white view added over the WebView and handed to both the thumbnail callback and
            // the WebView client.
            View cover = new View(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            cover.setBackgroundColor(0xFFFFFFFF);
            binding.previewContainer.addView(cover, params);
            // Starts at 100% zoom with viewport and overview mode on, matching the editor's
            // WebView setup.
            webView.setInitialScale(100);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setOnTouchListener(new PreviewTouchListener(this));
            webView.addJavascriptInterface(new JSInterface(new PreviewThumbCallback(this, cover)), "saveThumbDataManager");
            webView.setWebViewClient(new PreviewWebViewClient(this, cover));
        } else {
            // The save button's visibility comes from INPUT_SHOW_SAVE_BTN, which defaults to true,
            // and is applied only on this path.
            binding.ivSave.setVisibility(showSaveButton ? View.VISIBLE : View.INVISIBLE);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            SurfaceView surfaceView = new SurfaceView(this);
            binding.previewContainer.addView(surfaceView, params);
            renderer = new CodeRenderer(surfaceView);
            renderer.init();
            // The renderer gets project.clone() rather than the instance held by
            // GenerativeProjectManager.
            renderer.setProject(project.clone());
        }

        CanvasSize canvasSize = CanvasSize.fitCenter(binding.canvasArea.getWidth(), binding.canvasArea.getHeight(), selectRatio);
        ViewGroup.LayoutParams lp = binding.watermarkLayer.getLayoutParams();
        lp.width = (int) (canvasSize.width);
        lp.height = (int) (canvasSize.height);
        binding.watermarkLayer.setLayoutParams(lp);

        updateVipOverlay();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = EditPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        template = (P5JSTemplate) intent.getSerializableExtra("p5JSTemplate");
        fromType = intent.getIntExtra("fromType", -1);
        this.showSaveButton = intent.getBooleanExtra("INPUT_SHOW_SAVE_BTN", true);
        String projectID = intent.getStringExtra("INPUT_PROJECT_ID");
        this.project = GenerativeProjectManager.getInstance().getProject(projectID);
        if (template == null && project == null) {
            finish();
            return;
        }
        // Finds the largest square in the screen minus the status bar and 74dp. For a 1080x2340
        // screen with an 80px status bar and 74dp of 222px, maxHeight is 2038 and parentRatio is
        // about 0.53, below 1, so the canvas is 1080x1080.
        int maxWidth = DensityUtils.getScreenWidthCached();
        int maxHeight = DensityUtils.getScreenHeight() - DensityUtils.getStatusBarHeight() - DensityUtils.dp2px(74);
        float parentRatio = maxWidth / (float) (maxHeight);
        float ratioPreference = 1;
        int canvasWidth = maxWidth;
        int canvasHeight = (int) (maxWidth / ratioPreference);
        if (parentRatio > ratioPreference) {
            canvasHeight = maxHeight;
            canvasWidth = (int) (canvasHeight * ratioPreference);
        }
        ViewGroup.LayoutParams params = binding.canvasArea.getLayoutParams();
        params.width = canvasWidth;
        params.height = canvasHeight;

        // frameContainer is placed at the rect ImageFileUtils returns for the canvas size, and
        // previewContainer at the rect computed from the frame's size.
        Rect previewRoundRect = ImageFileUtils.getPreviewRoundRect(canvasWidth, canvasHeight);
        ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) binding.frameContainer.getLayoutParams();
        clp.topMargin = previewRoundRect.top;
        clp.leftMargin = previewRoundRect.left;
        clp.width = previewRoundRect.width();
        clp.height = previewRoundRect.height();
        binding.frameContainer.setLayoutParams(clp);

        Rect previewRect = ImageFileUtils.getPreviewRect(previewRoundRect.width(), previewRoundRect.height());
        previewWidth = previewRect.width();
        previewHeight = previewRect.height();
        ViewGroup.MarginLayoutParams alp = (ViewGroup.MarginLayoutParams) binding.previewContainer.getLayoutParams();
        alp.topMargin = previewRect.top;
        alp.leftMargin = previewRect.left;
        alp.width = previewRect.width();
        alp.height = previewRect.height();
        binding.previewContainer.setLayoutParams(alp);

        Glide.with(this).load(R.drawable.preview_def_bg).into(binding.ivBackground);
        Glide.with(this).load(R.drawable.preview_def_frame).into(binding.ivFrame);

        // Posted so canvasArea has its measured size when loadPreview fits the watermark into it.
        binding.getRoot().post(() -> loadPreview(1));

        binding.ivBack.setOnClickListener(v -> finish());

        binding.ivSave.setOnClickListener(v -> openSaveScreen());

        binding.ivWatermark.setOnClickListener(v -> handleVipAction());
        binding.btnRemoveWatermark.setOnClickListener(v -> handleVipAction());
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, releases the renderer if it was created, and clears the
        // shared ExportManager state.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (renderer != null) {
            renderer.release();
        }
        ExportManager.getInstance().clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // webView stays null on the renderer path, so it is checked before pausing and resuming.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Runs on the main thread when an EmptyMarkerV event is posted, so the watermark is updated
     * after the VIP state changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVipState(EmptyMarkerV event) {
        updateVipOverlay();
    }
}
