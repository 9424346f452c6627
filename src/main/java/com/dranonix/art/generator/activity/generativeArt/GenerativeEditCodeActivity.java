/*
 * Script editor for a generative project, with a live preview, undo/redo and a save step. onCreate
 * finds the project by the ID in the intent and runs an EditorLoadTask once the subscription
 * manager is initialised. setupEditor sizes the canvas to fit the preview area, creates the
 * CodeRenderer and fills the editor with the script the renderer returns for the project. When the
 * editor gains focus, a pending GenerativeCodeOp is opened with the current text and the preview
 * collapses. The run button commits that op onto the undo stack and renders again, and each render
 * result decides whether saving is allowed. Saving hands the last script that rendered
 * successfully to GenerativeProjectManager and opens the save screen.
 */
package com.dranonix.art.generator.activity.generativeArt;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonix.art.generator.activity.GenerativeSaveActivity;
import com.dranonix.art.generator.bean.generativeArt.GenerativeCodeOp;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.databinding.GenerativeEditCodeBinding;
import com.dranonix.art.generator.dialog.ConfirmDialog;
import com.dranonix.art.generator.dialog.LoadingDialog;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.render.code.CodeRenderer;
import com.dranonix.art.generator.utils.CanvasSize;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.keyboard.GestureHelper;
import com.dranonix.art.generator.utils.keyboard.KeyboardHeightListener;
import com.dranonix.art.generator.App;
import shared.app.common.util.AppUtils;
import app.keyboard.KeyboardUtil;
import com.dranonix.art.generator.utils.GeometryUtils;
import lib.shader.config.SubscriptionManager;

import org.greenrobot.eventbus.EventBus;

import java.util.Stack;
import java.util.concurrent.CountDownLatch;

public class GenerativeEditCodeActivity extends AppCompatActivity
        implements KeyboardHeightListener {

    private ValueAnimator collapseAnimator;
    private ValueAnimator expandAnimator;
    private int touchSlop;
    /**
     * -1 before any touch, 0 after a down, 2 once the finger has moved at least touchSlop. Only
     * state 0 at ACTION_UP counts as a tap.
     */
    private int touchState = -1;
    private final PointF touchDownPoint = new PointF();

    private GestureHelper gestureHelper;
    private GenerativeProject project;

    /**
     * Each op holds the script before and after one committed edit. undo restores the pre-script
     * and moves the op to redoStack, redo restores the post-script and moves it back, and every
     * commit clears redoStack.
     */
    private final Stack<GenerativeCodeOp> undoStack = new Stack<>();
    private final Stack<GenerativeCodeOp> redoStack = new Stack<>();

    private LoadingDialog loadingDialog;
    /**
     * The edit in progress. It is created with the current text when the editor gains focus, and
     * commitEdit pushes it onto undoStack only if the script is then non-empty and different.
     * Otherwise it stays, keeping its original pre-script.
     */
    private GenerativeCodeOp pendingOp;

    private CodeRenderer renderer;
    /**
     * The last script known to render: it is set from the renderer's first script and after each
     * successful preview. openSaveScreen sends this value, not the editor's live text, so edits
     * that were never run are not saved.
     */
    private String savedScript;
    GenerativeEditCodeBinding binding;

    private void openSaveScreen() {
        GenerativeProjectManager.getInstance().setScript(savedScript);
        Intent intent = new Intent(this, GenerativeSaveActivity.class);
        intent.putExtra("INPUT_FROM_TYPE", 7);
        intent.putExtra("INPUT_PROJECT_ID", project.projectID);
        startActivity(intent);
    }

    /**
     * Also moves pendingOp's starting point to the restored text, so a later commit records the
     * undone state as its pre-script instead of the text from when focus began.
     */
    private void undo() {
        if (undoStack.isEmpty()) {
            return;
        }
        final GenerativeCodeOp op = undoStack.pop();
        binding.codeEditText.setText(op.getPreScript());
        if (pendingOp != null) {
            pendingOp.setPreScript(op.getPreScript());
        }
        redoStack.push(op);
        refreshPreview();
        updateButtonStates();
    }

    /**
     * Shows the spinner and a touch blocker, then runs the editor's current text. The renderer's
     * result is posted to the main thread with a 200 ms delay and handled in onPreviewLoaded,
     * which hides both again.
     */
    private void refreshPreview() {
        binding.loadingView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading);
        AppUtils.setupAnimation(anim);
        binding.loadingIcon.startAnimation(anim);
        binding.touchBlocker.setVisibility(View.VISIBLE);
        binding.touchBlocker.setOnClickListener(new PreviewMaskClickListener(this));
        String script = binding.codeEditText.getText().toString();
        renderer.runScript(script, (Boolean enable) ->
                ThreadUtils.postToMainThreadDelayed(() -> onPreviewLoaded(enable), 200));
    }

    private void updateButtonStates() {
        // Selected marks a button as having something to undo or redo. Clicks still run either
        // way, and undo and redo ignore an empty stack.
        binding.undoButton.setSelected(undoStack.size() > 0);
        binding.redoButton.setSelected(redoStack.size() > 0);
    }

    private void setupEditor() {
        Typeface typeface = Typeface.createFromAsset(
                App.context.getAssets(), "font/Rubik-Regular.ttf");
        binding.codeEditText.setTypeface(typeface);
        binding.codeEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        binding.codeEditText.setGravity(Gravity.TOP);
        binding.codeEditText.setSingleLine(false);
        binding.codeEditText.setHorizontallyScrolling(false);
        gestureHelper = new GestureHelper(this);
        // Posted so that the preview container has been measured before the canvas size is
        // computed from its width and height.
        binding.getRoot().post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            gestureHelper.start();
            gestureHelper.setListener(this);
            CanvasSize sz = CanvasSize.fitCenter(
                    binding.previewContainer.getWidth(),
                    binding.previewContainer.getHeight(), 1.0f);
            ViewGroup.LayoutParams lp = binding.canvasContainer.getLayoutParams();
            lp.width = sz.wInt();
            lp.height = sz.hInt();
            binding.canvasContainer.setLayoutParams(lp);
            binding.renderView.setVisibility(View.VISIBLE);
            renderer = new CodeRenderer(binding.renderView);
            renderer.init();
            // The save button gets its listener only once the renderer returns the first script,
            // so tapping save before then does nothing.
            renderer.loadProject(project.clone(), true, (String script) -> runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                binding.codeEditText.setText(script);
                savedScript = script;
                binding.saveButton.setOnClickListener((v) -> openSaveScreen());
            }));
        });
    }

    /**
     * Grows editorPanel over 300 ms from its current height to the root height minus 49 dp, fading
     * the preview out, and hides the preview at the end. Skipped when the preview is already
     * hidden or a collapse is already running.
     */
    private void collapsePanel() {
        if (binding.previewContainer.getVisibility() == View.INVISIBLE) {
            return;
        }
        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            return;
        }
        collapseAnimator = ValueAnimator.ofInt(binding.editorPanel.getHeight(), binding.getRoot().getHeight() - DensityUtils.dp2px(49));
        collapseAnimator.addUpdateListener((ValueAnimator a) -> {
            float v = a.getAnimatedFraction();
            binding.previewContainer.setAlpha(1.f - v);
            int height = (int) a.getAnimatedValue();
            ViewGroup.LayoutParams lp = binding.editorPanel.getLayoutParams();
            lp.height = height;
            binding.editorPanel.setLayoutParams(lp);
        });
        collapseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                binding.previewContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        collapseAnimator.setDuration(300);
        collapseAnimator.start();
    }

    /**
     * Returns early only when the preview is visible and no collapse is running. A running
     * collapse is cancelled and the panel shrinks from whatever height it has reached, so quick
     * focus changes reverse the motion smoothly. At the end, the keyboard spacer set by
     * onKeyboardHeightChanged shrinks back to 1 px.
     */
    private void expandPanel() {
        if (binding.previewContainer.getVisibility() == View.VISIBLE
                && (collapseAnimator == null || !collapseAnimator.isRunning())) {
            return;
        }
        if (expandAnimator != null && expandAnimator.isRunning()) {
            return;
        }
        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            collapseAnimator.cancel();
        }
        expandAnimator = ValueAnimator.ofInt(binding.editorPanel.getHeight(), DensityUtils.dp2px(283));
        expandAnimator.addUpdateListener((ValueAnimator a) -> {
            float v = a.getAnimatedFraction();
            binding.previewContainer.setAlpha(v);
            int height = (int) a.getAnimatedValue();
            ViewGroup.LayoutParams lp = binding.editorPanel.getLayoutParams();
            lp.height = height;
            binding.editorPanel.setLayoutParams(lp);
        });
        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                binding.previewContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams lp = binding.keyboardSpacer.getLayoutParams();
                lp.height = 1;
                binding.keyboardSpacer.setLayoutParams(lp);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        expandAnimator.setDuration(300);
        expandAnimator.start();
    }

    /**
     * Clears redo history even when nothing is pushed. An empty script, or one equal to the
     * pre-edit text, is not recorded, and pendingOp is kept so its pre-script still marks where
     * the edit began. For example, pre "a" edited to "ab" pushes the op a→ab and clears pendingOp.
     * The preview is rendered again in every case.
     */
    private void commitEdit() {
        redoStack.clear();
        if (pendingOp != null) {
            final String script = binding.codeEditText.getText().toString();
            pendingOp.setCurScript(script);
            if (!TextUtils.isEmpty(script) &&
                    !script.equals(pendingOp.getPreScript())) {
                undoStack.push(pendingOp);
                pendingOp = null;
            }
        }
        refreshPreview();
        updateButtonStates();
    }

    /**
     * Reapplies the op's post-edit script and returns the op to undoStack so it can be undone
     * again.
     */
    private void redo() {
        if (redoStack.isEmpty()) {
            return;
        }
        final GenerativeCodeOp op = redoStack.pop();
        binding.codeEditText.setText(op.getCurScript());
        undoStack.push(op);
        refreshPreview();
        updateButtonStates();
    }

    @Override
    public void onKeyboardHeightChanged(int height, int windHeight) {
        if (height <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = binding.keyboardSpacer.getLayoutParams();
        lp.height = height + DensityUtils.getNavigationBarHeight() + DensityUtils.dp2px(30);
        binding.keyboardSpacer.setLayoutParams(lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownPoint.set(x, y);
                touchState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 0) {
                    if (GeometryUtils.distance(x, y, touchDownPoint.x, touchDownPoint.y)
                            >= touchSlop) {
                        touchState = 2;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap inside the editor area focuses the editor, a tap elsewhere clears focus
                if (touchState == 0) {
                    // The status bar height is taken off y, and editorPanel's y is added to
                    // editorArea's bounds. For example, with a 72 px status bar, a tap at y 500
                    // becomes 428; with editorArea at y 20 and the panel at y 300, the tap focuses
                    // the editor if 428 lies between 320 and 320 plus the area height.
                    final float top = DensityUtils.getStatusBarHeight();
                    final float y1 = y - top;
                    if (x >= binding.editorArea.getX()
                            && x <= binding.editorArea.getX() + binding.editorArea.getWidth()) {
                        final float editorTop = binding.editorArea.getY();
                        if (y1 >= editorTop + binding.editorPanel.getY()) {
                            final float editorBottom = editorTop + binding.editorArea.getHeight();
                            if (y1 <= editorBottom + binding.editorPanel.getY()) {
                                // break leaves the switch, so clearFocus below is skipped.
                                binding.codeEditText.requestFocus();
                                break;
                            }
                        }
                    }
                    // Reached for taps outside the editor area. Losing focus expands the preview
                    // and hides the keyboard through the focus listener.
                    binding.codeEditText.clearFocus();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (!undoStack.isEmpty()) {
            ConfirmDialog dlg = new ConfirmDialog(this, getString(R.string.Give_up_all_modifications),
                    getString(R.string.Yes), getString(R.string.No));
            dlg.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
            dlg.show();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = GenerativeEditCodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The system's scaled threshold separating a tap from a drag in dispatchTouchEvent.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        // The editor is set up only after the billing subscription manager is initialized. If it
        // is not ready, a background thread waits on a latch while a loading dialog is shown. An
        // init failure closes the screen and also releases the latch.
        final Runnable action = new EditorLoadTask(this);
        // If no project is found, a toast is shown and the screen finishes. The view listeners
        // below are still attached.
        final String projectID = getIntent().getStringExtra("INPUT_PROJECT_ID");
        project = GenerativeProjectManager.getInstance().getProject(projectID);
        if (project == null) {
            ToastUtils.showToast(getString(R.string.project_error));
            finish();
        } else if (SubscriptionManager.getInstance().isInitialized()) {
            action.run();
        } else {
            loadingDialog = new LoadingDialog(this, "", false);
            loadingDialog.show();
            ThreadUtils.runOnBackground(() -> {
                CountDownLatch cdl = new CountDownLatch(1);
                // On failure, finish is posted to the UI thread before the latch is released. The
                // UI block queued after await therefore runs later and sees isFinishing, so it
                // skips the editor.
                SubscriptionManager.getInstance().init(cdl::countDown,
                        () -> {
                            runOnUiThread(() -> {
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                finish();
                            });
                            cdl.countDown();
                        });
                try {
                    // An interrupt is only logged, and the editor still loads as it would after
                    // success.
                    cdl.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (action != null) {
                        action.run();
                    }
                });
            });
        }

        binding.backButton.setOnClickListener((v) -> onBackPressed());
        binding.undoButton.setOnClickListener((v) -> undo());
        binding.redoButton.setOnClickListener((v) -> redo());
        binding.runButton.setOnClickListener((v) -> commitEdit());
        // Gaining focus opens a pending op only if none exists, so an edit that has not been
        // committed carries across several focus changes.
        binding.codeEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (pendingOp == null) {
                    pendingOp = new GenerativeCodeOp();
                    pendingOp.setPreScript(binding.codeEditText.getText().toString());
                }
                collapsePanel();
            } else {
                expandPanel();
                KeyboardUtil.hideKeyboardForView(binding.codeEditText);
            }
        });
    }

    /**
     * Cancels running animators so their update listeners stop changing the layout, and dismisses
     * a dialog that is still showing so its window is not left attached to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (renderer != null) {
            renderer.release();
        }
        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            collapseAnimator.cancel();
        }
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }
        if (gestureHelper != null) {
            gestureHelper.close();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        GenerativeProjectManager.getInstance().release();
    }

    /**
     * enable is the renderer's success flag. Success re-enables saving and records the editor text
     * as savedScript. Failure shows the error view, turns the save button into a no-op and marks
     * it selected.
     */
    public void onPreviewLoaded(Boolean enable) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        binding.loadingView.setVisibility(View.GONE);
        binding.touchBlocker.setVisibility(View.GONE);
        binding.errorView.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
        if (enable) {
            binding.saveButton.setOnClickListener((v) -> openSaveScreen());
            binding.saveButton.setSelected(false);
            savedScript = binding.codeEditText.getText().toString();
        } else {
            binding.saveButton.setOnClickListener((v) -> { });
            binding.saveButton.setSelected(true);
        }
    }

    /**
     * Static entry point that lets code outside the instance run the private setupEditor.
     */
    public static void startEditor(GenerativeEditCodeActivity activity) {
        activity.setupEditor();
    }

}
