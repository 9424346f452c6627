/*
 * Runs the editor for a generative-art project: it loads the project by id from the intent, waits
 * for SubscriptionManager to finish initializing, then builds a preview renderer, the effect lists
 * and the touch handling. Each edit (add, remove, reorder or re-parameterize an effect) changes
 * project.artBlocks, pushes a matching operation onto the shared OperationHistory singleton,
 * refreshes the UI through refreshUi and saves in the background through saveProjectAsync. Undo
 * and redo replay those operations through applyOperation. The GenerativeProjectManager singleton
 * receives the project and the effect groups and reports which effects are selected. Leaving the
 * page saves, or deletes an untouched or empty project, then releases the shared singletons in
 * onDestroy.
 */
package com.dranonix.art.generator.activity.generativeArt;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetec.artblocks.param.ArtBlockConfig;
import com.weltetec.artblocks.param.ArtBlockParamConfig;
import com.dranonix.art.generator.activity.EditPreviewActivity;
import com.dranonix.art.generator.activity.GenerativeSaveActivity;
import com.dranonix.art.generator.activity.vip.VipLauncher;
import com.dranonix.art.generator.adapter.shader.ShaderAdapter;
import com.dranonix.art.generator.analytics.AnalyticsTracker;
import com.dranonix.art.generator.bean.generativeArt.AddShaderOperate;
import com.dranonix.art.generator.bean.generativeArt.ChangeShaderParamOperate;
import com.dranonix.art.generator.bean.generativeArt.DeleteShaderOperate;
import com.dranonix.art.generator.bean.generativeArt.GenerativeOp;
import com.dranonix.art.generator.bean.generativeArt.ShaderGroup;
import com.dranonix.art.generator.bean.generativeArt.ShaderItem;
import com.dranonix.art.generator.bean.generativeArt.SwapShaderOperate;
import com.dranonix.art.generator.bean.project.GenerativeArtBlock;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.billing.VipManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.databinding.GenerativeEditBinding;
import com.dranonix.art.generator.dialog.TextMessageDialog;
import com.dranonix.art.generator.dialog.LoadingDialog;
import event.ProjectTypeValue;
import event.EmptyMarkerV;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.manager.ProjectRepository;
import com.dranonix.art.generator.render.code.CodeRenderer;
import com.dranonix.art.generator.utils.CanvasSize;
import com.dranonix.art.generator.utils.MultiTouchHelper;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import prefs.PreferencesManager;
import com.dranonix.art.generator.view.generativeArt.GestureBaseView;
import com.dranonix.art.generator.view.generativeArt.ShaderParamView;

import lib.shader.config.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 生成艺术编辑页
 */
public class GenerativeEditActivity extends AppCompatActivity {
    /**
     * View binding inflated in onCreate; every view reference in this activity goes through it.
     */
    GenerativeEditBinding binding;

    /**
     * 生图算法数据model
     */
    private GenerativeProject project;

    /**
     * 预览画面渲染器
     */
    private CodeRenderer previewPresenter;
    /**
     * Shared by the initialization wait in onCreate and by saveProjectAsync; a later save replaces
     * the reference, and onDestroy dismisses whichever one is still showing.
     */
    private LoadingDialog loadingDialog;
    /**
     * 效果Adjust浮层
     */
    private ShaderParamView shaderParamView;
    /**
     * Both hint animators are kept as fields so onDestroy can cancel them if the page closes
     * mid-animation.
     */
    private ValueAnimator scrollAnimator;
    private ValueAnimator slideAnimator;
    /**
     * 是否从模板进入
     */
    private boolean isTemplate = false;

    /**
     * 新建项目标识位
     */
    private boolean isNewProject = false;

    /**
     * 是否通过滑块调整过参数
     */
    private boolean paramsChanged = false;
    /**
     * 是否来自Generate Flow
     */
    private boolean fromAiCreate = false;
    /**
     * 效果选择限制等级，等级越高限制越严
     */
    private int limitLevel;
    /**
     * 控制多点触控的核心类
     */
    public final MultiTouchHelper touchHelper = new MultiTouchHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so refreshVipState only receives events
        // while this page exists.
        super.onCreate(savedInstanceState);
        binding = GenerativeEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        EventBus.getDefault().register(this);

        // Setup is wrapped in a Runnable so the same step can run at once or later from the
        // background wait below.
        Runnable startSetupRunnable = () -> startPreviewSetup(GenerativeEditActivity.this);
        String projectId = getIntent().getStringExtra("INPUT_PROJECT_ID");
        isTemplate = getIntent().getBooleanExtra("INPUT_IS_TEMPLATE", false);
        isNewProject = getIntent().getBooleanExtra("INPUT_NEW_PROJECT", false);
        fromAiCreate = getIntent().getBooleanExtra("INPUT_FROM_AI_CREATE", false);

        // A null project ends the page straight away; the listeners below are still attached, but
        // they are never used once finish has run.
        project = GenerativeProjectManager.getInstance().loadProject(projectId);
        if (project == null) {
            ToastUtils.showToast(getString(R.string.project_error));
            finish();
        } else {
            /* 已经初始化完成 */
            if (SubscriptionManager.getInstance().isInitialized()) {
                startSetupRunnable.run();
            }
            /* 还未初始化完成，阻塞式等待初始化完成 */
            else {
                loadingDialog = new LoadingDialog(this, "", false);
                loadingDialog.show();
                // The latch wait runs off the main thread, so the UI stays responsive while the
                // loading dialog is shown.
                ThreadUtils.runOnBackground(() -> {
                    CountDownLatch latch = new CountDownLatch(1);
                    // The first callback releases the latch. The second closes the page and
                    // releases the latch when initialization fails.
                    SubscriptionManager.getInstance().init(latch::countDown, () -> {
                        runOnUiThread(this::finish);
                        latch.countDown();
                    });
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(() -> {
                        // If the failure callback already called finish, this check skips setup on
                        // a closing page.
                        if (isFinishing() || isDestroyed()) return;
                        if (loadingDialog != null) loadingDialog.dismiss();
                        if (startSetupRunnable != null) startSetupRunnable.run();
                    });
                });
            }
        }

        binding.btnBack.setOnClickListener(v -> onBackPressed());

        // 点击前进按钮
        binding.btnRedo.setOnClickListener(v -> {
            // The selected state mirrors OperationHistory.canRedo, set in refreshUi, so the click
            // acts only when a redo step exists.
            if (binding.btnRedo.isSelected()) {
                applyOperation(OperationHistory.getInstance().redo(), false);
            }
        });

        // 点击后退按钮
        binding.btnUndo.setOnClickListener(v -> {
            // Same pattern as redo: the button is selected only while canUndo is true.
            if (binding.btnUndo.isSelected()) {
                applyOperation(OperationHistory.getInstance().undo(), true);
            }
        });

        // 点击预览按钮
        binding.btnPreview.setOnClickListener(v -> {
            AnalyticsTracker.onPreviewClick();
            Intent intent = new Intent(this, EditPreviewActivity.class);
            intent.putExtra("fromType", 103);
            intent.putExtra("INPUT_PROJECT_ID", project.projectID);
            // The preview screen shows its own save button only when this page's save button is
            // visible, which means at least one color effect is present.
            intent.putExtra("INPUT_SHOW_SAVE_BTN", binding.btnSave.getVisibility() == View.VISIBLE);
            startActivity(intent);
        });

        // 点击Save按钮
        binding.btnSave.setOnClickListener(v -> {
            AnalyticsTracker.onSaveClick();
            // 所用效果埋点
            for (GenerativeArtBlock curShape : project.artBlocks) {
                AnalyticsTracker.onSaveEffect(curShape.artBlockName);
            }
            // Saves with a loading dialog and no toast, then opens the save screen with request
            // code 100; onActivityResult closes this page when that screen returns RESULT_OK.
            saveProject(true, () -> {
                Intent intent = new Intent(this, GenerativeSaveActivity.class);
                intent.putExtra("INPUT_PROJECT_ID", project.projectID);
                intent.putExtra("INPUT_FROM_TYPE", 1);
                startActivityForResult(intent, 100);
            });
        });

        // 点击Position and movement帮助按钮
        binding.btnHelpPosition.setOnClickListener(v -> showHelpDialog(getString(R.string.Determine_position_and_movement)));

        // 点击Over Color帮助按钮
        binding.btnHelpOverColor.setOnClickListener(v -> showHelpDialog(getString(R.string.Determine_the_color_effect)));

        // 点击Mix Color帮助按钮
        binding.btnHelpMixColor.setOnClickListener(v -> showHelpDialog(getString(R.string.Determine_mixed_color_effect)));

        // 点击Adjust帮助按钮
        binding.btnHelpAdjust.setOnClickListener(v -> showHelpDialog(getString(R.string.Click_the_selected_effect_to_adjust_the_details)));

        // 点击编辑Code按钮
        binding.btnEditCode.setOnClickListener(v -> {
            AnalyticsTracker.onEditCodeClick();
            Intent intent = new Intent(this, GenerativeEditCodeActivity.class);
            intent.putExtra("INPUT_PROJECT_ID", project.projectID);
            startActivity(intent);
        });

        binding.btnCollapse.setOnClickListener(v -> showPreviewPanel());

        // 点击效果选择界面
        binding.tvSelectedCount.setOnClickListener(v -> {
            // Opens the selected-effects grid only when it is hidden, loading the current
            // selection first so the grid never shows stale items.
            if (binding.rvSelected.getVisibility() == View.INVISIBLE) {
                List<ShaderItem> selectedShaderItems = GenerativeProjectManager.getInstance().getSelectedShaders();
                groupAdapter.setData(selectedShaderItems);
                showShaderPanel();
            }
        });
        // Use or Unlock with VIP
        binding.btnUseVip.setOnClickListener(v -> checkVipAndHideBanner());
        // Unlock banner
        binding.btnUnlockBanner.setOnClickListener(v -> checkVipAndHideBanner());
    }

    /**
     * Runs on the main thread for each EmptyMarkerV event posted on the default EventBus,
     * refreshing the VIP-dependent save button and mask.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVipState(EmptyMarkerV message) {
        updateSaveButton();
        updateVipBanner();
    }

    /**
     * Three category lists plus the selected-effects grid; all four share shaderListener and are
     * created in setupRecyclerViews.
     */
    private ShaderAdapter positionAdapter;
    private ShaderAdapter colorAdapter;
    private ShaderAdapter mixColorAdapter;
    private ShaderAdapter groupAdapter;

    /**
     * 效果选择列表点击事件
     */
    private final ShaderAdapter.Listener shaderListener = new ShaderAdapter.Listener() {
        @Override
        public void onAddShader(ShaderItem item) {
            int artBlockSize = project.artBlocks.size();
            // limitLevel comes from preferences with a default of 4. Level 4 allows at most 3
            // effects in total and 1 Mix Color, level 3 allows 1 Mix Color, level 2 allows 2, and
            // any other level skips these checks. Example at level 4 with 2 effects, one of them
            // Mix Color: adding another Mix Color passes the count test (2 < 3) but fails the Mix
            // Color test (1 >= 1), so a toast is shown.
            if (limitLevel == 4) {
                // 一个算法最多选择3个effect
                if (artBlockSize >= 3) {
                    ToastUtils.showToast(String.format(Locale.getDefault(), getString(R.string.limit_shader_count_message),
                            3));
                    return;
                } else {
                    // 一个算法最多选择1个Mix Color
                    if ("Mix Color".equals(item.getCategory())) {
                        int curMixColorCount = project.getMixColorCount();
                        if (curMixColorCount >= 1) {
                            ToastUtils.showToast(String.format(Locale.getDefault(),
                                    getString(R.string.limit_mix_color_message), 1));
                            return;
                        }
                    }
                }
            } else if (limitLevel == 3) {
                if ("Mix Color".equals(item.getCategory())) {
                    int curMixColorCount = project.getMixColorCount();
                    if (curMixColorCount >= 1) {
                        ToastUtils.showToast(String.format(Locale.getDefault(),
                                getString(R.string.limit_mix_color_message), 1));
                        return;
                    }
                }
            } else if (limitLevel == 2) {
                if ("Mix Color".equals(item.getCategory())) {
                    int curMixColorCount = project.getMixColorCount();
                    if (curMixColorCount >= 2) {
                        ToastUtils.showToast(String.format(Locale.getDefault(),
                                getString(R.string.limit_mix_color_message), 2));
                        return;
                    }
                }
            }

            GenerativeArtBlock generativeArtBlock = new GenerativeArtBlock();
            generativeArtBlock.artBlockName = item.getArtBlockName();
            generativeArtBlock.category = item.getCategory();
            // A new block copies its parameter configs from the subscription config; when none is
            // found the block is added with no parameters.
            ArtBlockConfig tmpArtBlockConfig = SubscriptionManager.getInstance().findConfig(item.getArtBlockName());
            if (tmpArtBlockConfig != null) {
                List<ArtBlockParamConfig> tmpParamConfigs = tmpArtBlockConfig.getParamConfigs();
                for (ArtBlockParamConfig curParamConfig : tmpParamConfigs) {
                    // The slider position is the value's offset from start divided by the range
                    // count * interval. Example: start 1, value 5, count 8, interval 0.5 gives (5
                    // - 1) / (8 * 0.5) = 1.0, and value 3 gives 0.5. A zero range gives a float
                    // Infinity or NaN, not an exception.
                    float v = curParamConfig.getValue() - curParamConfig.getStart();
                    float count = curParamConfig.getCount();
                    curParamConfig.setSliderValue(v / (count * curParamConfig.getInterval()));
                    generativeArtBlock.paramConfigs.add(curParamConfig);
                }
            }

            // The new block goes at the end of the list; that index is stored in the operation so
            // undo removes the same slot.
            int position = project.artBlocks.size();
            project.addArtBlock(position, generativeArtBlock);
            // The history keeps a clone, so later slider edits on the live block do not change
            // this entry.
            AddShaderOperate op = new AddShaderOperate(generativeArtBlock.clone(), position);
            OperationHistory.Holder.INSTANCE.push(op);
            refreshAllViews(GenerativeEditActivity.this);
            saveProjectQuietly(GenerativeEditActivity.this, false, null);
        }

        @Override
        public void onRemoveShader(ShaderItem item) {
            // Blocks are looked up by art block name, so the project treats a name as identifying
            // one block; a missing name makes this a no-op.
            GenerativeArtBlock artBlockByName = project.getArtBlockByName(item.getArtBlockName());
            if (artBlockByName == null) return;
            // The index is read before removal so undo can reinsert the block at its original
            // place.
            int position = project.artBlocks.indexOf(artBlockByName);
            DeleteShaderOperate op = new DeleteShaderOperate(artBlockByName.clone(), position);
            OperationHistory.Holder.INSTANCE.push(op);
            project.artBlocks.remove(artBlockByName);
            refreshAllViews(GenerativeEditActivity.this);
            saveProjectQuietly(GenerativeEditActivity.this, false, null);
        }

        @Override
        public void onAdjustShader(ShaderItem item) {

            if (SubscriptionManager.getInstance().findConfig(item.getArtBlockName()) == null) {
                ToastUtils.showToast(getString(R.string.Detail_Adjustment_is_not_supported));
            }

            final GenerativeArtBlock target = project.getArtBlockByName(item.getArtBlockName());
            // Snapshot taken before any slider change, used by onAdjustFinished to decide whether
            // anything changed.
            final GenerativeArtBlock preGenerativeArtBlocks = target.clone();
            // Any earlier adjust overlay is removed first, so only one ShaderParamView is attached
            // to the root at a time.
            if (shaderParamView != null) {
                binding.getRoot().removeView(shaderParamView);
            }
            // The overlay is given the bottom container's current height, so it depends on the
            // layout having been measured.
            shaderParamView = new ShaderParamView(GenerativeEditActivity.this, binding.bottomContainer.getHeight());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            binding.getRoot().addView(shaderParamView, layoutParams);

            shaderParamView.setListener(new ShaderParamView.Listener() {
                @Override
                public void onDelete(GenerativeArtBlock shape) {
                    int position = project.artBlocks.indexOf(shape);
                    DeleteShaderOperate op = new DeleteShaderOperate(shape.clone(), position);
                    OperationHistory.Holder.INSTANCE.push(op);
                    project.artBlocks.remove(shape);
                    // Deleting the last effect from the overlay switches back to the category
                    // panel, since the selected grid would be empty.
                    if (project.artBlocks.isEmpty()) {
                        showPreviewPanel();
                    }
                    refreshAllViews(GenerativeEditActivity.this);
                    saveProjectQuietly(GenerativeEditActivity.this, false, null);
                }

                @Override
                public void onParamChanging() {
                    if (!paramsChanged) {
                        paramsChanged = true;
                    }
                    // While the slider moves, only the renderer and the shared manager are updated
                    // (renderCanvas false); adapters, counts and history wait for
                    // onAdjustFinished.
                    refreshUi(false);
                }

                @Override
                public void onAdjustFinished() {
                    final GenerativeArtBlock curShape = target.clone();
                    // A history entry is pushed only when the block differs from its pre-adjust
                    // snapshot, so opening and closing the overlay without changes adds no undo
                    // step.
                    if (curShape != null && !curShape.equals(preGenerativeArtBlocks)) {
                        int position = project.artBlocks.indexOf(target);
                        ChangeShaderParamOperate op = new ChangeShaderParamOperate(preGenerativeArtBlocks, curShape, position);
                        OperationHistory.Holder.INSTANCE.push(op);
                        refreshUi(false);
                        saveProjectQuietly(GenerativeEditActivity.this, false, null);
                    }
                }
            });

            shaderParamView.bind(target);
        }
    };

    /**
     * Non-VIP users are sent to the VIP screen with source code 7 and the mask stays; VIP users
     * just have the mask hidden.
     */
    private void checkVipAndHideBanner() {
        // 用户不是VIP
        if (!VipManager.isVip()) {
            VipLauncher.start(this, 7);
            return;
        }
        // 用户是VIP
        binding.vipMask.setVisibility(View.INVISIBLE);
    }

    private void refreshPreview() {
        refreshUi(true);
    }

    /**
     * Central refresh. The renderer always gets project.clone(). With renderCanvas true the
     * category adapters are rebound with a payload, the selected grid and its count are refreshed;
     * with false those are skipped to keep slider drags light. The color tip, undo/redo state and
     * the save and edit-code buttons are updated in both cases.
     */
    private void refreshUi(boolean renderCanvas) {
        if (previewPresenter != null) {
            previewPresenter.update(project.clone(), renderCanvas, null);
        }
        GenerativeProjectManager.getInstance().notifyChanged();
        if (renderCanvas) {
            if (positionAdapter != null) {
                positionAdapter.notifyItemRangeChanged(0, positionAdapter.getItemCount(), true);
            }
            if (colorAdapter != null) {
                colorAdapter.notifyItemRangeChanged(0, colorAdapter.getItemCount(), true);
            }
            if (mixColorAdapter != null) {
                mixColorAdapter.notifyItemRangeChanged(0, mixColorAdapter.getItemCount(), true);
            }
            final List<ShaderItem> selectedShaders = GenerativeProjectManager.getInstance().getSelectedShaders();
            if (groupAdapter != null) {
                groupAdapter.setData(selectedShaders);
            }
            binding.tvSelectedCount.setText(String.format(Locale.getDefault(), getString(R.string.Selected_count), selectedShaders.size()));
        }

        // While the first-entry hint mask is visible the color tip stays hidden so the two do not
        // overlap.
        if (binding.hintMask.getVisibility() != View.VISIBLE) {
            boolean containsColor = false;
            boolean noColorEffect = true;
            // The loop stops at the first Over Color or Mix Color block; noColorEffect stays true
            // only when no such block exists, including when the list is empty.
            for (GenerativeArtBlock curShape : project.artBlocks) {
                if ("Over Color".equals(curShape.category) || "Mix Color".equals(curShape.category)) {
                    containsColor = true;
                }
                if (containsColor) {
                    noColorEffect = false;
                    break;
                }
            }
            // 没有Over Color或Mix Color时显示提示
            if (noColorEffect) {
                binding.colorTip.setVisibility(View.VISIBLE);
            } else {
                binding.colorTip.setVisibility(View.INVISIBLE);
            }
        } else {
            binding.colorTip.setVisibility(View.INVISIBLE);
        }
        binding.btnUndo.setSelected(OperationHistory.Holder.INSTANCE.canUndo());
        binding.btnRedo.setSelected(OperationHistory.Holder.INSTANCE.canRedo());

        updateSaveButton();
        updateMixColorButton();
    }

    /**
     * Edit Code is hidden while the selected grid is open; otherwise it shows only when the
     * project has at least one Over Color or Mix Color block.
     */
    private void updateMixColorButton() {
        if (binding.rvSelected.getVisibility() == View.VISIBLE) {
            binding.btnEditCode.setVisibility(View.INVISIBLE);
            return;
        }
        boolean startWithMix = false;
        for (GenerativeArtBlock curShape : project.artBlocks) {
            final String category = curShape.category;

            if ("Over Color".equals(category) || "Mix Color".equals(category)) {
                startWithMix = true;
                break;
            }
        }
        binding.btnEditCode.setVisibility(startWithMix ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Uses the same color test as updateMixColorButton, so Save and Edit Code appear together
     * whenever the category panel is showing.
     */
    private void updateSaveButton() {
        boolean startWithMix = false;
        for (GenerativeArtBlock curShape : project.artBlocks) {
            final String category = curShape.category;

            if ("Over Color".equals(category) || "Mix Color".equals(category)) {
                startWithMix = true;
                break;
            }
        }
        // 存在 Over color or Mix color
        binding.btnSave.setVisibility(startWithMix ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows the VIP mask over the preview for non-VIP users and hides it for VIP users; called at
     * setup and on each VIP event.
     */
    private void updateVipBanner() {
        // 用户不是VIP
        if (!VipManager.isVip()) {
            binding.vipMask.setVisibility(View.VISIBLE);
            return;
        }
        // 用户是VIP
        binding.vipMask.setVisibility(View.INVISIBLE);
    }

    /**
     * 保存projects项目数据和图片
     *
     * @param showLoading    是否展示加载动画
     * @param onSaveCallback callback
     */
    private void saveProject(boolean showLoading, Runnable onSaveCallback) {
        saveProjectAsync(showLoading, false, onSaveCallback);
    }

    /**
     * 保存projects项目数据和图片
     *
     * @param showLoading    是否展示加载动画
     * @param showToast      是否Toast提示Project saved
     * @param onSaveCallback callback
     */
    private void saveProjectAsync(boolean showLoading, boolean showToast, Runnable onSaveCallback) {
        // The keep-or-discard checks run only for the toast path, which only onBackPressed uses;
        // every other save skips straight to capturing and writing.
        if (showToast) {
            // Holds whether the history has an undoable step, which is treated here as the user
            // having made an edit.
            boolean canRedo = OperationHistory.Holder.INSTANCE.canUndo();
            // 模板或新建项目且没有可回退的操作时，删除项目
            final boolean noModify = (isTemplate || isNewProject) && !canRedo;
            // A template or new project left without edits is deleted instead of saved, and the
            // callback still runs, so leaving never stalls.
            if (noModify) {
                project.deleteProject();
                if (onSaveCallback != null) {
                    onSaveCallback.run();
                }
                return;
            }
            // 没有图形存在，不保存
            if (project.artBlocks.isEmpty()) {
                project.deleteProject();
                if (onSaveCallback != null) {
                    onSaveCallback.run();
                }
                return;
            }
            // 来自AI生成时无论是否执行操作都保存
            if (!fromAiCreate) {
                if (!canRedo) {
                    if (onSaveCallback != null) {
                        onSaveCallback.run();
                    }
                    return;
                }
            }
        }
        if (showLoading) {
            loadingDialog = new LoadingDialog(this, "", false);
            loadingDialog.show();
        }
        // The bitmap capture starts from a background thread and the project is written in its
        // callback; all UI work is then posted back to the main thread.
        ThreadUtils.runOnBackground(() ->
                previewPresenter.captureBitmap(bitmap -> {
                    if (project != null) project.saveProject(bitmap);
                    runOnUiThread(() -> {
                        // 防回调时activity已销毁，直接返回
                        if (isFinishing() || isDestroyed()) return;
                        // 防回调时dialog已销毁
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (showToast) {
                            ToastUtils.showToast(getString(R.string.Project_Saved));
                        }
                        if (onSaveCallback != null) {
                            onSaveCallback.run();
                        }
                    });
                })
        );
    }

    /**
     * Reads the effect limit level (default 4), then posts the rest so the preview area has a
     * measured width and height.
     */
    private void initPreview() {
        limitLevel = PreferencesManager.getInstance().getDefaultStore().getInt("SP_LIMIT_LEVEL", 4);
        binding.getRoot().post(() -> {
            if (isFinishing() || isDestroyed()) return;
            // 计算预览宽高比
            int istViewW = binding.previewArea.getWidth();
            int istViewH = binding.previewArea.getHeight();
            // 按宽高比1.0计算
            final CanvasSize canvasSize = CanvasSize.fitCenter(istViewW, istViewH, 1.0f);
            // 设置预览容器宽高
            ViewGroup.LayoutParams previewWrapperLayoutParams = binding.previewWrapper.getLayoutParams();
            previewWrapperLayoutParams.width = canvasSize.wInt();
            previewWrapperLayoutParams.height = canvasSize.hInt();
            binding.previewWrapper.setLayoutParams(previewWrapperLayoutParams);
            // 显示，开始渲染
            binding.previewSurface.setVisibility(View.VISIBLE);
            // The renderer is created before setupRecyclerViews and refreshPreview because
            // refreshUi passes the project to it.
            previewPresenter = new CodeRenderer(binding.previewSurface);
            previewPresenter.init();

            // 多点触控核心逻辑
            binding.transformView.setListener(transformListener);
            touchHelper.setListener(presenterListener);
            // Touch limits need the renderer's size, so they are set only once it reports ready.
            // Horizontal bounds use its width and vertical bounds its height.
            previewPresenter.setOnReady(() -> runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                // 设置多点触控上下左右可以移动的边界
                int maxLeft, maxTop, maxRight, maxBottom;
                maxLeft = maxRight = previewPresenter.width;
                maxTop = maxBottom = previewPresenter.height;
                this.touchHelper.setLimits(maxLeft, maxTop, maxRight, maxBottom);
            }));
            // 设置recyclerview和适配器
            setupRecyclerViews();
            // 更新UI（特效缩略图、Mix color数量、选中特效数量）
            refreshPreview();
            // 更新VIP Banner显隐
            updateVipBanner();
            // The ratio comes from the size just computed, so the VIP mask is fitted to the same
            // rectangle as the preview.
            updatePreviewSize(canvasSize.width / canvasSize.height);
            // 首次进入页面提示
            showFirstEnterHint();
        });
    }

    /**
     * Shown only for a new project on the first visit; the preference is cleared afterwards so the
     * hint appears once.
     */
    private void showFirstEnterHint() {
        boolean show = PreferencesManager.getInstance().getDefaultStore().getBoolean("firstEnterFromCreateNew", true);
        if (isNewProject && show) {
            // 从Create new跳转
            int height = binding.editPanel.getHeight();
            int height1 = binding.scrollCategories.getHeight();
            // Scroll distance is the edit panel height minus the category scroll height. Example:
            // 600 and 200 give dy 400, so the categories scroll from 0 to 400 over 300 ms, and
            // tapping the mask runs the slide animation from 400 back to 0.
            int dy = height - height1;
            binding.hintMask.setVisibility(View.VISIBLE);
            binding.colorTip.setVisibility(View.INVISIBLE);
            binding.hintMask.setOnClickListener(v -> {
                slideAnimator = ValueAnimator.ofInt(dy, 0);
                slideAnimator.addUpdateListener(new HintSlideUpdateListener(this));
                slideAnimator.addListener(new HintSlideListener(this));
                slideAnimator.setDuration(300);
                slideAnimator.start();
            });
            scrollAnimator = ValueAnimator.ofInt(0, dy);
            scrollAnimator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                binding.scrollCategories.setScrollY(value);
            });
            scrollAnimator.setDuration(300);
            scrollAnimator.start();
            PreferencesManager.getInstance().getDefaultStore().putBoolean2("firstEnterFromCreateNew", false);
        }
    }

    /**
     * 根据宽高比刷新预览界面
     *
     * @param aspectRatio 宽高比
     */
    private void updatePreviewSize(float aspectRatio) {
        final CanvasSize canvasSize = CanvasSize.fitCenter(binding.previewArea.getWidth(), binding.previewArea.getHeight(), aspectRatio);
        final ViewGroup.LayoutParams layoutParams = binding.vipMask.getLayoutParams();
        layoutParams.width = (int) canvasSize.width;
        layoutParams.height = (int) canvasSize.height;
        binding.vipMask.setLayoutParams(layoutParams);
    }

    /**
     * Builds three horizontal category lists (adapter type 0) and a four-column selected grid
     * (type 1), all sharing shaderListener, then loads the effect groups in the background.
     */
    private void setupRecyclerViews() {
        LinearLayoutManager layoutManagerPosition = new LinearLayoutManager(this);
        layoutManagerPosition.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.rvPosition.setLayoutManager(layoutManagerPosition);
        positionAdapter = new ShaderAdapter(0);
        positionAdapter.setListener(shaderListener);
        binding.rvPosition.setAdapter(positionAdapter);

        LinearLayoutManager layoutManagerColor = new LinearLayoutManager(this);
        layoutManagerColor.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.rvOverColor.setLayoutManager(layoutManagerColor);
        colorAdapter = new ShaderAdapter(0);
        colorAdapter.setListener(shaderListener);
        binding.rvOverColor.setAdapter(colorAdapter);

        LinearLayoutManager layoutManagerMixColor = new LinearLayoutManager(this);
        layoutManagerMixColor.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.rvMixColor.setLayoutManager(layoutManagerMixColor);
        mixColorAdapter = new ShaderAdapter(0);
        mixColorAdapter.setListener(shaderListener);
        binding.rvMixColor.setAdapter(mixColorAdapter);

        GridLayoutManager layoutManagerShader = new GridLayoutManager(this, 4);
        layoutManagerShader.setOrientation(LinearLayoutManager.VERTICAL);
        binding.rvSelected.setLayoutManager(layoutManagerShader);
        groupAdapter = new ShaderAdapter(1);
        groupAdapter.setListener(shaderListener);
        binding.rvSelected.setAdapter(groupAdapter);

        // 组合效果列表拖动
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            // Snapshot of the block order when a drag is queried; clearView compares against it to
            // decide whether a reorder happened.
            private List<GenerativeArtBlock> items = new ArrayList<>();

            @Override
            public int getMovementFlags(RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder) {
                items = new ArrayList<>();
                // 记录拖拽之前的数据
                for (GenerativeArtBlock curShape : project.artBlocks) {
                    items.add(curShape.clone());
                }
                // Dragging is allowed in all four directions because the grid has several columns;
                // swipe flags are 0, so onSwiped has no work.
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                                  RecyclerView.ViewHolder target) {
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // The adapter and project.artBlocks are moved in the same step so grid positions
                // keep matching block indices during the drag.
                groupAdapter.moveItem(fromPosition, toPosition);
                // 交换集合数据
                project.swap(fromPosition, toPosition);
                return false;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                final List<GenerativeArtBlock> curItems = new ArrayList<>();
                for (GenerativeArtBlock curShape : project.artBlocks) {
                    curItems.add(curShape.clone());
                }
                // The order counts as changed if the sizes differ or any index holds an unequal
                // block; only then is a SwapShaderOperate with the before and after lists pushed
                // and saved, so a drag that ends in place adds no undo step.
                boolean same = items.size() == curItems.size();
                if (same) {
                    for (int i = 0; i < items.size(); i++) {
                        if (!items.get(i).equals(curItems.get(i))) {
                            same = false;
                            break;
                        }
                    }
                }
                if (!same) {
                    SwapShaderOperate op = new SwapShaderOperate(items, curItems);
                    OperationHistory.Holder.INSTANCE.push(op);
                    saveProjectQuietly(GenerativeEditActivity.this, false, null);
                    refreshAllViews(GenerativeEditActivity.this);
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(binding.rvSelected);

        // Groups are read off the main thread; the UI part is skipped if the page closed
        // meanwhile.
        ThreadUtils.runOnBackground(() -> {
            final List<ShaderGroup> shaderGroups = ProjectRepository.getInstance().loadGroups();
            List<List<ShaderItem>> generativeArtBlocks = new ArrayList<>();
            for (ShaderGroup shaderGroup : shaderGroups) {
                generativeArtBlocks.add(shaderGroup.getArtBlocks());
            }
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                // The manager gets the groups and the project before getSelectedShaders is read,
                // since the selected list is taken from both.
                GenerativeProjectManager.getInstance().setShaderGroups(generativeArtBlocks);
                GenerativeProjectManager.getInstance().setProject(project);
                final List<ShaderItem> selectedShaders = GenerativeProjectManager.getInstance().getSelectedShaders();
                binding.tvSelectedCount.setText(String.format(Locale.getDefault(), getString(R.string.Selected_count), selectedShaders.size()));
                // Each group is routed to an adapter by its category string; groups with any other
                // category are not shown.
                for (ShaderGroup shaderGroup : shaderGroups) {
                    if ("Position".equals(shaderGroup.getCategory())) {
                        positionAdapter.setData(shaderGroup.getArtBlocks());
                    } else if ("Over Color".equals(shaderGroup.getCategory())) {
                        colorAdapter.setData(shaderGroup.getArtBlocks());
                    } else if ("Mix Color".equals(shaderGroup.getCategory())) {
                        mixColorAdapter.setData(shaderGroup.getArtBlocks());
                    }
                }
            });
        });

    }

    /**
     * Returns from the selected grid to the category lists; Edit Code visibility is recomputed
     * because showShaderPanel hid it.
     */
    private void showPreviewPanel() {
        binding.btnCollapse.setVisibility(View.INVISIBLE);
        binding.scrollCategories.setVisibility(View.VISIBLE);
        binding.rvSelected.setVisibility(View.INVISIBLE);
        binding.btnHelpAdjust.setVisibility(View.INVISIBLE);
        updateMixColorButton();
    }

    private void showShaderPanel() {
        binding.btnEditCode.setVisibility(View.INVISIBLE);
        binding.btnCollapse.setVisibility(View.VISIBLE);
        binding.scrollCategories.setVisibility(View.INVISIBLE);
        binding.rvSelected.setVisibility(View.VISIBLE);
        binding.btnHelpAdjust.setVisibility(View.VISIBLE);
    }

    private void showHelpDialog(String content) {
        new TextMessageDialog(this, content).show();
    }

    /**
     * reverse is true when called from undo and false when called from redo. Each branch mirrors
     * the other so the pair can restore the list.
     */
    private void applyOperation(GenerativeOp op, boolean reverse) {
        // Each branch reuses the index or list snapshot stored in the operation. A parameter
        // change is replayed as remove plus insert at the same index, so the other blocks keep
        // their places. The result is redrawn and saved with no dialog or toast.
        if (project == null) return;
        if (op instanceof AddShaderOperate) {
            AddShaderOperate operate = (AddShaderOperate) op;
            GenerativeArtBlock generativeArtBlock = operate.generativeArtBlock;
            if (reverse) {
                project.removeArtBlock(operate.position);
            } else {
                project.addArtBlock(operate.position, generativeArtBlock);
            }
        } else if (op instanceof DeleteShaderOperate) {
            DeleteShaderOperate operate = (DeleteShaderOperate) op;
            if (reverse) {
                project.addArtBlock(operate.position, operate.generativeArtBlock);
            } else {
                project.removeArtBlock(operate.position);
            }
        } else if (op instanceof ChangeShaderParamOperate) {
            ChangeShaderParamOperate operate = (ChangeShaderParamOperate) op;
            if (reverse) {
                project.removeArtBlock(operate.position);
                project.addArtBlock(operate.position, operate.preGenerativeArtBlock);
            } else {
                project.removeArtBlock(operate.position);
                project.addArtBlock(operate.position, operate.curGenerativeArtBlock);
            }
        } else if (op instanceof SwapShaderOperate) {
            SwapShaderOperate operate = (SwapShaderOperate) op;
            if (reverse) {
                project.artBlocks.clear();
                project.artBlocks.addAll(operate.getPreGenerativeArtBlocks());
            } else {
                project.artBlocks.clear();
                project.artBlocks.addAll(operate.getCurGenerativeArtBlocks());
            }
        }
        refreshUi(true);
        saveProjectAsync(false, false, null);
    }

    /**
     * Static helpers called from the listener objects; refreshAllViews always does the full
     * refresh with renderCanvas true.
     */
    static void refreshAllViews(GenerativeEditActivity activity) {
        activity.refreshUi(true);
    }

    /**
     * Forwards showSaveDialog as showLoading and never shows a toast, so the keep-or-discard
     * checks in saveProjectAsync are skipped.
     */
    static void saveProjectQuietly(GenerativeEditActivity activity, boolean showSaveDialog, Runnable onSaveSuccess) {
        activity.saveProjectAsync(showSaveDialog, false, null);
    }

    /**
     * Entry point used by the setup Runnable in onCreate.
     */
    public static void startPreviewSetup(GenerativeEditActivity activity) {
        activity.initPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The manager and the history are singletons, so they are cleared here to keep state from
        // leaking into the next editor session.
        GenerativeProjectManager.getInstance().release();
        OperationHistory.Holder.INSTANCE.clear();
        if (previewPresenter != null) {
            previewPresenter.release();
        }
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Saves with a loading dialog and toast; each branch of saveProjectAsync runs this
        // callback, so back always posts ProjectTypeValue(0) and closes the page.
        saveProjectAsync(true, true, () -> {
            EventBus.getDefault().post(new ProjectTypeValue(0));
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 100 is the save screen opened from the Save button; a successful result closes
        // the editor too.
        if (requestCode == 100) {
            finish();
        }
    }

    /**
     * Turns gestures on the transform view into MultiTouchHelper updates and pushes the resulting
     * state to the renderer.
     */
    private final GestureBaseView.GestureListener transformListener = new GestureBaseView.GestureListener() {

        @Override
        public boolean onTouchDown(MotionEvent e) {
            touchHelper.onDown(e);
            // Each new touch re-enables zoom, rotate and pan on the view; the move handlers then
            // narrow them.
            binding.transformView.canZoom = true;
            binding.transformView.canRotate = true;
            binding.transformView.canPan = true;
            return true;
        }

        @Override
        public void onSingleMove(MotionEvent e) {
            if (binding.transformView.canPan) {
                // The first single-finger move turns off the view's own pan, so the movement is
                // handled through touchHelper only.
                binding.transformView.canPan = false;
            }
            touchHelper.onMove(e);
            previewPresenter.setState(touchHelper.getState());
        }

        @Override
        public void onTouchUp(MotionEvent e) {
            // Lifting the last finger resets the helper and saves the transformed project without
            // a dialog.
            touchHelper.reset();
            binding.transformView.canRotate = false;
            binding.transformView.canPan = false;
            saveProjectQuietly(GenerativeEditActivity.this, false, null);

        }

        @Override
        public void onPointerUp(MotionEvent e) {
            // A lifted extra finger is passed to the helper so the remaining fingers keep being
            // tracked.
            touchHelper.onUp(e);
        }

        @Override
        public void onPointerDown(MotionEvent e) {
            // When a second finger goes down, canZoom is set, so onMultiMove handles the rest
            // of that gesture.
            if (e.getPointerCount() == 2) {
                binding.transformView.canZoom = true;
            }
        }

        @Override
        public void onMultiMove(MotionEvent e) {
            // Multi-finger moves are ignored until canZoom is set, by touch down or a second
            // pointer.
            if (!binding.transformView.canZoom) return;
            if (binding.transformView.canPan) {
                binding.transformView.canPan = false;
            }
            touchHelper.onMove(e);
            previewPresenter.setState(touchHelper.getState());
        }
    };

    /**
     * Lets MultiTouchHelper push state changes it raises itself to the renderer; start and finish
     * need no action.
     */
    private final MultiTouchHelper.Callback presenterListener = new MultiTouchHelper.Callback() {
        @Override
        public void onTouchStart() {
        }

        @Override
        public void onStateChanged() {
            previewPresenter.setState(touchHelper.getState());
        }

        @Override
        public void onTouchFinish() {
        }
    };
}
