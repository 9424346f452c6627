/*
 * Hosts an editor for generated p5.js sketch code next to a WebView preview of that code. onCreate
 * shows a loading overlay and checks the network on a background thread. With a connection, it
 * reads the template from the intent and prepares ExportManager, then after a short main-thread
 * delay initView builds the preview, the editor text and the listeners. Running the code turns the
 * editor text into HTML and reloads the WebView under an 8-second timer that falls back to an
 * empty state. Each edit is kept as a GenerativeCodeOp holding the text before and after, and
 * moves between the undo and redo stacks; gaining editor focus expands the code panel and losing
 * it collapses the panel.
 */
package com.dranonix.art.generator.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonix.art.generator.bean.generativeArt.GenerativeCodeOp;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.databinding.EditAiAbstractCodeBinding;
import com.dranonix.art.generator.dialog.ConfirmDialog;
import com.dranonix.art.generator.manager.ExportManager;
import com.dranonix.art.generator.utils.CanvasSize;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.JSInterface;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.keyboard.GestureHelper;
import com.dranonix.art.generator.utils.keyboard.KeyboardHeightListener;
import com.dranonix.art.generator.App;
import shared.app.common.util.AppUtils;
import app.auth.StringBuilderUtil;
import app.keyboard.KeyboardUtil;
import com.dranonix.art.generator.utils.ConfigUtils;
import com.dranonix.art.generator.utils.GeometryUtils;

import java.util.Stack;

/**
 * Implements KeyboardHeightListener so that the GestureHelper created in initView can report the
 * keyboard height to onKeyboardHeightChanged.
 */
public class EditAiAbstractCodeActivity extends AppCompatActivity implements KeyboardHeightListener {
    EditAiAbstractCodeBinding binding;

    /**
     * Edits that were undone, reapplied by redo. The Run button clears this stack every time, so
     * running new code drops any undone steps.
     */
    private final Stack<GenerativeCodeOp> redoStack = new Stack<>();
    /**
     * Committed edits, newest on top. While it is non-empty, the back button asks for confirmation
     * before leaving.
     */
    private final Stack<GenerativeCodeOp> undoStack = new Stack<>();
    private GestureHelper loader;
    String initialScript;
    private P5JSTemplate template;
    CountDownTimer timeoutTimer;
    /**
     * Pending edit opened when the editor gains focus, holding the text from that moment. Run
     * completes it and pushes it only when the text is non-empty and differs; otherwise it stays
     * pending, so the next Run still compares against the same starting text.
     */
    private GenerativeCodeOp currentOp;
    /**
     * Read only in onResume, where it decides whether the WebView is resumed and the page
     * animation restarted.
     */
    boolean webViewReady;
    /**
     * Side of the square preview area fitted into canvasContainer by initView; refreshWebView
     * later fits the script's canvas inside it.
     */
    private int includeWidth;
    private int includeHeight;
    private int mTouchSlop;
    private ValueAnimator expandAnimator;
    private ValueAnimator hideAnimator;
    /**
     * -1 before any touch, 0 after a down event, 2 once the finger has moved at least mTouchSlop;
     * only 0 at the up event counts as a tap.
     */
    private int touchState = -1;
    private final PointF touchDownPoint = new PointF();

    /**
     * Shows the spinner and a full-screen mask. The empty click listener makes the mask consume
     * taps, so views under it do not respond while loading.
     */
    private void loadAnimation() {
        binding.loadingView.setVisibility(View.VISIBLE);
        Animation am = AnimationUtils.loadAnimation(this, R.anim.loading);
        AppUtils.setupAnimation(am);
        binding.ivLoading.startAnimation(am);
        binding.loadingMask.setVisibility(View.VISIBLE);
        binding.loadingMask.setOnClickListener(v -> {
        });

    }

    /**
     * Resets both buttons to off, then turns each one on only when its stack has entries, so the
     * buttons always match the stacks after a push or pop.
     */
    private void updateUndoRedoStatus() {
        binding.ivUndo.setSelected(false);
        binding.ivRedo.setSelected(false);
        binding.ivUndo.setClickable(false);
        binding.ivRedo.setClickable(false);
        if (!undoStack.isEmpty()) {
            binding.ivUndo.setSelected(true);
            binding.ivUndo.setClickable(true);
        }
        if (!redoStack.isEmpty()) {
            binding.ivRedo.setSelected(true);
            binding.ivRedo.setClickable(true);
        }
    }

    /**
     * Hides the loading overlay and its tap-blocking mask on the given activity.
     */
    static void closeAnimator(EditAiAbstractCodeActivity activity) {
        activity.binding.loadingView.setVisibility(View.GONE);
        activity.binding.loadingMask.setVisibility(View.GONE);
    }

    /**
     * Runs on the background thread from checkNetwork, before initView, so includeWidth and
     * includeHeight are still 0 when buildHtml is called here; initView calls buildHtml again with
     * the measured size. If reading the extra throws, template stays null and checkNetwork then
     * finishes the screen.
     */
    private void getInitParams() {
        try {
            template = (P5JSTemplate) getIntent().getSerializableExtra("p5JSTemplate");
            ExportManager.getInstance().buildHtml(template, includeWidth, includeHeight);//初始化模板信息
            ExportManager.getInstance().prepare();
            ExportManager.getInstance().clear();
        } catch (Exception e) {
            Log.e("EditAiAbstractCodeActiv", StringBuilderUtil.newStringBuilder("initData: ").append(e.toString()).toString());
        }
    }

    private void initView() {
        // A single 8-second countdown: the interval equals the total, so onTick does no useful
        // work. refreshWebView restarts it on each run, and if it runs out, the preview is
        // replaced by the empty state and the loading overlay is hidden.
        timeoutTimer = new CountDownTimer(8000L, 8000L) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                showEmptyState();
                binding.loadingView.setVisibility(View.GONE);
                binding.loadingMask.setVisibility(View.GONE);
            }
        };
        this.loader = new GestureHelper(this);
        // Deferred until after layout, and skipped if the activity is already closing, so the
        // keyboard-height helper is not started for a dead screen.
        binding.getRoot().post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            this.loader.start();
            this.loader.setListener(this);
        });


        binding.ivBack.setOnClickListener(v -> onBackPressed());
        // Example: focusing the editor on text "a", typing "b" and tapping Run pushes an op with
        // pre "a" and cur "b" and enables undo. Any redo history is dropped whether or not an op
        // is pushed.
        binding.ivRun.setOnClickListener(v -> {
            redoStack.clear();
            if (currentOp != null) {
                String preScript = currentOp.getPreScript();
                String curScript = binding.etCode.getText().toString();
                if (!TextUtils.isEmpty(curScript) && !curScript.equals(preScript)) {
                    currentOp.setCurScript(curScript);
                    undoStack.push(currentOp);
                    currentOp = null;
                }
            }
            refreshWebView();
            updateUndoRedoStatus();
        });
        binding.ivSave.setOnClickListener(v -> toSaveActivity());
        binding.ivUndo.setOnClickListener(this::undo);
        binding.ivRedo.setOnClickListener(this::redo);
        binding.etCode.setOnFocusChangeListener(this::onFocusChange);

        binding.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewGroup.LayoutParams params = binding.webView.getLayoutParams();
        float curRatio = (float) 1;
        // Fits a square (curRatio 1) into the container. With a 1080x800 container, canvasRatio is
        // 1.35 > 1, so the square is 800x800; with 1080x1400, canvasRatio is about 0.77, so it
        // stays 1080x1080.
        float canvasRatio = binding.canvasContainer.getWidth() * 1.00f / binding.canvasContainer.getHeight();
        includeWidth = binding.canvasContainer.getWidth();
        includeHeight = (int) (includeWidth / curRatio);
        if (canvasRatio > curRatio) {
            includeHeight = binding.canvasContainer.getHeight();
            includeWidth = (int) (includeHeight * curRatio);
        }
        params.width = includeWidth;
        params.height = includeHeight;
        binding.webView.setLayoutParams(params);
        binding.webView.setBackgroundColor(0xFF000000);
        // Page script can call the object named saveThumbDataManager, and its calls are routed to
        // AbstractCodeThumbCallback.
        binding.webView.addJavascriptInterface(new JSInterface(new AbstractCodeThumbCallback(this)), "saveThumbDataManager");

        WebChromeClient wvcc = new WebChromeClient();
        binding.webView.setWebChromeClient(wvcc);
        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置是否支持viewport属性，默认值 false
        webSettings.setUseWideViewPort(true);
        //是否使用预览模式加载界面。默认 false
        webSettings.setLoadWithOverviewMode(true);
        //是否允许访问文件，默认允许
        webSettings.setAllowFileAccess(true);

        String baseUrl = ExportManager.getInstance().buildHtml(template, includeWidth, includeHeight);
        // The base URL points at the p5js asset folder, so relative script paths in the generated
        // HTML resolve against the app's assets.
        binding.webView.loadDataWithBaseURL("file:///android_asset/p5js/", baseUrl, "text/html", "utf-8", null);

        binding.webView.setInitialScale(100);
        binding.webView.getSettings().setLoadWithOverviewMode(true);
        binding.webView.getSettings().setUseWideViewPort(true);

        binding.webView.setWebViewClient(new AbstractCodeWebViewClient(this));


        binding.etCode.setTypeface(Typeface.createFromAsset(App.context.getAssets(), "font/Rubik-Regular.ttf"));
        binding.etCode.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        binding.etCode.setGravity(Gravity.TOP);
        binding.etCode.setSingleLine(false);
        binding.etCode.setHorizontallyScrolling(false);
        // initialScript is the text shown at start. Save exports the current editor text.
        initialScript = ExportManager.getInstance().buildScript(template, includeWidth, includeHeight, 90, false, false);
        binding.etCode.setText(initialScript);

    }

    /**
     * Stores the current editor text, run or not, in the shared ExportManager before opening the
     * save screen, which receives the template as well.
     */
    private void toSaveActivity() {
        ExportManager.getInstance().setScript(binding.etCode.getText().toString());
        Intent intent = new Intent(this, GenerativeSaveActivity.class);
        intent.putExtra("INPUT_FROM_TYPE", 5);
        intent.putExtra("p5JSTemplate", template);
        startActivity(intent);
    }

    /**
     * Reloads the preview from the editor text. If the canvas width or height read from that text
     * is 0 or less, it stops the timer, hides the loading overlay, shows the empty state and loads
     * nothing.
     */
    private void refreshWebView() {
        loadAnimation();
        timeoutTimer.cancel();
        timeoutTimer.start();
        String scriptState = binding.etCode.getText().toString();
        float initScale = ExportManager.getInstance().getCanvasWidth(scriptState);
        float height = ExportManager.getInstance().getCanvasHeight(scriptState);
        if (initScale <= 0 || height <= 0) {
            timeoutTimer.cancel();
            binding.loadingView.setVisibility(View.GONE);
            binding.loadingMask.setVisibility(View.GONE);
            showEmptyState();
            return;
        }
        binding.emptyView.setVisibility(View.INVISIBLE);
        // Restores a working save action, because showEmptyState replaces it with a no-op.
        binding.ivSave.setOnClickListener(v -> {
            toSaveActivity();
        });
        binding.ivSave.setSelected(false);
        // Fits the script's width-to-height ratio inside the square preview area and sizes the
        // WebView to the result.
        CanvasSize canvasSize = CanvasSize.fitCenter(includeWidth, includeHeight, initScale / height);

        ViewGroup.LayoutParams params = binding.webView.getLayoutParams();
        params.width = (int) (canvasSize.width);
        params.height = (int) (canvasSize.height);
        binding.webView.setLayoutParams(params);

        // Zoom percent that maps the script's canvas width onto the view width: for a fitted width
        // of 800 and a script width of 400, s is 200, so the page is shown at 200%.
        int s = (int) (100 * canvasSize.width / initScale);
        binding.webView.setInitialScale(s);
        binding.webView.getSettings().setLoadWithOverviewMode(true);
        binding.webView.getSettings().setUseWideViewPort(true);

        // Posted so the new layout size is applied before loading. The HTML is built from the
        // editor text as it is when the post runs.
        binding.webView.post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            String curContent = binding.etCode.getText().toString();
            String baseUrl = ExportManager.getInstance().buildScriptHtml(curContent);
            binding.webView.loadDataWithBaseURL("file:///android_asset/p5js/", baseUrl, "text/html", "utf-8", null);
        });
    }

    /**
     * Shows the empty view, turns saving into a no-op and marks the save button selected, the
     * state refreshWebView clears again.
     */
    final void showEmptyState() {
        binding.emptyView.setVisibility(View.VISIBLE);
        binding.ivSave.setOnClickListener(v -> {
            //没有预览，不进行收藏
        });
        binding.ivSave.setSelected(true);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Heights of 0 or less are ignored, so the spacer keeps its last height when the keyboard
        // closes.
        if (height <= 0) {
            return;
        }

        ViewGroup.LayoutParams params = binding.keyboardSpace.getLayoutParams();
        // Spacer height is the keyboard plus the navigation bar plus 30dp; for an 800px keyboard,
        // a 120px bar and 30dp of 90px at 3x density, that gives 1010px.
        int keyboardHeight = height + DensityUtils.getNavigationBarHeight() + DensityUtils.dp2px(30);
        params.height = keyboardHeight;
        binding.keyboardSpace.setLayoutParams(params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownPoint.set(x, y);
                touchState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 0 && GeometryUtils.distance(x, y, touchDownPoint.x, touchDownPoint.y) >= mTouchSlop) {
                    touchState = 2;
                }
                break;
            case MotionEvent.ACTION_UP:
                // a tap inside the code area focuses the editor, a tap elsewhere clears its focus
                if (touchState == 0) {
                    // Shifts y by the status bar height so it is compared in the same space as the
                    // codeArea and codePanel positions, whose y offsets are added to find the code
                    // area's vertical range.
                    float status = DensityUtils.getStatusBarHeight();
                    y -= status;
                    float codeAreaX = binding.codeArea.getX();
                    float codeAreaY = binding.codeArea.getY();
                    if (x >= codeAreaX && x <= (codeAreaX + binding.codeArea.getWidth())) {
                        if (y >= (codeAreaY + binding.codePanel.getY())
                                && y <= ((codeAreaY + binding.codeArea.getHeight()) + binding.codePanel.getY())) {
                            binding.etCode.requestFocus();
                        } else {
                            binding.etCode.clearFocus();
                        }
                    } else {
                        binding.etCode.clearFocus();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * On focus, opens a pending op once, then animates codePanel over 300ms from its current
     * height to the root height minus 49dp. On focus loss, if the canvas is not visible, it
     * animates the panel back to 280dp while fading the canvas in by the animation fraction, and
     * it always hides the keyboard.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // An existing pending op is kept, so its starting text comes from the first focus
            // since the last committed Run.
            if (currentOp == null) {
                currentOp = new GenerativeCodeOp();
                currentOp.setPreScript(binding.etCode.getText().toString());
            }
            // An invisible canvas container is the state in which the collapse branch animates the
            // panel back; no expansion is started then, nor while an expansion is running.
            if (binding.canvasContainer.getVisibility() == View.INVISIBLE) {
                return;
            }
            if (expandAnimator != null && expandAnimator.isRunning()) {
                return;
            }

            expandAnimator = ValueAnimator.ofInt(binding.codePanel.getHeight(), (binding.getRoot().getHeight() - DensityUtils.dp2px(49)));
            expandAnimator.addUpdateListener(new CodePanelExpandUpdateListener(this));

            expandAnimator.addListener(new CodePanelExpandListener(this));
            expandAnimator.setDuration(300);
            expandAnimator.start();
        } else {
            if (binding.canvasContainer.getVisibility() != View.VISIBLE) {
                if (hideAnimator == null || !hideAnimator.isRunning()) {
                    hideAnimator = ValueAnimator.ofInt(binding.codePanel.getHeight(), DensityUtils.dp2px(280));
                    hideAnimator.addUpdateListener(animation -> {
                        binding.canvasContainer.setAlpha(animation.getAnimatedFraction());
                        int height = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = binding.codePanel.getLayoutParams();
                        params.height = height;
                        binding.codePanel.setLayoutParams(params);
                    });
                    hideAnimator.addListener(new CodePanelCollapseListener(this));
                    hideAnimator.setDuration(300);
                    hideAnimator.start();
                }
            }
            KeyboardUtil.hideKeyboardForView(binding.etCode);
        }
    }

    /**
     * Pops the newest edit, restores its earlier text, moves it to the redo stack and re-renders.
     * The local currentOp shadows the field, so any pending edit is left untouched.
     */
    public void undo(View view) {
        if (!undoStack.isEmpty()) {
            GenerativeCodeOp currentOp = undoStack.pop();
            binding.etCode.setText(currentOp.getPreScript());
            redoStack.push(currentOp);
            refreshWebView();
            updateUndoRedoStatus();
        }
    }


    @Override
    public void onBackPressed() {
        // Asks only while committed edits remain. Confirming finishes the screen and cancelling
        // keeps it open; after undoing everything, back leaves without asking.
        if (!undoStack.isEmpty()) {
            ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.Give_up_all_modifications), getString(R.string.Yes), getString(R.string.No));
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show();
        } else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = EditAiAbstractCodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        loadAnimation();
        // The editor and preview are built only after this background check and its delayed post
        // to the main thread; until then only the loading overlay is shown.
        ThreadUtils.runOnBackground(this::checkNetwork);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }

        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (loader != null) {
            loader.close();
        }

        // Clears the shared ExportManager state this screen prepared.
        ExportManager.getInstance().clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webViewReady) {
            binding.webView.onResume();
            // For animated templates, restarts the page's animation after a resume; the callback
            // only logs.
            if (template != null && template.animated) {
                binding.webView.evaluateJavascript("javascript:callAnimation()", s -> {
                    Log.e("EditAiAbstractCodeActiv", "initView: javascript:callAnimation()");
                });
            }
        }
    }

    /**
     * Mirror of undo: pops the newest undone edit, restores its later text and pushes it back onto
     * the undo stack.
     */
    public void redo(View view) {
        if (!redoStack.isEmpty()) {
            GenerativeCodeOp currentOp = redoStack.pop();
            binding.etCode.setText(currentOp.getCurScript());
            undoStack.push(currentOp);
            refreshWebView();
            updateUndoRedoStatus();
        }
    }

    /**
     * Runs on a background thread. Without a network it shows a toast and finishes on the main
     * thread. Otherwise it loads the template on this thread and, 200ms later on the main thread,
     * calls initView if the activity is still alive.
     */
    public void checkNetwork() {
        if (!ConfigUtils.isNetworkAvailable(this)) {
            ThreadUtils.postToMainThreadDelayed(() -> {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                ToastUtils.showToast(getString(R.string.Network_error));
                finish();
            }, 0L);
            return;
        }
        getInitParams();
        ThreadUtils.postToMainThreadDelayed(() -> {
            if (isDestroyed() || isFinishing()) {
                return;
            }
            // Without a template the screen finishes and initView is skipped.
            if (template == null) {
                finish();
                return;
            }
            initView();
        }, 200L);
    }
}
