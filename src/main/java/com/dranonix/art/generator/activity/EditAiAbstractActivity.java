/*
 * Hosts an editor that renders a p5.js template in a WebView and lets the user change its
 * parameters, colours and seed with undo and redo. onCreate shows the loading overlay and runs
 * checkNetworkAndInit on a background thread; that method loads the template through initData,
 * then posts initView to the main thread, which sizes a square canvas and loads the generated
 * HTML. Each edit clones the template as a before-snapshot, records an AiAbstractEditBaseOp in the
 * shared EditHistoryManager, and rebuilds the page through refreshCanvas. Saving asks the page to
 * run saveThumbPicData; saveThumbnail writes or creates the draft from a bitmap, and renderReady
 * then finishes or opens the naming screen, depending on which flag was set.
 */
package com.dranonix.art.generator.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonix.art.generator.activity.vip.VipLauncher;
import com.dranonix.art.generator.bean.aiabatract.AiAbstractDraft;
import com.dranonix.art.generator.bean.aiabatract.AiAbstractEditBaseOp;
import event.ProjectTypeValue;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.billing.VipManager;
import com.dranonix.art.generator.databinding.EditAiAbstractBinding;

import event.EmptyMarkerV;
import com.dranonix.art.generator.manager.AiAbstractDraftManager;
import com.dranonix.art.generator.manager.EditHistoryManager;
import com.dranonix.art.generator.manager.ExportManager;
import com.dranonix.art.generator.utils.CanvasSize;
import com.dranonix.art.generator.utils.JSInterface;
import com.dranonix.art.generator.utils.RandomUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import app.files.JsonUtils;
import com.dranonix.art.generator.utils.ConfigUtils;
import com.dranonix.art.generator.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditAiAbstractActivity extends AppCompatActivity {

    private EditAiAbstractBinding binding;

    /**
     * True when editing an existing draft; saveThumbnail also sets it after creating a draft, so
     * later saves overwrite that draft instead of creating another.
     */
    private boolean fromWork;
    /**
     * Read from the "formRandomCreate" extra; when true, back always goes through the thumbnail
     * save, even with no undo history.
     */
    private boolean randomCreate;
    private AiAbstractDraft draft;

    /**
     * The live template, edited in place; the static helpers read it through the instance. It is
     * null until initData runs, and checkNetworkAndInit finishes the activity if it stays null.
     */
    P5JSTemplate template;
    /**
     * Pixel size computed once in initView and reused by refreshCanvas, so every rebuild renders
     * at the same size.
     */
    private int canvasWidth, canvasHeight;
    /**
     * Consumed by renderReady: set by onBackPressed to leave after saving, or by onSaveClick to
     * open the naming screen.
     */
    private boolean finishAfterSave;
    private boolean openGenerativeAfterSave;

    /**
     * Gates onResume: the WebView is resumed and the animation restarted only when this is true.
     */
    boolean webViewResumed;

    P5JSTemplate pendingTemplate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = EditAiAbstractBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());


        // Registration here and unregistration in onDestroy must stay paired for refreshVipState
        // to receive events.
        EventBus.getDefault().register(this);
        // 检查网络
        showLoading();
        // The network check and initData run off the main thread; the view setup is posted back to
        // the main thread afterwards.
        ThreadUtils.runOnBackground(this::checkNetworkAndInit);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView while the activity is hidden; onResume reverses this.
        binding.webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webViewResumed) {
            binding.webView.onResume();
            if (template != null) {
                if (template.animated) {
                    // Animated templates are restarted by calling the page's callAnimation
                    // function.
                    binding.webView.evaluateJavascript("javascript:callAnimation()", s -> Log.e("EditAiAbstractActivity", "initView: javascript:callAnimation()"));
                }
            }
        }
    }

    private void initData() {
        // Any exception here is logged and swallowed; a template left null makes
        // checkNetworkAndInit finish the activity.
        try {
            Intent intent = getIntent();
            boolean shouldRandomize = false;
            fromWork = intent.getBooleanExtra("formWork", false);
            boolean randomCreate = this.randomCreate = getIntent().getBooleanExtra("formRandomCreate", false);
            // There are three entry paths: an existing draft loads its template from the project
            // path, the random entry receives a template object, and the basic entry looks a
            // template up by name and randomizes it.
            if (fromWork) {
                draft = (AiAbstractDraft) getIntent().getSerializableExtra("draft");
                if (draft != null) {
                    String projectJson = draft.getUsedProjectPath();
                    ExportManager manager = ExportManager.getInstance();
                    template = manager.loadTemplate(projectJson);
                }
            } else {
                // 随机入口会把模板对象传进来
                if (randomCreate) {
                    template = (P5JSTemplate) getIntent().getSerializableExtra("p5JSTemplate");
                } else {
                    // 基础入口传模板名
                    String templateName = getIntent().getStringExtra("templateName");
                    ExportManager manager = ExportManager.getInstance();
                    template = manager.getTemplate(templateName);
                    if (template != null) {
                        // Draws a fresh seed between 0 and 10000, so each basic entry starts with
                        // a different picture.
                        template.randomSeed = RandomUtils.randomInt(0, 10000);
                        shouldRandomize = true;
                    }
                }
            }

            List<String> recentUsedPalette = ExportManager.getTemplateColors(template);
            ExportManager manager = ExportManager.getInstance();
            manager.addRecentColors(recentUsedPalette);
            // Only the basic entry is randomized; drafts and random-entry templates keep their
            // stored values.
            if (shouldRandomize) {
                ExportManager.randomize(template, manager.getDefaultPalette(template));
            }
            manager.prepare();
            // Clearing history means canUndo is false until the user edits, which onSaveClick and
            // onBackPressed read as "unchanged".
            EditHistoryManager.getInstance().clear();
        } catch (Exception e) {
            Log.e("EditAiAbstractActivity", "initData: " + e.toString());
        }
    }

    private void initView() {
        binding.btnBack.setOnClickListener(view -> onBackPressed());
        binding.btnRandom.setOnClickListener(this::onRandomizeClick);
        binding.btnSave.setOnClickListener(this::onSaveClick);
        binding.btnUndo.setOnClickListener(this::onUndoClick);
        binding.btnRedo.setOnClickListener(this::onRedoClick);
        binding.btnPreview.setOnClickListener(this::openPreview);
        binding.btnCode.setOnClickListener(this::openCodeEditor);
        binding.vipTip.setOnClickListener(view -> updateVipGate());
        binding.vipIcon.setOnClickListener(view -> updateVipGate());

        //init canvas
        ViewGroup.LayoutParams params = binding.webView.getLayoutParams();
        // These return 0 if the container has not been laid out yet.
        float w = binding.canvasContainer.getWidth();
        float h = binding.canvasContainer.getHeight();
        float originWHRatio = w * 1.0f / h;
        // A 1:1 ratio makes the canvas a square fitted inside the container. For a 1080x1400
        // container the ratio 0.77 is not above 1, so the canvas is 1080x1080. For 1200x900 the
        // ratio is 1.33, so the height of 900 wins and the canvas is 900x900.
        float multi = 1.0f;
        float wDevide = multi, hDevide = multi;
        float canvasWHRatio = wDevide / hDevide;

        canvasWidth = binding.canvasContainer.getWidth();
        canvasHeight = (int) (canvasWidth / canvasWHRatio);

        if (originWHRatio > canvasWHRatio) {
            canvasHeight = binding.canvasContainer.getHeight();
            canvasWidth = (int) (canvasHeight * canvasWHRatio);
        }
        params.width = canvasWidth;
        params.height = canvasHeight;
        binding.webView.setLayoutParams(params);
        binding.webView.setBackgroundColor(Color.BLACK);
        // Exposes the callback to the page under the name saveThumbDataManager; the page's
        // thumbnail data reaches the activity through it.
        binding.webView.addJavascriptInterface(new JSInterface(new EditAiAbstractThumbCallback(this)), "saveThumbDataManager");
        // An empty listener makes the panel clickable, so taps on it do not fall through to views
        // beneath.
        binding.bottomPanel.setOnClickListener(v -> {
        });

        // 设置Webview缩放不然显示的是部分界面
        WebChromeClient wvcc = new WebChromeClient();
        binding.webView.setWebChromeClient(wvcc);
        WebSettings webSetting = binding.webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAllowFileAccess(true);

        String html = ExportManager.getInstance().buildHtml(template, canvasWidth, canvasHeight);
        // The base URL points at the p5js asset folder, so relative script paths in the generated
        // HTML resolve there.
        binding.webView.loadDataWithBaseURL("file:///android_asset/p5js/", html, "text/html", "utf-8", null);

        //显示不全？让Webview能显示的更全
        binding.webView.setInitialScale(100);
        binding.webView.getSettings().setLoadWithOverviewMode(true);
        binding.webView.getSettings().setUseWideViewPort(true);

        binding.webView.setOnTouchListener(new EditAiAbstractTouchListener(this));

        binding.webView.setWebViewClient(new EditAiAbstractWebViewClient(this));
        // The VIP banner is sized with the same width-to-height ratio as the canvas, fitted into
        // the same container.
        CanvasSize ratioSize = CanvasSize.fitCenter((int) w, (int) h, wDevide / hDevide);
        ViewGroup.LayoutParams vipBannerParams = binding.vipBanner.getLayoutParams();
        vipBannerParams.width = (int) ratioSize.width;
        vipBannerParams.height = (int) ratioSize.height;
        binding.vipBanner.setLayoutParams(vipBannerParams);

        // 填充参数列表
        binding.paramsPanel.setTemplate(template);
        binding.paramsPanel.setEditListener(new EditAiAbstractParamsListener(this));
        updateVipBanner();
    }

    /**
     * Replaces the palette and rebuilds the page; no history op is recorded here.
     */
    static void applyColors(EditAiAbstractActivity instance, List palette) {
        ExportManager.setColors(instance.template, palette);
        instance.refreshCanvas();
    }

    static void setLoadingVisible(EditAiAbstractActivity instance, boolean visible) {
        if (visible) {
            instance.binding.panelLoading.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the overlay's layout space, unlike GONE.
            instance.binding.panelLoading.setVisibility(View.INVISIBLE);
        }
    }

    public void onRandomizeClick(View v) {
        int recentUsedSeed = template.randomSeed;
        P5JSTemplate clone = null;
        try {
            // The clone is the before-state for undo; if cloning fails it stays null and the op is
            // recorded with a null previous state.
            clone = template.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Randomizes everything except the palette, which is taken from the panel's current
        // colours.
        ExportManager.randomize(template, binding.paramsPanel.getColors());
        binding.paramsPanel.updateParams();
        // Type -1 lets applyEditParams restore colours, seed and parameters together.
        EditHistoryManager.getInstance().addOp(new AiAbstractEditBaseOp(template, clone, -1));
        refreshCanvas();
        updateUndoRedoButtons();
    }

    final void updateUndoRedoButtons() {
        // Both buttons are reset first, then re-enabled only if history allows; the selected state
        // serves as the enabled look.
        binding.btnUndo.setSelected(false);
        binding.btnRedo.setSelected(false);
        binding.btnUndo.setClickable(false);
        binding.btnRedo.setClickable(false);
        EditHistoryManager manager = EditHistoryManager.getInstance();
        if (manager.canRedo()) {
            binding.btnRedo.setSelected(true);
            binding.btnRedo.setClickable(true);
        }
        // 撤销
        if (manager.canUndo()) {
            binding.btnUndo.setSelected(true);
            binding.btnUndo.setClickable(true);
        }
    }

    public void onUndoClick(View v) {
        if (EditHistoryManager.getInstance().canUndo()) {
            AiAbstractEditBaseOp op = EditHistoryManager.getInstance().undo();
            // Undo passes true so applyEditParams reads lastParamMap, the before-state; redo
            // passes false and reads paramMap.
            applyEditParams(op, true);
        }
    }

    /**
     * Records an op only when the value really changes. With valueType 1, a current value of 5 and
     * a new value of 5.7 both truncate to 5, so nothing is recorded. If no parameter matches
     * paramId, or its type is neither 1 nor 2, sameValue stays false and an op is still recorded
     * and the canvas rebuilt.
     */
    static void applyFloatParam(EditAiAbstractActivity instance, String paramId, float value) {
        P5JSTemplate template = instance.template;
        if (template == null || template.params == null) {
            return;
        }
        P5JSTemplate recentParams = null;
        try {
            // The snapshot is taken before the loop mutates the parameter, so it holds the old
            // value.
            recentParams = template.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        boolean sameValue = false;
        for (P5JSTemplate.P5JSTemplateElement p : instance.template.params) {
            if (p == null) continue;
            if (paramId.equals(p.paramName)) {
                if (p.valueType == 1) {
                    int intValue = (int) p.value;
                    if (intValue == (int) value) {
                        sameValue = true;
                    }
                    p.value = (int) value;
                } else if (p.valueType == 2) {
                    sameValue = p.value.equals(value);
                    p.value = value;
                }
                break;
            }
        }
        if (!sameValue) {
            EditHistoryManager.getInstance().addOp(new AiAbstractEditBaseOp(instance.template, recentParams, -1));
            instance.updateUndoRedoButtons();
            instance.refreshCanvas();
        }
    }

    public void onRedoClick(View v) {
        if (EditHistoryManager.getInstance().canRedo()) {
            AiAbstractEditBaseOp op = EditHistoryManager.getInstance().redo();
            applyEditParams(op, false);
        }
    }

    public void openPreview(View v) {
        Intent intent = new Intent(this, EditPreviewActivity.class);
        // The preview screen receives entry type 102 along with the current template.
        intent.putExtra("fromType", 102);
        intent.putExtra("p5JSTemplate", template);
        startActivity(intent);
    }

    public void openCodeEditor(View v) {
        Intent intent = new Intent(this, EditAiAbstractCodeActivity.class);
        intent.putExtra("p5JSTemplate", template);
        startActivity(intent);
    }

    public void onSaveClick(View v) {
        // An existing draft with no edits skips the thumbnail capture and goes straight to the
        // naming screen.
        if (fromWork && !EditHistoryManager.getInstance().canUndo()) {
            // 打开取名页面
            Context context = this;
            template.getId();
            Intent intent = new Intent(context, GenerativeSaveActivity.class);
            intent.putExtra("p5JSTemplate", template);
            intent.putExtra("INPUT_FROM_TYPE", 3);
            startActivity(intent);
            return;
        }
        // 保存封面
        showLoading();
        // Otherwise the page renders a thumbnail first; the flag below makes renderReady open the
        // naming screen once the save completes.
        binding.webView.evaluateJavascript("javascript:saveThumbPicData()", s -> Log.e("EditAiAbstractActivity", "initView: javascript:saveThumbPicData()"));
        Log.e("EditAiAbstractActivity", "getTemplateThumb: ");
        openGenerativeAfterSave = true;
    }

    /**
     * Reloads the whole page with regenerated HTML rather than updating it in place; the loading
     * overlay shows until hideLoading runs.
     */
    private void refreshCanvas() {
        Log.e("EditAiAbstractActivity", "refreshCanvas: ");
        showLoading();
        String html = ExportManager.getInstance().buildHtml(template, canvasWidth, canvasHeight);
        binding.webView.loadDataWithBaseURL("file:///android_asset/p5js/", html, "text/html", "utf-8", null);
    }

    public void checkNetworkAndInit() {
        if (!ConfigUtils.isNetworkAvailable(this)) {
            // This runs on a background thread, so the toast and finish are posted to the main
            // thread with no delay.
            ThreadUtils.postToMainThreadDelayed(() -> {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                ToastUtils.showToast(getString(R.string.Network_error));
                finish();
            }, 0L);
            return;
        }

        initData();
        // 判空
        ThreadUtils.postToMainThreadDelayed(() -> {
            if (isDestroyed() || isFinishing()) {
                return;
            }
            if (template == null) {
                finish();
                return;
            }
            initView();
        }, 200L);
    }

    @Override
    public void onBackPressed() {
        // Plain back applies only when there is nothing to save: not a random entry and no edits
        // recorded.
        if (!randomCreate && !EditHistoryManager.getInstance().canUndo()) {
            super.onBackPressed();
            return;
        }
        showLoading();
        binding.webView.evaluateJavascript("javascript:saveThumbPicData()", s -> Log.e("EditAiAbstractActivity", "initView: javascript:saveThumbPicData()"));
        Log.e("EditAiAbstractActivity", "getTemplateThumb: ");
        finishAfterSave = true;
    }

    /**
     * Any EmptyMarkerV event re-checks VIP status and shows or hides the banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVipState(EmptyMarkerV vipStateEvent) {
        updateVipBanner();
    }

    private void updateVipBanner() {
        boolean hasVip = VipManager.isVip();
        if (hasVip) {
            binding.vipBanner.setVisibility(View.INVISIBLE);
        } else {
            binding.vipBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-VIP user is sent to the purchase screen with source code 7; a VIP user just has the
     * banner hidden.
     */
    private void updateVipGate() {
        boolean hasVip = VipManager.isVip();
        if (!hasVip) {
            VipLauncher.start(EditAiAbstractActivity.this, 7);
        } else {
            binding.vipBanner.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * finishAfterSave takes priority over openGenerativeAfterSave. super.onBackPressed is called
     * directly to bypass this class's override, which would start another capture.
     */
    public void renderReady() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        hideLoading();
        if (finishAfterSave) {
            ToastUtils.showToast(getString(R.string.Project_Saved));
            EditAiAbstractActivity.super.onBackPressed();
        } else if (openGenerativeAfterSave) {
            // Reset so that a later renderReady does not open the naming screen again.
            openGenerativeAfterSave = false;
            template.getId();
            Intent intent = new Intent(EditAiAbstractActivity.this, GenerativeSaveActivity.class);
            intent.putExtra("p5JSTemplate", template);
            intent.putExtra("INPUT_FROM_TYPE", 3);
            startActivity(intent);
        }
    }

    final void hideLoading() {
        // Colour 0 is fully transparent, clearing the overlay background before hiding it.
        binding.loadingView.setBackgroundColor(0);
        binding.loadingView.setVisibility(View.GONE);
        binding.loadingMask.setVisibility(View.GONE);
    }

    private void showLoading() {
        binding.loadingView.setVisibility(View.VISIBLE);
        Context context = this;
        Animation loading = AnimationUtils.loadAnimation(context, R.anim.loading);
        loading.setInterpolator(new LinearInterpolator());
        binding.ivLoading.startAnimation(loading);
        binding.loadingMask.setVisibility(View.VISIBLE);
        // An empty listener makes the mask consume taps while loading, so the editor underneath
        // cannot be touched.
        binding.loadingMask.setOnClickListener(v -> {

        });
    }

    /**
     * Type -1 restores colours (hex strings parsed to ints), the seed and named parameters; type
     * -2 restores only colours; any other type restores only parameters. For example,
     * {"seed":42,"colors":["#FF0000"]} under type -1 sets the seed to 42 and the palette to red.
     * Color.parseColor throws on a string it cannot parse.
     */
    private void applyEditParams(AiAbstractEditBaseOp op, boolean setRecentParams) {
        Log.e("EditAiAbstractActivity", "updateEditBaseOpParams: " + op);
        Map<String, Object> params = op.paramMap;
        if (setRecentParams) {
            params = op.lastParamMap;
        }
        // A null or empty map applies nothing and also skips the panel, canvas and button refresh.
        if (params == null || params.size() == 0) return;
        int editType = op.editType;
        if (editType == -1) {
            for (String key : params.keySet()) {
                Object valueObject = params.get(key);
                if (valueObject == null) continue;
                if ("colors".equals(key)) {
                    if (valueObject instanceof List) {
                        List<String> colorsHexStringList = (List<String>) valueObject;
                        List<Integer> colorList = new ArrayList<>();
                        for (String s : colorsHexStringList) {
                            colorList.add(Color.parseColor(s));
                        }
                        ExportManager.setColors(template, colorList);
                    }
                    continue;
                }
                if ("seed".equals(key)) {
                    template.randomSeed = (int) valueObject;
                } else {
                    for (P5JSTemplate.P5JSTemplateElement p : template.params) {
                        if (p.paramName.equals(key)) {
                            p.value = valueObject;
                            break;
                        }
                    }
                }
            }
        } else if (editType == -2) {
            for (String key : params.keySet()) {
                Object valueObject = params.get(key);
                if (valueObject instanceof List && "colors".equals(key)) {
                    List<String> colorsHexStringList = (List<String>) valueObject;
                    List<Integer> colorList = new ArrayList<>();
                    for (String s : colorsHexStringList) {
                        colorList.add(Color.parseColor(s));
                    }
                    ExportManager.setColors(template, colorList);
                }
            }
        } else {
            for (String key : params.keySet()) {
                Object valueObject = params.get(key);
                if (valueObject == null) continue;
                for (P5JSTemplate.P5JSTemplateElement p : template.params) {
                    if (p.paramName.equals(key)) {
                        p.value = valueObject;
                        break;
                    }
                }
            }
        }
        binding.paramsPanel.updateParams();
        refreshCanvas();
        updateUndoRedoButtons();
    }

    /**
     * For an existing draft, this overwrites its JPEG thumbnail (quality 80) and project JSON,
     * updates the edit time of the draft with the same id, saves the list and posts
     * ProjectTypeValue(2). Otherwise it creates a draft and sets fromWork, so the next save
     * overwrites that draft.
     */
    static void saveThumbnail(EditAiAbstractActivity editAiAbstractActivity, Bitmap bitmap) {
        if (editAiAbstractActivity.fromWork) {
            AiAbstractDraftManager draftManager = AiAbstractDraftManager.getInstance();
            AiAbstractDraft draft = editAiAbstractActivity.draft;
            String template = JsonUtils.toJson(editAiAbstractActivity.template);
            FileUtils.saveBitmap(bitmap, draft.getUsedThumbPath(), 80, Bitmap.CompressFormat.JPEG);
            app.files.FileUtils.writeString(template, draft.getUsedProjectPath());

            List<AiAbstractDraft> drafts = draftManager.getDrafts();
            for (AiAbstractDraft draftItem : drafts) {
                if (draftItem.id == (draft.id)) {
                    draftItem.editTime = System.currentTimeMillis();
                }
            }
            draftManager.saveDrafts();
            EventBus.getDefault().post(new ProjectTypeValue(2));
        } else {
            editAiAbstractActivity.draft = AiAbstractDraftManager.getInstance().createDraft(bitmap, editAiAbstractActivity.template, editAiAbstractActivity.randomCreate);
            editAiAbstractActivity.fromWork = true;
        }
        // Posting keeps renderReady's view work on the main thread, whatever thread calls this
        // method.
        ThreadUtils.postToMainThreadDelayed(() -> editAiAbstractActivity.renderReady(), 0L);
    }
}
