/*
 * Shows the final save screen for one piece of generated art and exports it as an image, GIF, MP4
 * or code text, to the gallery or through a share sheet. onCreate reads the intent extras and
 * picks one of three preview paths from INPUT_FROM_TYPE: a WebView for p5 sources (3, 4, 5), a
 * CodeRenderer on a SurfaceView for shader projects (1, 6, 7), or a Glide image for AI dream
 * results (2). The save, share and code buttons branch on that same type, and each export runs on
 * a background thread and comes back to the UI thread to dismiss a LoadingDialog4 and save or
 * share. The watermark view's visibility is the shared switch that decides whether exports get a
 * watermark. It is driven by VIP state and, for dreams, by the watch-ad gate.
 */
package com.dranonix.art.generator.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dranonix.art.generator.activity.vip.VipLauncher;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import callback.ResultCallback;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.databinding.SaveActivityBinding;
import com.dranonix.art.generator.dialog.ExportFormatDialog;
import com.dranonix.art.generator.dialog.ExportSizeDialog;
import com.dranonix.art.generator.dialog.LoadingDialog;
import com.dranonix.art.generator.dialog.LoadingDialog4;
import com.dranonix.art.generator.dialog.RateUsDialog2;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import event.EmptyMarkerV;
import com.dranonix.art.generator.manager.DreamShareManager;
import com.dranonix.art.generator.manager.ClayJadeWatermark;
import com.dranonix.art.generator.manager.ExportManager;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.manager.AdConfig;
import com.dranonix.art.generator.helper.RewardAdHelper;
import com.dranonix.art.generator.render.code.BitmapRenderer;
import com.dranonix.art.generator.render.code.CodeRenderer;
import com.dranonix.art.generator.render.code.FrameRenderer;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.CanvasSize;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.FileUtils;
import com.dranonix.art.generator.utils.JSInterface;
import com.dranonix.art.generator.utils.ShareHelper;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import prefs.PreferencesManager;
import com.dranonix.art.generator.view.RoundedCornerTransform;
import com.dranonix.art.generator.billing.VipManager;
import com.prilaren.vavcomposition.export.ExportConfig;
import com.prilaren.vavcomposition.export.ExportRunner;

import shared.tools.common.util.ImageFileUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most fields are set once in onCreate. webView and player exist only for the preview path the
 * type selects, and the other one stays null.
 */
public class GenerativeSaveActivity extends BaseActivity {
    SaveActivityBinding binding;
    private P5JSTemplate p5Template;
    private AiDreamProject aiDreamProject;
    /**
     * Source type from the intent; it selects the preview path in onCreate and the branch taken by
     * every export and share method.
     */
    int inputFromType;
    private WebView webView;
    GenerativeProject project;
    /**
     * Live shader preview; its render state is passed to still and frame renders, and exportMp4
     * records from it directly.
     */
    CodeRenderer player;
    /**
     * Set by exportMp4 and kept so the progress dialog's cancel callback can stop a running
     * export.
     */
    ExportRunner exporter;
    private int jumpType;
    /**
     * True while a dream draft still needs an ad watched; it hides the watermark and action
     * buttons until revealPreview clears it.
     */
    private boolean blurred = false;

    /**
     * Despite the name, this only positions the popup for type 2. Shader types share a 2000 by
     * 2000 render at once, and web types share a 2000 by 2000 WebView still.
     */
    private void positionShareButton() {
        float midX;
        float midY;
        switch (inputFromType){
            case 1:
            case 7:
            case 6:
                exportWithDialog(2000, 2000, true);
                break;
            case 3:
            case 5:
            case 4:
                exportWebViewImage(2000, 2000, true);
                break;
            case 2:
                // The popup is placed at the share button's window position, found by adding its
                // offset to the parent layouts' positions, then pushed down 49 dp so it opens just
                // below the button.
                midX = binding.actionButtonsLayout.getX() + binding.shareButton.getX();
                midY = binding.bottomPanel.getY() + binding.shareButton.getY() + DensityUtils.dpToPx(49f);
                binding.sharePopupLayout.setX(midX);
                binding.sharePopupLayout.setY(midY);
                binding.sharePopupOverlay.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Builds a share card from the dream image and prompt key on a named background thread, then
     * writes it to the temp cache and opens the share sheet.
     */
    private void shareDream() {
        binding.sharePopupOverlay.setVisibility(View.INVISIBLE);
        final LoadingDialog h = new LoadingDialog(this, "", false);
        h.show();

        String srcPath = aiDreamProject.getSrcPath();
        int ratio = aiDreamProject.ratio;
        String key = aiDreamProject.key;
        // Watermark state is read here on the UI thread, before the background work starts,
        // because it comes from a view's visibility.
        boolean isWatermarkShow = isWatermarkShown();
        ResultCallback<Bitmap> resultCallback = (bitmap) -> {
                    // A null or recycled bitmap means card creation failed; the error toast and
                    // dismiss run in the callback's own thread context.
                    if (bitmap == null || bitmap.isRecycled()){
                        ToastUtils.showToast(getResources().getString(R.string.export_error));
                        h.dismiss();
                    }else {
                        ThreadUtils.runOnBackground(() -> {
                            final String path = AppDirectories.getInstance().getTempCacheDir() + "AI_Generative_Art-" + System.currentTimeMillis() + ".png";
                            FileUtils.saveBitmap(bitmap, path, 100, Bitmap.CompressFormat.PNG);
                            // The media scanner broadcast makes the new PNG visible to gallery
                            // apps; the bitmap is recycled only after it has been written.
                            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + path)));
                            BitmapUtil.recycle(bitmap);
                            runOnUiThread(() -> {
                                // The activity may have closed during the background save, so the
                                // dialog and share sheet are skipped in that case.
                                if (isFinishing() || isDestroyed()){
                                    return;
                                }
                                h.dismiss();
                                openSavedFile(path);
                            });
                        });
                    }
        };
        ThreadUtils.runOnBackgroundNamed("DreamShareManager", () -> DreamShareManager.createShareImage(ratio, srcPath, this, resultCallback, isWatermarkShow, key));
    }

    /**
     * The watermark view's visibility is the single switch every export path reads to decide
     * whether to stamp a watermark.
     */
    final boolean isWatermarkShown() {
        return binding.watermarkView.getVisibility() == View.VISIBLE;
    }

    /**
     * Renders one still of the shader project at the requested size from a clone, so the live
     * preview's project is not touched. Only type 7 passes the editing code, and type 6 sets the
     * AI flag.
     */
    private void renderFrame(int exportWidth, int exportHeight, final ResultCallback<Bitmap> resultCallback) {
        String jsCode = "";
        if (inputFromType == 7) {
            jsCode = GenerativeProjectManager.getInstance().getEditingCode();
        }
        boolean isAI = inputFromType == 6;
        // Read before the render starts so the callback uses the state seen when the export began.
        boolean isWatermarkShown = isWatermarkShown();
        new BitmapRenderer(project.clone(), jsCode, isAI, exportWidth, exportHeight,
                player.getRenderState(), bitmap -> {
            if (isWatermarkShown) {
                resultCallback.accept(ClayJadeWatermark.addWatermark(bitmap, true));
            } else {
                resultCallback.accept(bitmap);
            }
        });
    }

    /**
     * Inner content size from the last resizePreview call; the type 4 WebView is created at
     * exactly this size.
     */
    private int previewWidth;
    private int previewHeight;

    /**
     * Forces the framed preview to a square whose side is the smaller of the two inputs: 1200 by
     * 900 gives 900 by 900. It then lays out two nested inner rectangles inside the frame.
     */
    private void resizePreview(int width, int height) {
        binding.framePreviewLayout.setVisibility(View.VISIBLE);
        if ((1.0f * width / height) > 1.0f) {
            height = (int) (1.0f * height);
            width = height;
        } else {
            width = (int) (1.0f * width);
            height = width;
        }
        ViewGroup.LayoutParams layoutParams = binding.framePreviewLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;

        //校正安全区
        Rect rect = ImageFileUtils.getPreviewRoundRect(width, height);
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) binding.frameInnerLayout.getLayoutParams();
        p.topMargin = rect.top;
        p.leftMargin = rect.left;
        p.width = rect.width();
        p.height = rect.height();
        binding.frameInnerLayout.setLayoutParams(p);
        Rect rect1 = ImageFileUtils.getPreviewRect(rect.width(), rect.height());
        previewWidth = rect1.width();
        previewHeight = rect1.height();
        ViewGroup.MarginLayoutParams p1 = (ViewGroup.MarginLayoutParams) binding.frameContentLayout.getLayoutParams();
        p1.topMargin = rect1.top;
        p1.leftMargin = rect1.left;
        p1.width = rect1.width();
        p1.height = rect1.height();
        binding.frameContentLayout.setLayoutParams(p1);

        Glide.with(this).load(R.drawable.preview_def_bg).into(binding.frameBackgroundImage);
        Glide.with(this).load(R.drawable.preview_def_frame).into(binding.frameImage);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SaveActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        EventBus.getDefault().register(this);

        // All three sources are optional extras; the project is looked up by ID in
        // GenerativeProjectManager and may be null.
        p5Template = (P5JSTemplate) getIntent().getSerializableExtra("p5JSTemplate");
        aiDreamProject = (AiDreamProject) getIntent().getSerializableExtra("aiDreamProject");
        inputFromType = getIntent().getIntExtra("INPUT_FROM_TYPE", 0);
        jumpType = getIntent().getIntExtra("INPUT_JUMP_TYPE", 0);
        String projectId = getIntent().getStringExtra("INPUT_PROJECT_ID");
        project = GenerativeProjectManager.getInstance().getProject(projectId);
        // Dream results hide the options that apply only to code-based art.
        if (inputFromType == 2) {
            binding.nonDreamOptionsLayout.setVisibility(View.GONE);
        }
        // With no template, project or dream there is nothing to show, so the screen closes at
        // once and no button handler is wired beyond the common ones below.
        if (p5Template == null && project == null && aiDreamProject == null) {
            finish();
        } else {
            // Web sources show a spinning loading overlay until the page reports back; its cancel
            // button is handled by CancelLoadingListener.
            if (inputFromType == 3 || inputFromType == 5 || inputFromType == 4) {
                binding.loadingLayout.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading);
                anim.setInterpolator(new LinearInterpolator());
                binding.loadingImage.startAnimation(anim);
                binding.loadingCancelButton.setOnClickListener(new CancelLoadingListener(this));
                // Posted so previewArea has been measured and its width and height are not zero
                // when read.
                binding.previewArea.post(() -> {
                    if (isFinishing() || isDestroyed()){
                        return;
                    }
                    float previewRatio = 1.0f;
                    // This local holds the area's aspect ratio, not a width, and it shadows the
                    // field of the same name. It is compared with a square ratio of 1.
                    float previewWidth = binding.previewArea.getWidth() * 1.0f / binding.previewArea.getHeight();
                    int maxPreviewWidth = binding.previewArea.getWidth();
                    int maxPreviewHeight = (int) (maxPreviewWidth / previewRatio);
                    // A fit of a square inside the area: a 1080 by 1500 area (ratio 0.72) keeps
                    // width 1080 and height 1080, while 1500 by 1080 uses height 1080 and width
                    // 1080.
                    if (previewWidth > previewRatio) {
                        maxPreviewHeight = binding.previewArea.getHeight();
                        maxPreviewWidth = (int) (maxPreviewHeight * previewRatio);
                    }
                    ViewGroup contentRef = binding.webViewContainer;
                    // Type 4 draws into the framed content layout; the other web types use the
                    // plain WebView container.
                    if (this.inputFromType == 4) {
                        contentRef = binding.frameContentLayout;
                    }
                    int progress = 100;
                    if (inputFromType == 3) {
                        webView = ExportManager.createWebView(p5Template, maxPreviewWidth, maxPreviewHeight, contentRef);
                    } else if (inputFromType == 4) {
                        // Type 4 first lays out the square frame, then builds the WebView at the
                        // frame's inner content size stored in the fields.
                        resizePreview(maxPreviewWidth, maxPreviewHeight);
                        webView = ExportManager.createWebView(p5Template, this.previewWidth, this.previewHeight, contentRef);
                    } else if (inputFromType == 5) {
                        String projectId1 = ExportManager.getInstance().getCurrentCode();
                        String path = ExportManager.getInstance().createHtmlFile(projectId1);
                        float width = ExportManager.getInstance().getCanvasWidth(projectId1);
                        // Type 5 sizes the preview to the canvas aspect ratio and sets the initial
                        // zoom to preview width over canvas width as a percentage. For example, a
                        // 2000-wide canvas shown 1000 wide gives a scale of 50.
                        previewRatio = width / ExportManager.getInstance().getCanvasHeight(projectId1);
                        CanvasSize previewSize = CanvasSize.fitCenter(binding.previewArea.getWidth(), binding.previewArea.getHeight(), previewRatio);
                        webView = ExportManager.createWebViewFromHtml(path, (int) previewSize.width, (int) previewSize.height, contentRef);
                        progress = (int) (previewSize.width / width * 100.0f);
                    }
                    // For types 3 and 4 the scale stays 100, and wide viewport with overview mode
                    // lets the page fit the WebView.
                    webView.setInitialScale(progress);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.setOnTouchListener(new PreviewTouchListener(this));
                    // The generated script is kept in the field so exportCode can share it for
                    // types 3 and 4.
                    jsCode = ExportManager.getInstance().buildScript(p5Template, maxPreviewWidth, maxPreviewHeight, 30, false, false);
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    // The page reaches ThumbDataCallback through the JavaScript name
                    // saveThumbDataManager, and PreviewWebViewClient handles page load events.
                    webView.addJavascriptInterface(new JSInterface(new ThumbDataCallback(this)), "saveThumbDataManager");
                    webView.setWebViewClient(new PreviewWebViewClient(this));
                    // The watermark overlay is sized to the same fitted box as the content.
                    adjustPreviewSize(previewRatio);
                });
            }
            else if (inputFromType == 1
                    || inputFromType == 7
                    || inputFromType == 6) {
                // Shader previews use a square box fitted to previewArea, posted for the same
                // measured-size reason as above.
                binding.getRoot().post(() -> {
                    if (isFinishing() || isDestroyed()){
                        return;
                    }
                    CanvasSize previewSize = CanvasSize.fitCenter(binding.previewArea.getWidth(), binding.previewArea.getHeight(), 1);
                    ViewGroup.LayoutParams layoutParams = binding.glslPreviewContainer.getLayoutParams();
                    layoutParams.width = previewSize.wInt();
                    layoutParams.height = previewSize.hInt();
                    binding.glslPreviewContainer.setLayoutParams(layoutParams);
                    binding.glslSurfaceView.setVisibility(View.GONE);
                    SurfaceView surfaceView;
                    // Type 6 draws inside the frame, so a new SurfaceView is added to the frame
                    // content. The other shader types reuse the surface from the layout.
                    if (inputFromType == 6) {
                        resizePreview(previewSize.wInt(), previewSize.hInt());
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        surfaceView = new SurfaceView(this);
                        binding.frameContentLayout.addView(surfaceView, params);
                        player = new CodeRenderer(surfaceView);
                    } else {
                        binding.glslSurfaceView.setVisibility(View.VISIBLE);
                        surfaceView = binding.glslSurfaceView;
                        player = new CodeRenderer(surfaceView);
                    }
                    // init must come before loadProject. The load callback stores the shader
                    // source that exportCode shares for types 1 and 6.
                    player.init();
                    player.loadProject(project.clone(), true, str ->
                            glslCode = str);
                    // Type 7 runs the code being edited on top of the loaded project.
                    if (inputFromType == 7) {
                        player.runScript(GenerativeProjectManager.getInstance().getEditingCode(), null);
                    }
                    adjustPreviewSize(1);
                });
            }
            else {
                // A draft that still needs an ad is shown gated. The flag is set here, before
                // updateVipViews runs below, so the watermark stays hidden.
                AiDreamDraft draft = ProjectManager.getInstance().getDraft(aiDreamProject.id);
                if (draft != null && draft.isNeedWatchAd()) {
                    blurred = true;
                }
                binding.previewArea.post(() -> {
                    if (isFinishing() || isDestroyed()){
                        return;
                    }
                    binding.promptText.setVisibility(View.VISIBLE);
                    // The prompt key is shown in quotes; a long press on it copies the raw key.
                    String dream = "\"" + aiDreamProject.key + "\"";
                    binding.promptText.setText(dream);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.dreamImageView.getLayoutParams();
                    float ratioValue = 1.0f;
                    // Ratio codes: 1 is 9:16, 2 is 16:9, 3 is 4:3, and anything else is square.
                    // These match the export sizes in exportImageByRatio and exportPreview.
                    if (aiDreamProject.ratio == 1) {
                        ratioValue = 9f / 16;
                    }else if (aiDreamProject.ratio == 2){
                        ratioValue = 16f / 9;
                    }else if (aiDreamProject.ratio == 3) {
                        ratioValue = (float) 4 / 3;
                    }

                    float previewRatio = binding.previewArea.getWidth() * 1.0f / binding.previewArea.getHeight();
                    int width = binding.previewArea.getWidth();
                    int height = (int) (width / ratioValue);
                    // Fits the image box into the area. A 1080 by 1500 area (0.72) with ratio 9/16
                    // (0.5625) is limited by height: 1500 tall and 843 wide.
                    if (previewRatio > ratioValue) {
                        height = binding.previewArea.getHeight();
                        width = (int) (height * ratioValue);
                    }
                    layoutParams.width = width;
                    layoutParams.height = height;
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    binding.dreamImageView.setLayoutParams(layoutParams);
                    binding.dreamImageView.setBackgroundColor(Color.BLACK);
                    binding.dreamImageView.setVisibility(View.VISIBLE);
                    // While gated, the image is loaded with an extra bitmap transform under the ad
                    // mask; revealPreview reloads it without one.
                    if (blurred){
                        Glide.with(this).load(aiDreamProject.getSrcPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .apply(RequestOptions.bitmapTransform(new RoundedCornerTransform(this, 30)))
                                .into(binding.dreamImageView);
                    }else {
                        Glide.with(this).load(aiDreamProject.getSrcPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(binding.dreamImageView);
                    }

                    // The ad mask gets the same fitted box as the image so it covers it exactly.
                    CanvasSize previewSize = CanvasSize.fitCenter(binding.previewArea.getWidth(), binding.previewArea.getHeight(), ratioValue);
                    ViewGroup.LayoutParams layoutParams2 = binding.watchAdMask.getLayoutParams();
                    layoutParams2.width = (int) previewSize.width;
                    layoutParams2.height = (int) previewSize.height;
                    binding.watchAdMask.setLayoutParams(layoutParams2);

                    if (blurred){
                        binding.actionButtonsLayout.setVisibility(View.INVISIBLE);
                        binding.secondaryButtonsLayout.setVisibility(View.INVISIBLE);
                        binding.watermarkView.setVisibility(View.INVISIBLE);
                        binding.watermarkCloseButton.setVisibility(View.INVISIBLE);

                        binding.watchAdMask.setVisibility(View.VISIBLE);
                        binding.watchAdButton.setVisibility(View.VISIBLE);
                        binding.watchAdButton.setOnClickListener((View view) -> {
                            // If showAdOrRun returns false the preview is revealed immediately;
                            // otherwise onRewardGranted reveals it after the reward.
                            if (!RewardAdHelper.getInstance().showAdOrRun(binding.watchAdButton, this::onRewardGranted)){
                                revealPreview();
                            }
                        });
                    }

                    adjustPreviewSize(ratioValue);
                });
            }
            // Runs synchronously, before the posted layout code above, so VIP and gate state apply
            // from the first frame.
            updateVipViews();
        }

        binding.backButton.setOnClickListener((View v) -> finish());
        // Opens MainActivity without finishing this screen.
        binding.homeButton.setOnClickListener((View v) -> {
            startActivity(new Intent(this, MainActivity.class));
        });
        binding.saveButton.setOnClickListener((View v) -> exportPreview());
        binding.saveLabel.setOnClickListener((View v) -> exportPreview());
        binding.shareButton.setOnClickListener((View v) -> positionShareButton());
        binding.shareLabel.setOnClickListener((View v) -> positionShareButton());
        binding.exportCodeButton.setOnClickListener((View v) -> exportCode());
        binding.exportCodeLabel.setOnClickListener((View v) -> exportCode());
        // Three controls share the VIP-gated watermark removal.
        binding.removeWatermarkButton.setOnClickListener((View v) -> hideWatermarkForVip());
        binding.removeWatermarkIcon.setOnClickListener((View v) -> hideWatermarkForVip());
        binding.watermarkCloseButton.setOnClickListener((View v) -> hideWatermarkForVip());
        binding.shareImageOption.setOnClickListener((View v) -> exportImageByRatio());
        binding.shareCardOption.setOnClickListener((View v) -> shareDream());
        binding.sharePopupOverlay.setOnClickListener((View v) -> binding.sharePopupOverlay.setVisibility(View.INVISIBLE));
        // Returns false, so the long press is not marked as consumed after the prompt is copied.
        binding.promptText.setOnLongClickListener((View v) -> {
            if (aiDreamProject != null){
                ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("Label", aiDreamProject.key));
                ToastUtils.showToast(getString(R.string.Copied));
            }
            return false;
        });
    }

    /**
     * Saves the dream image resized to width by height, to DCIM for a normal save or to the temp
     * cache when shareToGallery is true. The dialog's cancel sets a flag that the background work
     * and the final UI step both check.
     */
    private void saveBitmap(int width, int height, boolean shareToGallery) {
        // A one-element array because the lambdas need a mutable flag that is shared between them.
        final boolean[] cancelled = {false};
        LoadingDialog4 progressDialog = new LoadingDialog4(this, getString(R.string.Exporting));
        progressDialog.setCallback(() -> {
            cancelled[0] = true;
            progressDialog.dismiss();
        });
        progressDialog.show();

        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap tempBitmap = BitmapUtil.decodeSampled(aiDreamProject.getSrcPath(), width, height);
                boolean saved = false;
                // The temp-cache name is built with a second timestamp call, so the two paths can
                // differ in their time part.
                String path = AppDirectories.getInstance().getDcimDir() + "AI_Generative_Art" + "-" + System.currentTimeMillis() + ".png";
                if (shareToGallery) {
                    String fileName = "AI_Generative_Art-" + System.currentTimeMillis() + ".png";
                    path = AppDirectories.getInstance().getTempCacheDir() + fileName;
                }
                if (tempBitmap != null && !tempBitmap.isRecycled()) {
                    // crop the center of the source to the target aspect ratio
                    int srcWidth = tempBitmap.getWidth();
                    int srcHeight = tempBitmap.getHeight();
                    float targetRatio = (float) width / height;
                    float srcRatio = (float) srcWidth / srcHeight;
                    Bitmap result;
                    // Center crop to the target ratio. A 1024 by 1024 source for 720 by 1280
                    // (0.5625) is wider, so the crop is 576 wide starting at x 224. A taller
                    // source crops height instead, centered on y.
                    if (srcRatio == targetRatio) {
                        result = tempBitmap;
                    } else if (srcRatio > targetRatio) {
                        int cropWidth = (int) (srcHeight * targetRatio);
                        result = Bitmap.createBitmap(tempBitmap, (srcWidth - cropWidth) / 2, 0, cropWidth, srcHeight);
                    } else {
                        int cropHeight = (int) (srcWidth / targetRatio);
                        result = Bitmap.createBitmap(tempBitmap, 0, (srcHeight - cropHeight) / 2, srcWidth, cropHeight);
                    }
                    Bitmap finalResult = BitmapUtil.scale(result, width, height, true);
                    // The decoded source is recycled unless scaling returned that same object.
                    if (finalResult != tempBitmap) {
                        tempBitmap.recycle();
                    }
                    Bitmap b2 = finalResult;
                    if (b2 != null && !b2.isRecycled()) {
                        if (isWatermarkShown()) {
                            b2 = ClayJadeWatermark.addWatermark(b2, true);
                        }
                        // If cancelled, the work stops before writing and nothing is posted back;
                        // the dialog was already dismissed by its cancel callback.
                        if (cancelled[0]){
                            if (b2 != null && !b2.isRecycled()){
                                b2.recycle();
                            }
                            return;
                        }
                        FileUtils.saveBitmap(b2, path, 100, Bitmap.CompressFormat.PNG);
                        sendBroadcast(
                                new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + path)));
                        b2.recycle();
                        saved = true;
                        onExportDone(0);
                    }
                }
                // Copies that the posted lambda can capture, since path and saved are reassigned
                // above.
                String finalPath = path;
                boolean finalSaved = saved;
                ThreadUtils.postToMainThreadDelayed(() -> {
                    if (isFinishing() || isDestroyed()){
                        return;
                    }
                    progressDialog.dismiss();
                    // A cancel that arrives after the file was written deletes it here, so a
                    // cancelled save leaves no file.
                    if (cancelled[0]){
                        app.files.FileUtils.deleteFilePath(finalPath);
                        return;
                    }
                    // A failed decode or scale leaves saved false and shows the export error.
                    if (!finalSaved) {
                        ToastUtils.showToast(getResources().getString(R.string.export_error));
                        return;
                    }
                    if (shareToGallery) {
                        openSavedFile(finalPath);
                    } else {
                        showSaveSuccess();
                    }
                }, 0L);
            }
        });
    }

    /**
     * Exports a still from the WebView sources. The preview WebView is paused during export and
     * resumed when the export returns, whatever the outcome.
     */
    final void exportWebViewImage(final int width, final int height, boolean share) {
        if (webView != null) {
            webView.onPause();
        }

        boolean isWatermarkShown = isWatermarkShown();
        ResultCallback<String> resultCallback = (path) -> {
                    if (!TextUtils.isEmpty(path)) {
                        if (share) {
                            new ShareHelper(this)
                                    .shareFile(path, false, "image/*", null, "", new WebImageShareListener(this));
                        } else {
                            showSaveSuccess();
                        }
                    }
                    if (webView != null) {
                        webView.onResume();
                    }
                };

        // Type 5 first builds export code and an HTML file for the current project; types 3 and 4
        // export the template directly and differ only in the boolean flag before
        // isWatermarkShown. Other types export nothing, so the callback never runs and the WebView
        // stays paused.
        switch (inputFromType){
            case 3:
                ExportManager.exportWebImage(this, p5Template, width, height, binding.exportContainer, false, isWatermarkShown, share, resultCallback);
                break;
            case 5:
                String projectId = ExportManager.getInstance().getCurrentCode();
                String localId = ExportManager.getInstance().buildExportCode(projectId, 0, p5Template.exportImageFrameIndex, false);
                String p5Path = ExportManager.getInstance().createHtmlFile(localId);
                ExportManager.exportWebImageFromHtml(this, p5Path, width, height, binding.exportContainer, false, isWatermarkShown,
                        share, resultCallback);
                break;
            case 4:
                ExportManager.exportWebImage(this, p5Template, width, height, binding.exportContainer, true, isWatermarkShown, share, resultCallback);
                break;
            default:
                break;
        }
    }

    /**
     * The save counter is read, incremented and written back on every success. A pending rate
     * prompt shows on the 1st, 3rd and 5th saves only.
     */
    final void showSaveSuccess() {
        ToastUtils.showToast(getResources().getString(R.string.export_success));
        int saveCount = PreferencesManager.getInstance().getDefaultStore().getInt("SP_SAVE_COUNT", 0) + 1;
        if (UserPreferenceHelper.isRatePopupPending() && (saveCount == 1 || saveCount == 3 || saveCount == 5)) {
            new RateUsDialog2(this).show();
        }
        PreferencesManager.getInstance().getDefaultStore().putInt2("SP_SAVE_COUNT", saveCount);
    }

    private String glslCode;
    private String jsCode;

    final void onExportDone(final int type) {
        switch (inputFromType){
            case 2:
                break;
        }
    }

    /**
     * Returns silently on an empty path. Otherwise it opens the share sheet on the main thread
     * after a hop through the background pool, with ShareCompleteListener told when sharing
     * finishes.
     */
    private void openSavedFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ThreadUtils.runOnBackground(() -> {
            ThreadUtils.postToMainThread(() -> {
                new ShareHelper(GenerativeSaveActivity.this)
                        .shareFile(path, false, "image/*", null, "", new ShareCompleteListener(GenerativeSaveActivity.this));
            });
        });
    }

    /**
     * Finishes a shader still export. On cancel it only recycles and dismisses on the UI thread;
     * otherwise it writes a PNG, notifies the media scanner and recycles the bitmap, then shares
     * or reports success.
     */
    public void saveRenderedBitmap(boolean[] cancelled, LoadingDialog4 progressDialog, boolean shareToGallery, Bitmap bitmap) {
        if (cancelled[0]){
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()){
                    return;
                }
                BitmapUtil.recycle(bitmap);
                progressDialog.dismiss();
            });
            return;
        }
        String path;
        // DCIM is the default for a gallery save; sharing writes to the temp cache instead.
        path = AppDirectories.getInstance().getDcimDir() + "AI_Generative_Art-" + System.currentTimeMillis() + ".png";
        if (shareToGallery) {
            path = AppDirectories.getInstance().getTempCacheDir() + "AI_Generative_Art-" + System.currentTimeMillis() + ".png";
        }

        BitmapUtil.saveBitmap(bitmap, path, 100);
        sendBroadcast(
                new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + path)));
        BitmapUtil.recycle(bitmap);
        String finalPath = path;
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()){
                return;
            }
            progressDialog.dismiss();
            if (shareToGallery) {
                openSavedFile(finalPath);
            } else {
                showSaveSuccess();
            }
        });
    }

    /**
     * Hides the web loading overlay and its cancel button together.
     */
    static void hideLoading(GenerativeSaveActivity a) {
        a.binding.loadingLayout.setVisibility(View.INVISIBLE);
        a.binding.loadingCancelButton.setVisibility(View.GONE);
    }

    /**
     * Animated web export using the ExportManager GIF calls. It pauses the preview WebView during
     * the export and resumes it in the callback.
     */
    static void exportHtmlFrame(GenerativeSaveActivity a, final int width, final int height) {
        WebView webView = a.webView;
        if (webView != null) {
            webView.onPause();
        }
        boolean isWatermarkShown = a.isWatermarkShown();
        ResultCallback<String> resultCallback = (path) -> {
                    if (!TextUtils.isEmpty(path)) {
                        a.showSaveSuccess();
                    }
                    if (a.webView != null) {
                        a.webView.onResume();
                    }
                };

        switch (a.inputFromType){
            case 3:
                ExportManager.exportWebGif(a, a.p5Template, width, height, a.binding.exportContainer, false, isWatermarkShown, resultCallback);
                break;
            case 5:
                String projectId1 = ExportManager.getInstance().getCurrentCode();
                // For type 5 the frame count comes from getGifFrameCount for the size, and the
                // canvas width divided by height is passed as the first float argument.
                int totalFrames1 = ExportManager.getGifFrameCount(width, height);
                float frameDuration1 = ExportManager.getInstance().getCanvasWidth(projectId1) / ExportManager.getInstance().getCanvasHeight(projectId1);
                String path = ExportManager.getInstance().buildExportCode(projectId1, totalFrames1, a.p5Template.exportImageFrameIndex, true);
                String baseUrl = ExportManager.getInstance().createHtmlFile(path);
                ExportManager.exportWebGifFromHtml(a, frameDuration1, baseUrl, width, height, a.binding.exportContainer, false,
                        isWatermarkShown, resultCallback);
                break;
            case 4:
                ExportManager.exportWebGif(a, a.p5Template, width, height, a.binding.exportContainer, true, isWatermarkShown, resultCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Web video export with the same pause, resume and success flow as exportHtmlFrame, but
     * through the ExportManager video calls.
     */
    static void exportFrames(GenerativeSaveActivity a, final int width, final int height) {
        WebView webView = a.webView;
        if (webView != null) {
            webView.onPause();
        }
        boolean isWatermarkShown = a.isWatermarkShown();
        ResultCallback<String> resultCallback = (path) -> {
                    if (!TextUtils.isEmpty(path)) {
                        a.showSaveSuccess();
                    }
                    if (a.webView != null) {
                        a.webView.onResume();
                    }
                };

        switch (a.inputFromType){
            case 3:
                ExportManager.exportWebVideo(a, a.p5Template, width, height, a.binding.exportContainer, false, isWatermarkShown, resultCallback);
                break;
            case 5:
                String projectId1 = ExportManager.getInstance().getCurrentCode();
                float duration1 = ExportManager.getInstance().getCanvasWidth(projectId1);
                float frameDuration1 = duration1 / ExportManager.getInstance().getCanvasHeight(projectId1);
                // Type 5 builds export code with height times 30 as its count argument and passes
                // canvas width over height, as in the GIF path.
                String path = ExportManager.getInstance().buildExportCode(projectId1, height * 30, a.p5Template.exportImageFrameIndex, true);
                String baseUrl = ExportManager.getInstance().createHtmlFile(path);
                ExportManager.exportWebVideoFromHtml(a, frameDuration1, baseUrl, width, height, a.binding.exportContainer, false,
                        isWatermarkShown, resultCallback);
                break;
            case 4:
                ExportManager.exportWebVideo(a, a.p5Template, width, height, a.binding.exportContainer, true, isWatermarkShown, resultCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Shader GIF export at a preset size: type 0 is 200 square at 15 fps, 1 is 300 at 15, and 2 is
     * 512 at 30. The frame total is rate times duration, so type 2 for 3 seconds renders 90
     * frames.
     */
    static void exportGif(GenerativeSaveActivity a, int size_type, int duration) {
        int width = 200;
        int height = 200;
        int frameRate = 15;
        if (1 == size_type) {
            width = 300;
            height = 300;
            frameRate = 15;
        } else if (2 == size_type) {
            width = 512;
            height = 512;
            frameRate = 30;
        }
        LoadingDialog4 progressDialog = new LoadingDialog4(a, a.getString(R.string.Exporting));
        progressDialog.show();
        // Shared with ExportFrameListener, which takes the flag, the path and the dialog for the
        // frames rendered in the background.
        boolean[] cancelled = new boolean[1];
        progressDialog.setCallback(() -> {
            cancelled[0] = true;
            progressDialog.dismiss();
        });
        final int totalFrames = frameRate * duration;
        final String exportPath = AppDirectories.getInstance().getDcimDir() + "AI_Generative_Art-" + System.currentTimeMillis() +".gif";
        int finalWidth = width;
        int finalHeight = height;
        int finalFrameRate = frameRate;
        ThreadUtils.runOnBackground(() -> {
            String gLProgram = "";
            if (a.inputFromType == 7) {
                gLProgram = GenerativeProjectManager.getInstance().getEditingCode();
            }
            boolean isAI = a.inputFromType == 6;
            // Unlike renderFrame, this passes the live project rather than a clone.
            new FrameRenderer(a.project, gLProgram, isAI, finalWidth, finalHeight, totalFrames, a.player.getRenderState(), new ExportFrameListener(a, cancelled, exportPath, finalFrameRate, finalWidth, finalHeight, progressDialog));
        });
    }

    /**
     * Non-VIP users are sent to the VIP screen with code 6 instead. Shader types share glslCode or
     * the editing code, and web types share jsCode or the current code.
     */
    private void exportCode() {
        if (!VipManager.isVip()) {
            VipLauncher.start(this, 6);
            return;
        }
        // Types with no case, such as 2, keep a timestamped .txt name and empty content.
        String fileName = System.currentTimeMillis() + ".txt";
        String content = "";
        switch (inputFromType){
            case 1:
            case 6:
                fileName = "exportCode.glsl.txt";
                content = glslCode;
                break;
            case 7:
                fileName = "exportCode.glsl.txt";
                content = GenerativeProjectManager.getInstance().getEditingCode();
                break;
            case 3:
            case 4:
                content = jsCode;
                fileName = "exportCode.js.txt";
                break;
            case 5:
                fileName = "exportCode.js.txt";
                content = ExportManager.getInstance().getCurrentCode();
                break;
            default:
                break;
        }
        String finalContent = content;
        String finalFileName = fileName;
        ThreadUtils.runOnBackground(() -> {
            String codePath;
            codePath = AppDirectories.getInstance().getTempCacheDir() + finalFileName;
            app.files.FileUtils.writeString(finalContent, codePath);
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()){
                    return;
                }
                // Sharing happens on the UI thread after the text file is written in the
                // background.
                new ShareHelper(this).shareFile(codePath, false, "text/plain", null, "", null);
            });
        });
    }

    /**
     * Share sizes by dream ratio: 720 by 1280, 1280 by 720, 1024 by 768, or 1024 by 1024 by
     * default. The image goes to the temp cache and is then shared, and the popup closes right
     * away.
     */
    private void exportImageByRatio(){
        int width;
        int height;
        if (aiDreamProject != null) {
            if (aiDreamProject.ratio == 1) {
                width = 720;
                height = 1280;
            } else if (aiDreamProject.ratio == 2) {
                width = 1280;
                height = 720;
            } else if (aiDreamProject.ratio == 3) {
                width = 1024;
                height = 768;
            } else {
                width = 1024;
                height = 1024;
            }
        } else {
            width = 1024;
            height = 1024;
        }
        saveBitmap(width, height, true);
        binding.sharePopupOverlay.setVisibility(View.INVISIBLE);
    }

    /**
     * Records the live shader player to an MP4 in DCIM. The empty file is created first, and an
     * IOException shows an error toast and returns before any dialog opens.
     */
    static void exportMp4(final GenerativeSaveActivity a, final int width, int duration_type) {
        int duration = duration_type;
        String exportPath = AppDirectories.getInstance().getDcimDir() + "AI_Generative_Art-" + System.currentTimeMillis() +".mp4";
        ExportConfig runnerConfig;
        try {
            app.files.FileUtils.ensureFilePath(exportPath).createNewFile();
            // The height comes from the player's aspect ratio at the given width, and
            // duration_type is multiplied by one million, so 5 becomes 5000000.
            runnerConfig = ExportConfig.ExportConfigFactory.create(width,
                    (float) a.player.width / a.player.height,
                    exportPath, false, "", "", duration * 1000 * 1000, 30, false);
        } catch (IOException e) {
            ToastUtils.showToast(a.getResources().getString(R.string.export_error));
            e.printStackTrace();
            return;
        }
        a.exporter = new ExportRunner(a.player);
        a.exporter.setListeners(new ExportStartListener(a), new ExportErrorListener(a));
        LoadingDialog4 progressDialog = new LoadingDialog4(a, a.getString(R.string.Exporting));
        progressDialog.show();
        // Cancel stops the runner only when it has not finished, then always closes the dialog.
        progressDialog.setCallback(() -> {
            // stop an export that is still running
            if (!a.exporter.isFinished()) {
                a.exporter.cancel();
            }
            progressDialog.dismiss();
        });
        a.exporter.start(runnerConfig, new ExportProgressListener(a, progressDialog));
    }

    /**
     * Code 8 opens the VIP screen for non-VIP users; for VIP users the watermark is hidden, so
     * later exports skip it.
     */
    private void hideWatermarkForVip() {
        if (!VipManager.isVip()) {
            VipLauncher.start(this, 8);
            return;
        }
        binding.watermarkView.setVisibility(View.INVISIBLE);
    }

    /**
     * Type 2 saves to DCIM at the ratio size. Types 1, 3, 4 and 6 open a format dialog, and types
     * 5 and 7 open a size dialog.
     */
    private void exportPreview() {
        switch (inputFromType){
            case 2:
                int width;
                int height;
                if (aiDreamProject != null) {
                    if (aiDreamProject.ratio == 1) {
                        width = 720;
                        height = 1280;
                    } else if (aiDreamProject.ratio == 2) {
                        width = 1280;
                        height = 720;
                    } else if (aiDreamProject.ratio == 3) {
                        width = 1024;
                        height = 768;
                    } else {
                        width = 1024;
                        height = 1024;
                    }
                } else {
                    width = 1024;
                    height = 1024;
                }
                saveBitmap(width, height, false);
                break;
            case 3:
            case 4:
            case 1:
            case 6:
                // The PNG option applies only to non-animated p5 templates.
                boolean isPng = (inputFromType == 3 || inputFromType == 4)
                        && !p5Template.animated;
                ExportFormatDialog exportFormatDialog = new ExportFormatDialog(this, isPng);
                exportFormatDialog.show();
                exportFormatDialog.setOnFormatSelectedListener(new FormatSelectListener(this));
                break;
            case 5:
            case 7:
                isPng = inputFromType == 5 && !p5Template.animated;
                // The size dialog starts from CanvasSize.fitCenter in a 1080 by 1080 box. Type 5
                // uses the canvas width over height, and type 7 keeps ratio 1.
                float w = 1080, h = 1080;
                if (inputFromType == 5) {
                    String projectId1 = ExportManager.getInstance().getCurrentCode();
                    w = ExportManager.getInstance().getCanvasWidth(projectId1);
                    h = ExportManager.getInstance().getCanvasHeight(projectId1);
                }
                CanvasSize imageSize = CanvasSize.fitCenter(1080f, 1080f, w / h);
                ExportSizeDialog dialog = new ExportSizeDialog(this, isPng);
                dialog.setSize((int) imageSize.width, (int) imageSize.height);
                dialog.setOnSizeSelectedListener(new SizeSelectListener(this));
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Rendering starts on a background thread; the bitmap goes to saveRenderedBitmap with the
     * cancel flag the dialog sets.
     */
    final void exportWithDialog(int exportWidth, int exportHeight, boolean shareToGallery) {
        LoadingDialog4 progressDialog = new LoadingDialog4(this, getString(R.string.Exporting));
        progressDialog.show();
        boolean[] cancelled = new boolean[1];
        progressDialog.setCallback(() -> {
            cancelled[0] = true;
            progressDialog.dismiss();
        });
        ThreadUtils.runOnBackground(() -> this.renderFrame(exportWidth, exportHeight, (Bitmap bitmap) -> saveRenderedBitmap(cancelled, progressDialog, shareToGallery, bitmap)));
    }

    /**
     * Keeps the watermark overlay the same size as the fitted preview content, so it lines up for
     * any aspect ratio.
     */
    private void adjustPreviewSize(float ratio){
        CanvasSize imageSize = CanvasSize.fitCenter(binding.previewArea.getWidth(), binding.previewArea.getHeight(), ratio);
        ViewGroup.LayoutParams layoutParams = binding.watermarkView.getLayoutParams();
        layoutParams.width = (int) imageSize.width;
        layoutParams.height = (int) imageSize.height;
        binding.watermarkView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Releases the shader player's resources; it is null for web and dream previews.
            player.release();
        }
        // Pairs with the register in onCreate, so VIP events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the web preview with the activity; export methods pause and resume it as well.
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

        // Rechecked on each resume because the banner setting may have changed while away.
        updateBannerHeight();
    }

    /**
     * Any EmptyMarkerV event, delivered on the main thread, refreshes the VIP views and the banner
     * space.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVipState(EmptyMarkerV event) {
        updateVipViews();
        updateBannerHeight();
    }

    public void onRewardGranted(){
        // Posted so revealPreview always runs on the main thread, whatever thread delivers the
        // reward.
        ThreadUtils.postToMainThreadDelayed(this::revealPreview, 0L);
    }

    /**
     * Lifts the ad gate: it restores the buttons, shows the watermark only for non-VIP users,
     * hides the mask and reloads the image without a transform.
     */
    private void revealPreview(){
        if (isDestroyed() || isFinishing()){
            return;
        }

        blurred = false;
        binding.actionButtonsLayout.setVisibility(View.VISIBLE);
        binding.secondaryButtonsLayout.setVisibility(View.VISIBLE);
        if (!VipManager.isVip()) {
            binding.watermarkView.setVisibility(View.VISIBLE);
            binding.watermarkCloseButton.setVisibility(View.VISIBLE);
        }

        binding.watchAdMask.setVisibility(View.INVISIBLE);
        binding.watchAdButton.setVisibility(View.INVISIBLE);

        Glide.with(this).load(aiDreamProject.getSrcPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(binding.dreamImageView);

        // Persists needWatchAd as false on a background thread, so the onCreate check skips the
        // gate next time.
        ThreadUtils.runOnBackground(() -> {
            AiDreamDraft aiDreamDraft = ProjectManager.getInstance().getDraft(aiDreamProject.id);
            if (aiDreamDraft != null) {
                aiDreamDraft.needWatchAd = false;
                ProjectManager.getInstance().updateDraft(aiDreamDraft);
            }
        });
    }

    /**
     * VIP hides the badge, the close button and the watermark. Non-VIP users see the watermark
     * only while the preview is not gated.
     */
    private void updateVipViews() {
        boolean isVip = VipManager.isVip();
        if (isVip) {
            binding.vipBadge.setVisibility(View.INVISIBLE);
            binding.watermarkCloseButton.setVisibility(View.INVISIBLE);
            binding.watermarkView.setVisibility(View.INVISIBLE);
        } else {
            binding.vipBadge.setVisibility(View.VISIBLE);
            binding.watermarkCloseButton.setVisibility(View.VISIBLE);
            if (!blurred){
                binding.watermarkView.setVisibility(View.VISIBLE);
            }else {
                binding.watermarkView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A disabled banner collapses the container to zero height instead of hiding it; an enabled
     * one wraps its content.
     */
    private void updateBannerHeight(){
        ViewGroup.LayoutParams layoutParams = binding.bannerContainer.getLayoutParams();
        if (AdConfig.Settings.getInstance().isBannerEnabled()){
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else {
            layoutParams.height = 0;
        }
        binding.bannerContainer.setLayoutParams(layoutParams);
    }
}
