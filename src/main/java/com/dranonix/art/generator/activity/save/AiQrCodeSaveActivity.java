/*
 * Shows a generated image on a two-page result screen and routes the user's save, share, redraw
 * and edit actions. onCreate loads the project and draft off the main thread. refreshDreamState
 * then builds the pager (page 0 is the save preview, page 1 is the creative template scene), binds
 * clicks and observes the view model. If the project or draft is missing, the screen closes
 * instead. Save and share go through requireVip and the interstitial helper, then either copy the
 * source image or render the scene, depending on which tab is selected. Once a report succeeds,
 * save, share, redraw and tab switching stay locked until the screen closes.
 */
package com.dranonix.art.generator.activity.save;

import com.dranonix.art.generator.activity.ViewModelActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper;
import com.dranonix.art.generator.activity.enterActivityHelper.EnterActivityHelper;
import com.dranonix.art.generator.activity.enterActivityHelper.EnterAiFilterHelper;
import com.dranonix.art.generator.activity.enterActivityHelper.MainNavigator;
import com.dranonix.art.generator.activity.enterActivityHelper.QrCodeEditStarter;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.activity.vip.VipLauncher;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.creativeTemplate.AiDraftCreativeProject;
import com.dranonix.art.generator.bean.creativeTemplate.CreativeTemplateGroup;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.BeforeAfterBannerDialog;
import com.dranonix.art.generator.dialog.LoadingDialog2;
import com.dranonix.art.generator.dialog.RedrawGuideDialog;
import com.dranonix.art.generator.dialog.RedrawLineartDialog;
import com.dranonix.art.generator.helper.DreamTaskRunner;
import com.dranonix.art.generator.helper.DraftRouter;
import com.dranonix.art.generator.helper.InterstitialAdHelper;
import com.dranonix.art.generator.helper.ProjectTaskHelper;
import com.dranonix.art.generator.helper.PromoWindow;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.http.polling.EnhancePoller;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.JsonUtils;
import com.dranonix.art.generator.utils.Lazy;
import com.dranonix.art.generator.utils.ShareHelper;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.view.savepage.AiDreamSaveView;
import com.dranonix.art.generator.view.savepage.CreativeSavePage;
import com.dranonix.art.generator.view.savepage.SavePageHelper;
import com.dranonix.art.generator.vm.AppConfigManager;
import com.dranonix.art.generator.vm.CreativeSavePageViewModel;
import com.dranonix.art.generator.vm.VipViewModel;
import com.prilaren.templateRender.bean.CustomTemplate;
import com.prilaren.templateRender.bean.StaticTemplate;

import app.billing2.BillingCatalog;
import app.media.MediaSaver;
import app.save.PictureSaver;
import app.task2.TaskBuilder;
import app.ui.binding.AiQrCodeSaveBinding;

import event.EmptyMarkerV;
import event.EnhanceTask;
import event.ProjectTypeValue;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.ThreadMode;

import app.files.KvStore;
import app.files.ScreenUtils;

import app.compliance.AppServices;

/**
 * Also serves as the BitmapProcessor used when the source image has to be decoded and processed
 * before it is written to the gallery.
 */
public class AiQrCodeSaveActivity extends ViewModelActivity implements BitmapProcessor {

    /**
     * Set when the first back tap shows the redraw guide or the banner dialog instead of leaving,
     * so the second tap always leaves.
     */
    private boolean backPressedOnce;
    private CreativeSavePage sceneView; // 前页
    private AiDreamSaveView savePreview; // 后页
    private LoadingDialog2 loadingDialog4; // 保存图片的加载框
    private AiDreamProject project; // 当前项目
    private AiDreamDraft draft; // 当前草稿
    /**
     * Only set when both project and draft load, so every path that reaches refreshDreamState's
     * setup can use it without a null check.
     */
    private CreativeSavePageViewModel viewModel;
    private boolean reportLocked = false; // 草稿上报成功后锁住操作按钮
    private boolean redrawHandled = false;
    /**
     * The provider is built on the first getValue call, which happens in loadDraftFromIntent on
     * the background thread.
     */
    public final Lazy<ViewModelProvider> viewModelHolder = new Lazy<>(this::createViewModelOwner);
    // 从vip页返回后执行
    private Runnable pendingVipAction = null;

    // 登录完成后执行
    private Runnable pendingAction;

    /**
     * Exposes the lazily built provider to ViewModelActivity, so the base class and this screen
     * share one provider.
     */
    @Override
    public Lazy<ViewModelProvider> getViewModelHolder() {
        return viewModelHolder;
    }

    AiQrCodeSaveBinding binding;

    private void onInitPlaceholder() {

    }

    private void openVipPage() {
        EnterActivityHelper.LauncherFactory.quadeVel().build().start(AiQrCodeSaveActivity.this);
    }


    private void onTemplateClick(View view) {
        if (ClickUtils.isFastClick()) return;
        openTemplateEditor();
    }

    private void onRefreshClick(View view) {
        if (ClickUtils.isFastClick()) return;
        showBackTab();
    }

    private void onFrontTabClick(View view) {
        if (ClickUtils.isFastClick()) return;
        showFrontTab();
    }

    private void bindClickListeners() {
        binding.ivBack.setOnClickListener(this::onBackClick);
        binding.btnEdit.setOnClickListener(this::onEditClick);
        binding.btnShare.setOnClickListener(this::onExportButtonClick);
        binding.btnSave.setOnClickListener(this::onSaveImageClick);
        binding.btnRedraw.setOnClickListener(this::onRedrawClick);
        binding.ivHome.setOnClickListener(this::onTemplateClick);
        binding.tvBtnStaticState.setOnClickListener(this::onRefreshClick);
        binding.tvBtnDynamicState.setOnClickListener(this::onFrontTabClick);
    }

    /**
     * On the front tab the redraw button is replaced by the template button; the back tab shows
     * the reverse.
     */
    private void toggleSaveButtons(boolean front) {
        if (front) {
            binding.btnRedraw.setVisibility(View.GONE);
            binding.ivHome.setVisibility(View.VISIBLE);
        } else {
            binding.btnRedraw.setVisibility(View.VISIBLE);
            binding.ivHome.setVisibility(View.GONE);
        }
    }

    private void onDraftUpdated(Boolean result) {
        openTemplateEditor();
    }

    public void showFrontTab() {
        // The selection guard stops a loop: setCurrentItem fires onPageSelected, which calls back
        // here, but the tab is already selected by then, so it returns at once.
        if (!binding.tvBtnDynamicState.isSelected()) {
            binding.tvBtnDynamicState.setSelected(true);
            binding.tvBtnDynamicState.setTextColor(Color.parseColor("#0B0B0C"));
            binding.tvBtnStaticState.setSelected(false);
            binding.tvBtnStaticState.setTextColor(Color.parseColor("#FFFFFF"));
            binding.llDynamicStaticState.setBackgroundResource(R.drawable.history_nav_btn_switch_2);
            // Page 1 holds sceneView and page 0 holds savePreview, so the front tab means page 1.
            // Paging is skipped while the pager is hidden.
            if (binding.viewPager.getVisibility() == View.VISIBLE) {
                binding.viewPager.setCurrentItem(1);
            }
            if (sceneView != null) {
                sceneView.setFront(true);
            }
            toggleSaveButtons(true);
            refreshButtonStates();
        }
    }

    public void showBackTab() {
        if (!binding.tvBtnStaticState.isSelected()) {
            binding.tvBtnStaticState.setSelected(true);
            binding.tvBtnStaticState.setTextColor(Color.parseColor("#0B0B0C"));
            binding.tvBtnDynamicState.setSelected(false);
            binding.tvBtnDynamicState.setTextColor(Color.parseColor("#FFFFFF"));
            binding.llDynamicStaticState.setBackgroundResource(R.drawable.history_nav_btn_switch_1);
            if (binding.viewPager.getVisibility() == View.VISIBLE) {
                binding.viewPager.setCurrentItem(0);
            }
            if (sceneView != null) {
                sceneView.setFront(false);
            }
            toggleSaveButtons(false);
            refreshButtonStates();
        }
    }

    /**
     * The selected flag doubles as the redraw-enabled state, and onRedrawClick and canRedraw read
     * it. A disabled button is drawn at 0.7 alpha but stays clickable, so the tap shows a
     * snackbar.
     */
    private void setSaveButtonState(boolean enabled) {
        binding.btnRedraw.setAlpha(enabled ? 1.0F : 0.7F);
        binding.btnRedraw.setSelected(enabled);
    }


    private void onEditClick(View view) {
        if (ClickUtils.isFastClick()) return;
        if (draft == null) return;
        MainNavigator.navigateToMain(this, draft.id);
    }

    /**
     * Each extra prompt uses up only the first back tap. The redraw guide takes priority. The
     * banner appears only once, and only after the screen has been opened at least twice.
     * Otherwise the tap leaves directly.
     */
    private void onBackClick(View view) {
        if (backPressedOnce) {
            onBackPressed();
        } else if (canRedraw()) {
            showRedrawGuide();
            backPressedOnce = true;
        } else if (!UserPreferenceHelper.isQuadeVelGuideV1Shown() && UserPreferenceHelper.getGenerativeSaveActivityTime() >= 2) {
            BeforeAfterBannerDialog bannerDialog = new BeforeAfterBannerDialog(this, binding.getRoot().getWidth(), binding.getRoot().getHeight());
            bannerDialog.setCloseListener(this::openVipPage);
            bannerDialog.show();
            UserPreferenceHelper.setQuadeVelGuideV1Shown(true);
            backPressedOnce = true;
        } else {
            onBackPressed();
        }
    }

    private void onExportButtonClick(View view) {
        onExportClicked();
    }

    private void onSaveImageClick(View view) {
        onSaveClicked();
    }

    /**
     * The negative button starts the redraw flow and the positive one opens the QR code editor
     * with the draft's message type. Any other button value is ignored.
     */
    private void onEditMessageChoice(int choice) {
        switch (choice) {
            case DialogInterface.BUTTON_NEGATIVE:
                requestRedraw();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                if (draft != null) {
                    new QrCodeEditStarter(this)
                            .withMessageType(draft.getQrCodeEditMessageType())
                            .start();
                }
                break;
        }
    }

    private void onRedrawClick(View view) {
        // Reads the selected state set by setSaveButtonState rather than isEnabled, so a
        // redraw-disabled draft still gets a message.
        if (!binding.btnRedraw.isSelected()) {
            ToastUtils.showSnackbar(binding.getRoot(), getString(R.string.ai_dream_redraw_not_support));
            return;
        }
        DraftRouter.showReDrawPopup(this, draft, this::onEditMessageChoice);
    }

    /**
     * A returnDraftId other than -1 means a draft is waiting to be reopened. The pending editor is
     * entered with this screen's draft id just before the back press completes.
     */
    private void onBackFromVipPage() {
        if (AppConfigManager.getInstance().returnDraftId.getValue().longValue() != -1L) {
            if (draft != null) {
                EnterAiFilterHelper.enterPendingEditor(this, draft.id);
            }
        }
    }

    /**
     * Any older pending action is dropped first, so only the latest request can run after the VIP
     * page returns. Non-VIP users are sent to the VIP page with request code 9011, which
     * onActivityResult routes to runPendingCallback.
     */
    private void requireVip(Runnable action) {
        pendingVipAction = null; //先清空pendingVipAction
        if (BillingCatalog.isVipUser()) { //用户是vip，直接执行
            if (action != null) action.run();
        } else {//用户不是vip，记录待执行的action，从vip页返回后执行
            pendingVipAction = action;
            VipLauncher.startForResult(this, 12, 9011);
        }
    }

    /**
     * The pending action is not cleared here, so a later 9011 result would run it again unless
     * requireVip replaces it first.
     */
    public void runPendingCallback() {
        if (pendingVipAction != null) pendingVipAction.run();
    }

    /**
     * Passes the work to InterstitialAdHelper together with the root view. The work may run later,
     * which is why each runnable passed here checks isActivityGone first.
     */
    private void runAfterLayout(Runnable runnable) {
        InterstitialAdHelper.showAdIfEligible(binding.getRoot(), runnable);
    }

    private void onInterstitialResult(Boolean ignore) {
        hideLoading();
    }

    /**
     * Renders the current template scene with the last flag false. The loading dialog is shown
     * while it runs and hidden by onInterstitialResult whatever the outcome.
     */
    private void showRewardAd() {
        if (isActivityGone()) return;
        SavePageHelper.renderAndSaveCreative(this, sceneView.getSceneData(), false, this::showLoading, this::onInterstitialResult, SavePageHelper.getComplianceTipType(draft), 0, Collections.singletonList(ProjectTaskHelper.Companion.buildDreamMeta(draft)));
    }


    private void requestRewardAd() {
        runAfterLayout(this::showRewardAd);
    }

    /**
     * Does nothing once a report has locked the screen. With a strong compliance tip, the image is
     * decoded and processed on a background thread. Otherwise the source file is copied as-is,
     * with a null output path and the dream metadata, and the result goes to the loading dialog.
     */
    private void startImageExport() {
        if (reportLocked) return;
        getLoadingDialog().show();
        if (SavePageHelper.hasStrongComplianceTip(draft)) {
            ThreadUtils.runOnBackground(this::exportBitmapToGallery);
        } else {
            PictureSaver.saveFileAsync(project.getSrcPath(), null, Collections.singletonList(ProjectTaskHelper.Companion.buildDreamMeta(draft)), SavePageHelper.hasStrongComplianceTip(draft), this::setLoadingVisible);
        }
    }

    /**
     * The one-element array lets the result be set on the background thread and read by the
     * main-thread lambda. If decoding fails, it stays false and the dialog reports a failed save.
     */
    private void exportBitmapToGallery() {
        boolean[] saved = {false};
        // Decodes the source with the 3000 size limit passed to BitmapUtil, so a very large source
        // is not loaded at full size.
        Bitmap rawBitmap = BitmapUtil.decodeFileLimited(project.getSrcPath(), 3000.0F, false, false);
        // Builds a name such as AI_Generative_Art-<current millis>.png inside the DCIM directory,
        // so repeated saves get different names.
        String fileName = AppDirectories.getInstance().getDcimDir() + "AI_Generative_Art-" + System.currentTimeMillis() + ".png";
        if (BitmapUtil.isValid(rawBitmap)) {
            Bitmap processedBitmap = process(rawBitmap);
            // If processing returned a new bitmap, the raw one is freed at once. When the same
            // object comes back, it is freed only once, at the end.
            if (rawBitmap != processedBitmap) {
                BitmapUtil.release(rawBitmap);
                rawBitmap.recycle();
            }
            rawBitmap = processedBitmap;
            saved[0] = MediaSaver.INSTANCE.saveBitmap(rawBitmap, fileName, Collections.singletonList(ProjectTaskHelper.Companion.buildDreamMeta(draft)));
        }
        BitmapUtil.release(rawBitmap);
        // The dialog must be updated on the main thread, so the result is posted there after the
        // background work ends.
        ThreadUtils.postToMainThread(() -> updateLoadingState(saved));
    }

    /**
     * The image is processed through SavePageHelper only while the preview page and its image view
     * exist; otherwise the bitmap is returned unchanged.
     */
    @Override
    public Bitmap process(Bitmap bitmap) {
        bitmap.getWidth();
        if (savePreview != null && savePreview.getSaveImageView() != null) {
            savePreview.getSaveImageView().getWidth();
            bitmap = SavePageHelper.Companion.processBitmap(bitmap);
        }
        return bitmap;
    }

    private void updateLoadingState(boolean[] saved) {
        getLoadingDialog().showSaveResult(saved[0]);
    }

    private void setLoadingVisible(boolean visible) {
        getLoadingDialog().showSaveResult(visible);
    }

    /**
     * Saving the project touches storage, so clearing the notice flag runs on a background thread.
     */
    private void refreshDraftAsync() {
        ThreadUtils.runOnBackground(this::clearDraftNotice);
    }

    /**
     * The redraw is recorded as used before the login check. Because of this, canRedraw turns
     * false even if login defers the actual redraw.
     */
    private void requestRedraw() {
        markRedrawUsed();//并且配置里面记录重绘已经使用
        Runnable runnable = this::onRedrawRequested;
        if (deferUntilVipReady(runnable)) {
            return;
        }
        runnable.run();
    }

    /**
     * When the login helper reports that login is still needed, the action is stored and true is
     * returned so the caller stops. The stored action is resumed after request code 1 returns.
     */
    private boolean deferUntilVipReady(Runnable action) {
        boolean shouldPend = WxLoginHelper.getInstance().checkLoginOrDialog(this);
        if (shouldPend) {
            pendingAction = action;
        }
        return shouldPend;
    }


    private void resumePendingAction() {
        ThreadUtils.postToMainThread(this::runPendingAction);
    }

    /**
     * Runs the stored action only once the user is logged in, then clears it so it cannot run
     * twice. If login still has not happened, the action is kept.
     */
    private void runPendingAction() {
        if (WxLoginHelper.getInstance().isLoggedIn() && pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Checks run in order: the notice manager may block the redraw, and a lineart draft of type 0
     * gets its own dialog. A draft whose point demand exceeds the balance opens the shop with
     * scene 3 and request code 201. Only then is the task submitted.
     */
    private void onRedrawRequested() {
        if (!ProvisionalNoticeManager.getInstance().canShowTextArtNotice(this)) {
            return;
        }
        if (draft == null) return;
        if (draft.lineartDraftType == 0) {
            RedrawLineartDialog.show(this, draft);
            return;
        }

        if (!BillingManager.Companion.hasEnoughPoints(this.draft.getPointsDemand())) {
            int triggerScene = 3;
            ShopActivity.launchFromActivity(this, triggerScene, 201);
        } else {
            startRedrawFlow();
        }
    }

    /**
     * The runner submits the rebuilt task and opens the resulting draft in the editor through
     * openDraftEditor.
     */
    private void startRedrawFlow() {
        DreamTaskRunner clickSubmit2Helper = new DreamTaskRunner(this::openDraftEditor, null);
        TaskData taskData = buildTaskData(draft);
        clickSubmit2Helper.submitTaskDefault(taskData);
    }

    /**
     * Rebuilds the draft's task with both ids set to -1, the same input image path and the draft's
     * result ratio, so the redraw is submitted as a new task from the same input.
     */
    private TaskData buildTaskData(AiDreamDraft draft) {
        return TaskBuilder.INSTANCE
                .rebuildTaskData(
                        draft.getTaskDataNotEmpty(),
                        -1L,
                        -1L,
                        draft.getTaskDataNotEmpty().getImageInput().getImagePath(),
                        draft.getResultRatio(),
                        null
                );
    }

    /**
     * The last argument is true for non-VIP users, so the launch helper receives the user's
     * current VIP status as a flag.
     */
    private void openDraftEditor(AiDreamDraft draft) {
        boolean isVip = VipViewModel.getInstance().isVipUser();
        AiDreamLaunchHelper.launch(this, draft, !isVip);
    }


    /**
     * Only the key's presence is checked, not its stored value.
     */
    private boolean isRedrawUsed() {
        return KvStore.getInstance().contains("KEY_FUN_REDRAW_USED");
    }

    private void markRedrawUsed() {
        KvStore.getInstance().putBoolean("KEY_FUN_REDRAW_USED", true);
    }

    private void clearDraftNotice() {
        if (draft != null && draft.needNotice) {
            draft.needNotice = false;
            ProjectManager.getInstance().saveProjectFromDraft(draft);
        }
    }

    /**
     * The guide is offered only when all four conditions hold: it has never been shown, redraw is
     * enabled for this draft, no redraw was handled here, and no redraw has ever been used.
     */
    private boolean canRedraw() {
        return !UserPreferenceHelper.isRedrawGuideDialogShown() && binding.btnRedraw.isSelected() && !redrawHandled && !isRedrawUsed();
    }


    /**
     * When the tab switcher is visible and the front tab is selected, only the rendered template
     * scene can be exported, and only if it has unsaved changes. Pro templates open the VIP page
     * with code 32 and skip requireVip. On the back tab, the source image is copied to a temp file
     * and then shared.
     */
    private void onExportClicked() {
        if (reportLocked) return;
        if (binding.llDynamicStaticState.getVisibility() == View.VISIBLE && binding.tvBtnDynamicState.isSelected()) {
            if (sceneView != null && sceneView.getSceneData() != null && viewModel.getHasUnsaved().getValue()) {
                if (sceneView.isProLocked()) { //Pro 模板，只能vip可以导出
                    VipLauncher.start(AiQrCodeSaveActivity.this, 32);
                    return;
                }
                requireVip(this::requestDenoiseAd);
            }
            return;
        }
        // 导出图片
        String fileName = "AI_Generative_Art-" + System.currentTimeMillis() + ".png";
        // The export goes to the temp directory, not DCIM, because the file is only an attachment
        // for sharing.
        String exportedImagePath = AppDirectories.getInstance().getTempDir() + fileName;
        requireVip(() -> requestExportFile(exportedImagePath));
    }

    private void requestExportFile(String outputFile) {
        runAfterLayout(() -> exportToFile(outputFile));
    }

    /**
     * A failed copy is dropped silently, so the share sheet opens only for a file that was
     * written.
     */
    private void onExportComplete(String outputFile, boolean success) {
        if (!success) return;
        shareImageFile(outputFile);
    }

    /**
     * Unlike a gallery save, this path never goes through process; the source file is copied to
     * the given path with the dream metadata.
     */
    private void exportToFile(String outputFile) {
        if (isActivityGone()) return;
        PictureSaver.saveFileAsync(project.getSrcPath(), outputFile, Collections.singletonList(ProjectTaskHelper.Companion.buildDreamMeta(draft)), SavePageHelper.hasStrongComplianceTip(draft), success -> onExportComplete(outputFile, success));
    }

    private void shareImageFile(String outputFile) {
        if (TextUtils.isEmpty(outputFile)) return;
        new ShareHelper(this).shareFile(outputFile, false, "image/*", null, "", null);
    }

    /**
     * Mirrors onExportClicked. The front tab renders the scene with the flag false, the back tab
     * runs the source-image save, and both go through requireVip. The Pro lock opens the VIP page
     * with code 32 first.
     */
    private void onSaveClicked() {
        if (reportLocked) return;
        if (binding.llDynamicStaticState.getVisibility() == View.VISIBLE && binding.tvBtnDynamicState.isSelected()) {
            if (sceneView != null && sceneView.getSceneData() != null && viewModel.getHasUnsaved().getValue()) {
                if (sceneView.isProLocked()) { //锁住Pro 模板只能订阅vip解锁，然后保存。
                    VipLauncher.start(AiQrCodeSaveActivity.this, 32);
                    return;
                }
                requireVip(this::requestRewardAd);
            }
            return;
        }
        requireVip(this::runSaveFlow);
    }

    private void onDenoiseDone(Boolean result) {
        hideLoading();
    }

    /**
     * Same render as showRewardAd but with the last flag true; onDenoiseDone hides the loading
     * dialog afterwards.
     */
    private void showDenoiseAd() {
        if (isActivityGone()) return;
        SavePageHelper.renderAndSaveCreative(this, sceneView.getSceneData(), true, this::showLoading, this::onDenoiseDone, SavePageHelper.getComplianceTipType(draft), 0, Collections.singletonList(ProjectTaskHelper.Companion.buildDreamMeta(draft)));
    }

    private void requestDenoiseAd() {
        runAfterLayout(this::showDenoiseAd);
    }

    private void runSaveFlow() {
        runAfterLayout(this::performSave);
    }

    private void performSave() {
        if (isActivityGone()) return;
        startImageExport();
    }

    /**
     * Runs on the background thread. A missing id falls back to -1, and if either lookup returns
     * null, viewModel stays null and refreshDreamState closes the screen.
     */
    private void loadDraftFromIntent() {
        long id = getIntent().getLongExtra("aiDreamProjectId", -1L);
        project = ProjectManager.getInstance().getProject(id);
        if (project == null) return;
        draft = ProjectManager.getInstance().getDraft(project.id);
        if (draft == null) return;
        viewModel = getViewModelHolder().getValue().get(CreativeSavePageViewModel.class);
    }

    /**
     * Acts only when a template, its saved project and unsaved changes are all present. A
     * custom-tagged template uses the saved project's custom template, or does nothing if it has
     * none.
     */
    private void openTemplateEditor() {
        CreativeTemplateGroup.CreativeTemplate creativeTemplate = viewModel.getCreativeTemplateLiveData().getValue();
        AiDraftCreativeProject creativeTemplateSave = viewModel.getAiDraftLiveData().getValue();
        StaticTemplate staticTemplate = viewModel.getStaticTemplateLiveData().getValue();
        int complianceType = SavePageHelper.getComplianceTipType(draft);
        if (creativeTemplate != null && creativeTemplateSave != null && viewModel.getHasUnsaved().getValue()) {
            if (creativeTemplate.isCustomTag()) {//自制模板的情况
                CustomTemplate customTemplate = creativeTemplateSave.getCustomTemplate();
                if (customTemplate == null) {
                    return;
                }
                SavePageHelper.openCreativeTemplate(this, creativeTemplateSave, customTemplate, null, viewModel.getOtherImages(), true, complianceType);
            } else {//非自制模板分支
                // 查看该模板是否有自制模板信息
                if (viewModel.getCustomTemplatesState().getValue().containsKey(creativeTemplate.getTemplateId())) {
                    CustomTemplate customTemplate = viewModel.getCustomTemplatesState().getValue().get(creativeTemplate.getTemplateId());
                    if (customTemplate != null) {
                        SavePageHelper.openCreativeTemplate(this, creativeTemplateSave, customTemplate, null, viewModel.getOtherImages(), false, complianceType);
                        return;
                    }
                }
                // 无可用的自制模板信息，使用静态模板
                SavePageHelper.openCreativeTemplate(this, creativeTemplateSave, null, staticTemplate, viewModel.getOtherImages(), false, complianceType);
            }
        }
    }

    private ViewModelProvider createViewModelOwner() {
        return new ViewModelProvider(this);
    }

    private void enableSaveButton() {
        setSaveButtonState(true);
    }

    /**
     * Created lazily. onDismiss clears the field, so the next save builds a new dialog instead of
     * reusing a dismissed one.
     */
    private LoadingDialog2 getLoadingDialog() {
        if (loadingDialog4 == null) {
            loadingDialog4 = new LoadingDialog2(this, new LoadingDialog2.Listener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                    loadingDialog4 = null;
                }
            });
        }
        return loadingDialog4;
    }

    /**
     * The guide cuts a hole around the redraw button using root-relative coordinates. For example,
     * a button at screen (500, 1800) sized 120x120 with the root at (0, 80) gives a center of
     * (560, 1780). With a 30dp radius of 90px, the hole spans 470..650 by 1690..1870.
     */
    private void showRedrawGuide() {
        // 获取重绘按钮的位置
        int[] viewCoords = new int[2];
        binding.btnRedraw.getLocationOnScreen(viewCoords);
        int[] windowCoords = new int[2];
        binding.getRoot().getLocationOnScreen(windowCoords);
        int relativeLeft = viewCoords[0] - windowCoords[0];
        int relativeTop = viewCoords[1] - windowCoords[1];
        int centerX = relativeLeft + binding.btnRedraw.getMeasuredWidth() / 2;
        int centerY = relativeTop + binding.btnRedraw.getMeasuredHeight() / 2;
        int radius = ScreenUtils.dpToPx(30.0F);
        RectF holeRectF = new RectF(
                centerX - radius,
                centerY - radius,
                centerX + radius,
                centerY + radius
        );
        // 显示重绘引导弹窗
        RedrawGuideDialog dialog = new RedrawGuideDialog(this, holeRectF);
        dialog.setCallback(new RedrawGuideDialog.Callback2() {
            @Override
            public void onSkip() {

            }

            @Override
            public void onConfirm() {
                requestRedraw();
            }
        });
        dialog.show();
        // The guide is marked as shown when it opens, so skipping it also counts and canRedraw
        // stays false afterwards.
        UserPreferenceHelper.setRedrawGuideDialogShown(true);
    }

    /**
     * Runs at most once, because reportLocked is set at the end. It disables redraw outright, dims
     * save and share (whose handlers then return early), hides the tab switcher and stops paging,
     * so the current page stays in place.
     */
    private void applyReportState(int reportState) {
        if (reportLocked) return;
        if (savePreview != null) {
            savePreview.addReportView(reportState);
        }
        setSaveButtonState(false);
        binding.btnRedraw.setEnabled(false);
        binding.btnSave.setAlpha(0.7F);
        binding.btnShare.setAlpha(0.7F);
        binding.llDynamicStaticState.setVisibility(View.GONE);
        binding.viewPager.setCanSlide(false);
        reportLocked = true;
    }


    /**
     * The redraw button is enabled before the report check, so a reported draft ends up disabled
     * rather than re-enabled.
     */
    private void initializeDraftPages() {
        enableSaveButton();
        setupPager();
        if (draft.isReportSuccess()) {
            applyReportState(draft.reportState);
        }
        binding.tvBtnStaticState.setSelected(true);
        onInitPlaceholder();
    }

    private void setupPager() {
        savePreview = new AiDreamSaveView(this);
        savePreview.bind(draft, project);
        sceneView = new CreativeSavePage(this);
        sceneView.initPage(project, draft);
        binding.viewPager.setVisibility(View.VISIBLE);
        // A limit of 1 with only two pages keeps both views alive, so switching tabs never
        // rebuilds a page.
        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup parent, int position) {
                // The adapter hands out the same two view instances each time, which is why
                // isViewFromObject can compare by identity.
                ViewGroup page = position == 0 ? savePreview : sceneView;
                parent.addView(page);
                return page;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup parent, int position, Object object) {
                parent.removeView((View) object);
            }
        });
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // A swipe selects the matching tab. The selection guard in showFrontTab and
                // showBackTab keeps this from paging again.
                if (i == 0) {
                    showBackTab();
                } else {
                    showFrontTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Starts on the back tab, which makes page 0 and the preview the initial state.
        showBackTab();
    }

    /**
     * Resets both icons first, then swaps in the lock icons only for a non-VIP user on the front
     * tab while the view model's loading-state value is true.
     */
    private void refreshButtonStates() {
        binding.btnSave.setImageResource(R.drawable.home_tab_btn_download);
        binding.ivBtnShare.setImageResource(R.drawable.home_tab_btn_share_s);
        if (binding.tvBtnDynamicState.isSelected() && viewModel.getLoadingState().getValue()) {
            if (!BillingCatalog.isVipUser()) {
                binding.btnSave.setImageResource(R.drawable.home_tab_btn_download_lock);
                binding.ivBtnShare.setImageResource(R.drawable.home_tab_btn_share_lock);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AiQrCodeSaveBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Registered here and unregistered in onDestroy, so the subscriber methods below receive
        // events only during the screen's lifetime.
        EventBus.getDefault().register(this);

        // Database lookups run off the main thread. All view setup waits for the post back in
        // loadDraftAndRefresh.
        ThreadUtils.runOnBackground(this::loadDraftAndRefresh);
    }

    private void onVipChanged(Boolean vip) {
        refreshButtonStates();
    }

    private void observeViewModel() {
        viewModel.getRefreshEvent().observe(this, this::onDraftUpdated);
        viewModel.getLoadingState().observe(this, this::onVipChanged);
        AppServices.INSTANCE.getComplianceRepository().observeComplianceWmEnableState(this, this::onPrefChanged);
    }

    private void loadDraftAndRefresh() {
        loadDraftFromIntent();
        ThreadUtils.postToMainThread(this::refreshDreamState);
    }

    /**
     * The isActivityGone check covers the screen closing while loading. Pages must be built before
     * clicks are bound and the view model observed, because the tab and button handlers read
     * sceneView, savePreview and viewModel.
     */
    private void refreshDreamState() {
        if (isActivityGone()) return;
        if (draft == null || project == null) {
            finish();
            return;
        }
        initializeDraftPages();
        bindClickListeners();
        observeViewModel();
        refreshDraftAsync();
        UserPreferenceHelper.incrementGenerativeSaveActivityTime();
        int back2picCount = UserPreferenceHelper.getGenerativeSaveActivityTime();
        int retryCuout = UserPreferenceHelper.getAutoShowVipDiscountTime();
        // True only outside all three promo windows, on a visit count that is a positive multiple
        // of 4 (such as 4 or 8), with the counter below 2 and the user logged in. For example,
        // visit 8 with a counter of 1 passes.
        boolean popWindowConditions = !PromoWindow.getInstance().isBeforeCutoff() && !PromoWindow.getInstance().isInPromoWindow() && !PromoWindow.getInstance().isInEventWindow() && back2picCount > 0 && back2picCount % 4 == 0 && retryCuout < 2 && WxLoginHelper.getInstance().isLoggedIn();

        // Non-VIP users without points left also raise the auto-show counter. That counter is
        // below 2 in popWindowConditions, which caps how often this branch can fire.
        if (popWindowConditions && !VipViewModel.getInstance().vipStatus.getValue().booleanValue() && !BillingManager.DREAM_COST.hasRestPoints()) {
            UserPreferenceHelper.increaseAutoShowVipDiscountTime();
        }
    }

    @Override
    public void onBackPressed() {
        onBackFromVipPage();
        super.onBackPressed();
    }

    /**
     * A main-thread event triggers a rebuild of the save and share icons, so lock icons follow VIP
     * changes made elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVipState(EmptyMarkerV event) {
        refreshButtonStates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The poller waits 5 seconds per query while this screen is in front and goes back to 30
        // seconds in onPause.
        EnhancePoller.getInstance().setQueryTimeout(5_000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EnhancePoller.getInstance().setQueryTimeout(30_000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (savePreview != null) savePreview.resetImageViews();
        if (sceneView != null) sceneView.release();
    }


    /**
     * The scene's creative project is updated before closing, so edits made on the template page
     * are written even when the screen finishes early.
     */
    @Override
    public void finish() {
        if (sceneView != null) sceneView.updateCreativeProject();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the null-data return, so the pending VIP action runs even when the VIP
        // page returns no intent and whatever its result code.
        if (requestCode == 9011) {
            runPendingCallback();
        }
        if (data == null) return;
        if (requestCode == 1) {
            WxLoginHelper.getInstance().handleWxShareResult(requestCode, data, this::resumePendingAction);
        }
        if (resultCode == RESULT_OK) {
            // A RESULT_OK from request 2001 whose extra equals 1001 asks this screen to close as
            // well.
            if (requestCode == 2001 && data.getIntExtra("close_move_pic_ac", -1) == 1001) {
                finish();
            } else if (requestCode == 1001) {
                // Request 1001 returns a JSON list of image paths. Only a non-empty parsed list
                // reaches the view model.
                String imagePathsJson = data.getStringExtra("imagePaths");
                if (!TextUtils.isEmpty(imagePathsJson)) {
                    List<String> imagePaths = JsonUtils.fromJsonList(imagePathsJson, String.class);
                    if (imagePaths != null && imagePaths.size() > 0) {
                        viewModel.putOtherImagesCustom(imagePaths);
                    }
                }
            }
        }
    }

    /**
     * Returns Unit because the compliance repository takes a Kotlin function. Both pages refresh
     * their compliance display whenever the watermark state changes.
     */
    private Unit onPrefChanged(Boolean mute) {
        if (savePreview != null) savePreview.refreshComplianceType();
        if (sceneView != null) sceneView.applyComplianceType();
        return Unit.INSTANCE;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEnhanceTaskEvent(EnhanceTask event) {
    }

    /**
     * Applies the lock when a report event arrives after the draft's report has succeeded. It does
     * nothing if the screen is already locked or the draft is not yet reported.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshReportDraft(ProjectTypeValue event) {
        if (reportLocked || draft == null || !draft.isReportSuccess()) {
            return;
        }
        applyReportState(draft.reportState);
    }
}
