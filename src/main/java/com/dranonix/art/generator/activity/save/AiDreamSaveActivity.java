/*
 * Shows the result screen for one finished AI dream draft and routes the user from it into export,
 * sharing, redraw and follow-up editors. onCreate reads the draft and its project on a background
 * thread, then builds a two-page pager on the main thread: the result page and the creative edit
 * page. It shows or hides the action buttons by draft type and binds the click handlers and
 * LiveData observers. Actions are gated by a login check that can park a Runnable, a VIP check, an
 * interstitial ad and a points check. Created drafts are launched at once or held until onResume.
 * Once a report has succeeded, the busy flag locks every action.
 */
package com.dranonix.art.generator.activity.save;

import com.dranonix.art.generator.activity.ViewModelActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper;
import com.dranonix.art.generator.activity.enterActivityHelper.AiExpandEntryHelper;
import com.dranonix.art.generator.activity.enterActivityHelper.MovePicEntryKt;
import com.dranonix.art.generator.activity.enterActivityHelper.AiRemoveEnterHelper;
import com.dranonix.art.generator.activity.enterActivityHelper.EnterActivityHelper;
import com.dranonix.art.generator.activity.enterActivityHelper.EnterAiFilterHelper;
import com.dranonix.art.generator.activity.enterActivityHelper.MainNavigator;
import com.dranonix.art.generator.activity.enterActivityHelper.MicroPaintingSettingLauncher;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.activity.vip.VipLauncher;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamImageType;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.aidream.ImageInfo;
import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.bean.config.dream.DreamImageServerMode;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.bean.creativeTemplate.AiDraftCreativeProject;
import com.dranonix.art.generator.bean.creativeTemplate.CreativeTemplateGroup;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.PopupSurveyTip;
import com.dranonix.art.generator.dialog.BannerDialog;
import com.dranonix.art.generator.dialog.RateUsDialog2;
import com.dranonix.art.generator.dialog.BeforeAfterBannerDialog;
import com.dranonix.art.generator.dialog.faceredraw.FaceRedrawEnterDialog;
import com.dranonix.art.generator.dialog.save.HiresDialog;
import com.dranonix.art.generator.dialog.RedrawGuideDialog;
import com.dranonix.art.generator.dialog.LoadingDialog4;
import com.dranonix.art.generator.dialog.AiDreamVariationDialog;
import com.dranonix.art.generator.effectmovepic.activity.MovePicMelriVanEditActivity;
import com.dranonix.art.generator.helper.DreamTaskRunner;
import com.dranonix.art.generator.helper.MediaGate;
import com.dranonix.art.generator.helper.StyleIdMapper;
import com.dranonix.art.generator.helper.PromoWindow;
import com.dranonix.art.generator.helper.PromoFlags;
import com.dranonix.art.generator.helper.ProjectTaskHelper;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.helper.RewardAdHelper;
import com.dranonix.art.generator.helper.InterstitialAdHelper;
import com.dranonix.art.generator.helper.DraftRouter;
import com.dranonix.art.generator.helper.CreativeTemplateHelper;
import com.dranonix.art.generator.http.polling.EnhancePoller;
import com.dranonix.art.generator.manager.DebugOverlayManager;
import com.dranonix.art.generator.manager.ClayJadeWatermark;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.manager.grayscale.GrayscaleFeature;
import com.dranonix.art.generator.repository.taskData.InpaintEditInput;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.repository.taskData.UIExtraData;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.ShareHelper;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.JsonUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.Lazy;
import com.dranonix.art.generator.utils.FeatureGate;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.view.BeforeAfterCreatePanel;
import com.dranonix.art.generator.view.savepage.ExportSettingsView;
import com.dranonix.art.generator.view.savepage.SavePageHelper;
import com.dranonix.art.generator.view.savepage.AIDreamSavePage;
import com.dranonix.art.generator.view.savepage.CreativeSavePage;
import com.dranonix.art.generator.vm.ArtworkViewModel2;
import com.dranonix.art.generator.vm.CreativeSavePageViewModel;
import com.dranonix.art.generator.vm.AppConfigManager;
import com.dranonix.art.generator.vm.VipViewModel;
import com.dranonix.art.generator.vm.BooleanStateViewModel;
import com.dranonix.art.generator.vm.BeforeAfterTemplateViewModel;
import com.dranonix.art.generator.vm.EditViewModel;
import com.prilaren.templateRender.bean.CustomTemplate;
import com.prilaren.templateRender.bean.StaticTemplate;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import analytics.EventTracker;
import app.crop.SimpleCropParams;
import app.attrs.DebugFlags;
import event.EnhanceTask;
import event.ProjectTypeValue;
import event.EmptyMarkerV;

import app.ui.binding.ActivityAidreamSaveBinding;
import app.media.MediaSaver;
import prefs.PreferencesManager;
import app.billing2.BillingCatalog;
import detailnav.RecreateFlowHelper;
import app.notice.XlStopNotifier;
import app.compliance.AppServices;
import app.mask.ImageSession;
import app.mask.SessionManager;
import app.task2.TaskBuilder;
import app.files.FileUtils;
import app.files.KvStore;
import app.files.ScreenUtils;
import xmas.XmasArtworkLauncher;

/**
 * The activity gets its view models from presenterHolder. It also implements BitmapProcessor, so
 * the export path can run its own process() over the decoded bitmap. Nearly every click handler
 * reads draft and project, and those are only assigned during setupAfterLoad. That is safe because
 * the click listeners are also bound there.
 */
public class AiDreamSaveActivity extends ViewModelActivity implements BitmapProcessor {

    private ActivityAidreamSaveBinding binding;
    /**
     * Set true in setupViewPager. showSaveTab and showEditTab only move the pager after that, so a
     * tab switch before the pages exist only restyles the switcher.
     */
    private boolean pagesReady = false;
    /**
     * Assigned on a background thread by loadDraftFromIntent and read on the main thread after
     * setupAfterLoad is posted. If it or draft is null, the activity finishes instead of building
     * the pages.
     */
    private AiDreamProject project;
    private AiDreamDraft draft;
    /**
     * A draft created by a task while the activity was paused, launched and cleared in onResume,
     * with draftFlag passed as the launch's third argument.
     */
    private AiDreamDraft pendingDraft;
    private boolean draftFlag;
    private AIDreamSavePage resultPage;
    private CreativeSavePage editPage;
    /**
     * Set true by lockForReport and never cleared in this class. After that, most entry points
     * (export, continue-create, tab-driven saves, report refresh) return immediately.
     */
    private boolean busy = false;

    /**
     * The lazily created ViewModelProvider scoped to this activity, handed to the base class
     * through getViewModelHolder. All four view models in onCreate come from it.
     */
    public final Lazy<ViewModelProvider> presenterHolder = new Lazy<>(() -> createPresenter());
    /**
     * Installed as the current SessionManager session on every onResume and reset in onDestroy.
     */
    private ImageSession subscription = new ImageSession();
    private BeforeAfterCreatePanel previewView;
    /**
     * Set after the redraw guide or the banner dialog has been shown from the back button, so the
     * next back tap leaves without another prompt.
     */
    private boolean exitConfirmed;
    /**
     * Parked by requireVipThen while the VIP screen is open. onActivityResult runs it when request
     * code 9009 returns, before the null-data check.
     */
    private Runnable pendingVipAction = null;
    /**
     * Created on first use with the current draft and kept for reuse. showPointsOrSdxlDialog only
     * calls show when it is not already showing.
     */
    private AiDreamVariationDialog pointsDialog;
    /**
     * Guards enterPreview so the export settings view is set up with this draft only once, however
     * many preview paths run.
     */
    private boolean draftSubmitted = false;
    private BooleanStateViewModel flagViewModel;
    private BeforeAfterTemplateViewModel exportViewModel;
    private EditViewModel editViewModel;
    private CreativeSavePageViewModel creativeViewModel;
    /**
     * The action deferred behind the login dialog. runAfterResult runs it only when the user is
     * logged in, then clears it. A later deferral overwrites an earlier one.
     */
    private Runnable pendingAction;

    private ViewModelProvider createPresenter() {
        return new ViewModelProvider(this);
    }

    /**
     * Reached from the retry event observer and from request 606 after the intensity is stored. It
     * exits quietly when the text-art notice cannot be shown or no draft is loaded. With too few
     * points it opens the shop, using a different first argument for pix2pix drafts, and stops
     * there. Only with enough points does it build and submit the micro-painting task.
     */
    private void checkPointsAndRedraw() {
        if (!ProvisionalNoticeManager.getInstance().canShowTextArtNotice(this)) {
            return;
        }
        if (draft == null) {
            return;
        }
        if (!BillingManager.Companion.hasEnoughPoints(this.draft.getPointsDemand())) {
            if (draft.isPix2PixDraft()) {
                ShopActivity.launchFromActivity(this, 5, 201);
            } else {
                ShopActivity.launchFromActivity(this, 3, 201);
            }
            return;
        }
        applyMicroIntensity();
    }

    /**
     * Ignored while the screen is locked. Otherwise it shows the continue-create chooser for this
     * draft type. The chosen code goes to handleLocalFlow, which handles only 1, 2 and 7.
     */
    private void exportPreviewGated() {
        if (busy) return;
        DraftRouter.showContinueCreateByType(this, draft,
                (int result) -> handleLocalFlow(result));
    }

    /**
     * Tests for the key's presence, not its stored value. Once markRedrawUsedStat has written it,
     * this stays true, which removes one condition canRedrawDirectly needs.
     */
    private boolean isRedrawUsed() {
        return KvStore.getInstance().contains("KEY_FUN_REDRAW_USED");
    }

    private void markRedrawUsedStat() {
        KvStore.getInstance().putBoolean("KEY_FUN_REDRAW_USED", true);
    }

    /**
     * Returns an all-zero rect when the result page or its image view is missing. The watermark
     * callback and exportBitmapToFile then get a zero-area location.
     */
    private RectF getWatermarkRect() {
        RectF watermarkRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        if (resultPage != null) {
            if (resultPage.getSaveImageView() != null) {
                watermarkRect = resultPage.getSaveImageView().getWaterMaskLocation();
            }
        }
        return watermarkRect;
    }

    /**
     * Reads the export settings view's watermark switch. When it is true, exportBitmapToFile draws
     * the watermark onto the decoded bitmap before saving.
     */
    private boolean hasWatermarkRights() {
        return binding.imageExportSetting.isWatermarkEnabled();
    }

    /**
     * The watermark callback calls this when the switch changes. It only updates the result page's
     * bottom margin when the page and its image view exist.
     */
    private void applyWatermarkVisible(boolean visible) {
        if (resultPage != null) {
            if (resultPage.getSaveImageView() != null) {
                resultPage.updateBottomMargin(visible);
            }
        }
    }

    /**
     * Runs on a background thread from loadTaskDataAsync. The project is written back only when
     * the flag was set, so drafts that need no notice cost no save.
     */
    private void clearNoticeFlag() {
        if (draft != null && draft.needNotice) {
            draft.needNotice = false;
            ProjectManager.getInstance().saveProjectFromDraft(draft);
        }
    }

    private void maybeShowSurvey() {
        if (PopupSurveyTip.shouldShow()) {
            PopupSurveyTip.show(this);
        }
    }

    /**
     * Builds the face-redraw task and submits it. The created draft is handed to openOrDefer,
     * which launches it right away when the activity is resumed or keeps it for onResume.
     */
    private void submitDraftTask() {
        DreamTaskRunner submitTaskHelper = new DreamTaskRunner(
                this::openOrDefer,
                null);
        TaskData taskData = buildTaskData(draft);
        submitTaskHelper.submitTaskDefault(taskData);
    }

    /**
     * Combines the draft's task data with the project's source image, the seed narrowed to int and
     * the control-mode label that SavePageHelper gives for this draft.
     */
    private TaskData buildTaskData(AiDreamDraft draft) {
        TaskData taskData = TaskBuilder.INSTANCE.buildFaceRedrawTask(draft.getTaskDataNotEmpty(),
                project.getSrcPath(), (int) draft.seeds,
                SavePageHelper.Companion.getControlModeLabel(this, draft));
        return taskData;
    }

    /**
     * Called off the main thread from applyMicroIntensity. The source path and the draft's result
     * ratio go into SimpleCropParams, and its imagePath becomes the task's image input.
     */
    private TaskData buildTaskDataWithIntensity(AiDreamDraft draft, float microIntensity) {
        SimpleCropParams param = new SimpleCropParams(project.getSrcPath(), draft.getResultRatio());
        return TaskBuilder.INSTANCE.buildMicroDrawTask(draft.getTaskDataNotEmpty(),
                microIntensity, param.imagePath, (int) draft.seeds);
    }

    /**
     * Decides whether the back button shows the redraw spotlight. All six checks must pass.
     * Example: a non-SDXL project on the static tab, guide never shown, redraw button selected,
     * image not yet saved and redraw never used gives true. Any one failing gives false.
     */
    private boolean canRedrawDirectly() {
        return !isSdxlProjectFlag() &&
                !UserPreferenceHelper.isRedrawGuideDialogShown() &&
                !binding.tvBtnDynamicState.isSelected() &&
                binding.btnRedraw.isSelected() &&
                !binding.imageExportSetting.isSaved() &&
                !isRedrawUsed();
    }

    private boolean isSdxlProjectFlag() {
        return this.project != null && this.project.isSdxlProject();
    }

    /**
     * Reached as the continuation after an interstitial ad, so it checks that the activity still
     * exists. The false argument writes to the DCIM folder instead of the temp folder.
     */
    private void saveImageGated() {
        if (isActivityGone()) {
            return;
        }
        exportImage(false);
    }

    /**
     * The share variant: exportImage(true) writes to the temp folder and hands the file to the
     * share sheet instead of running the save-success flow.
     */
    private void exportSharedGated() {
        if (isActivityGone()) {
            return;
        }
        exportImage(true);
    }

    /**
     * Handles codes from the continue-create-for-draft chooser. Codes 3 and 4 first pass the login
     * gate, which parks the same method when a login dialog appears. Code 5 switches to the edit
     * tab, code 6 opens the draft editor, and any other code does nothing.
     */
    private void handleDialogResult(int action) {
        switch (action) {
            case 3:
                if (deferIfNeedsLogin(this::openSecondaryEditor)) {
                    return;
                }
                openSecondaryEditor();
                break;
            case 4:
                if (deferIfNeedsLogin(this::openRedrawOrPurchase)) {
                    return;
                }
                openRedrawOrPurchase();
                break;
            case 5:
                showEditTab();
                break;
            case 6:
                openDraftEditor();
                break;
        }
    }

    /**
     * Handles codes from the continue-create-by-type chooser. Each handled code (1, 2, 7) goes
     * through the login gate before opening its editor or dialog. Unknown codes are ignored.
     */
    private void handleLocalFlow(int action) {
        switch (action) {
            case 1:
                if (deferIfNeedsLogin(this::openSrcEditor)) {
                    return;
                }
                openSrcEditor();
                break;
            case 2:
                if (deferIfNeedsLogin(this::openRedrawDialog)) {
                    return;
                }
                openRedrawDialog();
                break;
            case 7:
                if (deferIfNeedsLogin(this::openAiRemove)) {
                    return;
                }
                openAiRemove();
                break;
        }
    }

    /**
     * Stores the key and refreshes the red dot at once, so the hint disappears as soon as the
     * hires dialog opens.
     */
    private void markHiresUsed() {
        KvStore.getInstance().putBoolean("KEY_FUN_HIRES_USED", true);
        refreshHiresVisibility();
    }

    private boolean isHiresUsed() {
        return KvStore.getInstance().contains("KEY_FUN_HIRES_USED");
    }

    /**
     * Sets up the export view with this draft (once) and shows it. onGeneralAction uses this for
     * base draft projects instead of the VIP and ad path.
     */
    private void showPreviewShown() {
        enterPreview();
        binding.imageExportSetting.setShow(true);
    }

    private void retryPurchase() {
        showPointsOrSdxlDialog();
    }

    /**
     * Clears any earlier pending action first, so a stale action from a previous VIP launch cannot
     * run later. VIP users run the action now. Others have it parked and the VIP screen opened for
     * result code 9009.
     */
    private void requireVipThen(Runnable action) {
        pendingVipAction = null;
        if (BillingCatalog.isVip()) {
            if (action != null) {
                action.run();
            }
        } else {
            pendingVipAction = action;
            VipLauncher.startForResult(this, 12, 9009);
        }
    }

    /**
     * Runs whatever requireVipThen parked. It does not clear the field or check VIP status again,
     * so every 9009 result with a parked action runs it.
     */
    public void runPendingVipAction() {
        if (pendingVipAction != null) {
            pendingVipAction.run();
        }
    }

    /**
     * Returns true when checkLoginOrDialog reports that a login is needed; callers must then
     * return. The action is parked in pendingAction and runs after a login result arrives for
     * request 1 and runAfterResult confirms the login.
     */
    private boolean deferIfNeedsLogin(Runnable action) {
        boolean needLogin = WxLoginHelper.getInstance().checkLoginOrDialog(this);
        if (needLogin) {
            pendingAction = action;
        }
        return needLogin;
    }

    /**
     * Marks the tip as shown at once, so openRedrawOrPurchase skips this banner next time. The
     * banner's listener continues into the points or SDXL dialog.
     */
    private void showPaywallDialog() {
        BannerDialog dialog = new BannerDialog(AiDreamSaveActivity.this);
        dialog.setListener(this::retryPurchase);
        dialog.show();
        UserPreferenceHelper.setMicroPaintingTipDialogShown(true);
    }

    /**
     * The first call shows the paywall banner. After that flag is stored, calls go straight to
     * showPointsOrSdxlDialog.
     */
    private void openRedrawOrPurchase() {
        if (!UserPreferenceHelper.isMicroPaintingTipDialogShown()) {
            showPaywallDialog();
        } else {
            showPointsOrSdxlDialog();
        }
    }

    /**
     * Hands the continuation to InterstitialAdHelper.showAdIfEligible with the root view. Every
     * save and scene-export path goes through here, so the helper decides whether an ad comes
     * first.
     */
    private void runAfterLayout(Runnable runnable) {
        InterstitialAdHelper.showAdIfEligible(binding.getRoot(), runnable);
    }

    /**
     * Launches the created hires draft, passing true as the third argument when the user is not
     * VIP. It then runs the optional follow-up, which onHiresConfirm uses to dismiss its dialog.
     */
    private void launchAndRun(Runnable runnable, AiDreamDraft draft) {
        AiDreamLaunchHelper.launch(this, draft, !VipViewModel.getInstance().isVipUser());
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * The flag is true between onResume and onPause. A draft created while the activity is in the
     * background is kept in pendingDraft and launched on the next resume instead of over another
     * screen.
     */
    private void openOrDefer(AiDreamDraft draft) {
        if (flagViewModel.getFlag().getValue()) {
            AiDreamLaunchHelper.launch(this, draft, false);
        } else {
            pendingDraft = draft;
            draftFlag = false;
        }
    }

    /**
     * Builds a hires task from the draft and the project source. When the task returns a draft,
     * launchAndRun launches it and then runs the given action.
     */
    private void submitWithCallback(Runnable action) {
        TaskData taskData = TaskBuilder.INSTANCE.buildHiresTask(draft.getTaskDataNotEmpty(),
                project.getSrcPath());
        DreamTaskRunner submitTaskHelper = new DreamTaskRunner(
                (AiDreamDraft createdDraft) -> launchAndRun(action, createdDraft),
                null);

        submitTaskHelper.submitTaskDefault(taskData);
    }

    /**
     * The one-element array is a mutable cancel flag shared by the dialog callback, the background
     * writer and the main-thread result handler. Cancelling the dialog sets it and dismisses the
     * dialog. The writer checks it after watermarking, and handleExportResult deletes the file if
     * it was set later.
     */
    private void exportImage(boolean toShare) {
        if (busy) return;
        boolean[] cancelled = {false};
        LoadingDialog4 exportLoadingDialog = new LoadingDialog4(this, getString(R.string.Exporting));
        exportLoadingDialog.setCallback(() -> markCancelled(cancelled, exportLoadingDialog));
        exportLoadingDialog.show();

        ThreadUtils.runOnBackground(() -> exportBitmapToFile(toShare, cancelled, exportLoadingDialog));
    }

    /**
     * Non-VIP users get the rewarded-ad helper with a no-op continuation, and its return value
     * says whether an ad was shown. Whenever the result is false, the error toast is shown before
     * returning.
     */
    private boolean tryLoadAd() {
        boolean loaded;
        if (!BillingCatalog.isVip()) {
            loaded = RewardAdHelper.getInstance().showAdOrRun(binding.btnSave, AiDreamSaveActivity::noOpLoad);
        } else {
            loaded = false;
        }
        if (!loaded) {
            ToastUtils.showErrorToast("没有加载出广告");
        }
        return loaded;
    }

    private static void noOpLoad() {
    }

    private void trackSave(int saveType) {
        EventTracker.completePageSaveSuccess();
    }

    /**
     * Waits 500 ms on the main thread and then tries the rewarded ad. The activity-gone check
     * covers the screen closing during the delay.
     */
    private void scheduleRateCheck() {
        ThreadUtils.postToMainThreadDelayed(() -> {
            if (isActivityGone()) {
                return;
            }
            tryLoadAd();
        }, 500L);
    }

    /**
     * The save count is read, incremented and stored only at the end, so both checks see the new
     * value. Example: a stored 2 becomes 3, so the rate dialog may show (if pending and no survey)
     * and no ad is scheduled. A stored 3 becomes 4, so the ad is scheduled for non-VIP users when
     * FeatureGate is available.
     */
    private void onExportSuccess() {
        ToastUtils.showToast(getResources().getString(R.string.export_success));
        int saveCount = PreferencesManager.getInstance().getDefaultStore()
                .getInt("SP_SAVE_COUNT", 0);
        saveCount += 1;

        if (UserPreferenceHelper.isRatePopupPending()) {
            if ((saveCount == 1 || saveCount == 3 || saveCount == 5) && !PopupSurveyTip.shouldShow()) {
                RateUsDialog2 rateUsDialog = new RateUsDialog2(this);
                if (draft != null) {
                    rateUsDialog.setTaskInfo(draft.taskId, draft.getOriginOnTask());
                }
                rateUsDialog.show();
            }
        }

        if (FeatureGate.isAvailable() && !BillingCatalog.isVip()) {
            if (saveCount % 2 == 0) {
                scheduleRateCheck();
            }
        }

        PreferencesManager.getInstance().getDefaultStore().putInt2("SP_SAVE_COUNT", saveCount);
    }

    /**
     * Alpha 0.7 marks a disabled button. The selected state mirrors enabled, and canRedrawDirectly
     * and onRedrawClick read it from btnRedraw.
     */
    private void setViewEnabledState(View view, boolean enabled) {
        view.setAlpha(enabled ? 1.0f : 0.7f);
        view.setSelected(enabled);
        view.setEnabled(enabled);
    }

    /**
     * Runs at most once: the busy check makes later calls no-ops. It shows the report result and
     * disables every action button and the save button. It hides the static/dynamic switcher and
     * stops pager swiping, then sets busy, which most other entry points check.
     */
    private void lockForReport(int reportState) {
        if (busy) return;
        if (resultPage != null) {
            resultPage.showReportResult(reportState);
        }
        setViewEnabledState(binding.btnRedraw, false);
        setViewEnabledState(binding.btnRetouch, false);
        setViewEnabledState(binding.btnRepair, false);
        setViewEnabledState(binding.btnShare, false);
        setViewEnabledState(binding.btnMicroPainting, false);
        setViewEnabledState(binding.btnFaceRedraw, false);
        setViewEnabledState(binding.btnAiExpand, false);
        setViewEnabledState(binding.btnHires, false);
        setSaveButtonState(false);
        binding.llDynamicStaticState.setVisibility(View.GONE);
        binding.viewPager.setCanSlide(false);
        busy = true;
    }

    /**
     * Non-VIP users are sent to the VIP screen and nothing else changes. VIP users get the
     * watermark switch reset and an analytics event.
     */
    public void exportIfVip() {
        if (!BillingCatalog.isVip()) {
            VipLauncher.start(this, 8);
            return;
        }
        EventTracker.dreamCompleteCloseWatermark();
        binding.imageExportSetting.resetWatermark();
    }

    /**
     * Runs on a background thread. It decodes the source image sampled with a 3000 limit, names
     * the file with the current millisecond time, and chooses the DCIM folder for saves and the
     * temp folder for shares. It optionally watermarks, optionally applies compliance processing,
     * and writes the PNG with the draft's metadata. The result is then posted to the main thread.
     */
    private void exportBitmapToFile(boolean asShare, boolean[] cancelFlag, LoadingDialog4 dialog4) {
        Bitmap bmp = BitmapUtil.decodeSampled(project.getSrcPath(), 3000.0F, false, false);
        String path = AppDirectories.getInstance().getDcimDir() + "AI_Generative_Art-" + System.currentTimeMillis() + ".png";
        if (asShare) {
            String exportFileName = "AI_Generative_Art-" + System.currentTimeMillis() + ".png";
            path = AppDirectories.getInstance().getTempDir() + exportFileName;
        }
        String finalPath = path;

        // If decoding fails, nothing is written, and the main thread only dismisses the loading
        // dialog.
        if (bmp != null && !bmp.isRecycled()) {
            RectF waterMaskLocation = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
            if (resultPage != null && resultPage.getSaveImageView() != null) {
                waterMaskLocation = resultPage.getSaveImageView().getWaterMaskLocation();
            }

            if (hasWatermarkRights()) {
                bmp = ClayJadeWatermark.drawWatermark(bmp, 2, waterMaskLocation, true);
            }
            // Checked after the watermark step, the slowest part before writing. On cancel, the
            // bitmap is recycled and nothing is written or posted, because markCancelled has
            // already dismissed the dialog.
            if (cancelFlag[0]) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                return;
            }

            // process may return the same bitmap or a new one. The old one is recycled only when
            // they differ, so the bitmap about to be saved is never recycled.
            if (SavePageHelper.hasStrongComplianceTip(draft) && BitmapUtil.isUsable(bmp)) {
                Bitmap processed = process(bmp);
                if (bmp != processed) {
                    bmp.recycle();
                }
                bmp = processed;
            }
            MediaSaver.INSTANCE.saveBitmap(bmp, finalPath, Collections.singletonList(ProjectTaskHelper.Companion.buildDreamMeta(draft)));
            trackSave(0);
        } else {
            ThreadUtils.postToMainThread(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    dialog4.dismiss();
                }
            });
            return;
        }

        ThreadUtils.postToMainThread(() -> handleExportResult(dialog4, cancelFlag, finalPath, asShare));
    }

    /**
     * The threshold is read on the main thread before switching threads, because the task is built
     * in the background. The finished task is posted back so that submission and launch happen on
     * the main thread.
     */
    private void applyMicroIntensity() {
        float value = editViewModel.threshold.getValue().floatValue();
        ThreadUtils.runOnBackground(() -> {
            TaskData taskData = buildTaskDataWithIntensity(draft, value);
            ThreadUtils.postToMainThread(() -> launchTaskFlow(taskData));
        });
    }

    /**
     * Submits the micro-painting task. The draft it returns is launched through launchDraftEditor
     * with false as the third launch argument.
     */
    private void launchTaskFlow(TaskData taskData) {
        DreamTaskRunner submitTaskHelper = new DreamTaskRunner(
                this::launchDraftEditor,
                null);
        submitTaskHelper.submitTaskDefault(taskData);
    }

    private void launchDraftEditor(AiDreamDraft draft) {
        AiDreamLaunchHelper.launch(this, draft, false);
    }

    /**
     * The callback for the compliance watermark state. It returns Unit because the repository
     * takes a Kotlin function. It reapplies the compliance type to whichever pages exist.
     */
    private Unit onPresentersUpdated(Boolean unused) {
        if (resultPage != null) {
            resultPage.updateComplianceType();
        }
        if (editPage != null) {
            editPage.applyComplianceType();
        }
        return Unit.INSTANCE;
    }

    /**
     * Static so the dialog callback captures only the array and the dialog. It sets the flag that
     * the background writer and handleExportResult both check.
     */
    private static void markCancelled(boolean[] cancelFlag, LoadingDialog4 dialog4) {
        cancelFlag[0] = true;
        dialog4.dismiss();
    }

    /**
     * If the activity is finishing, it returns before dismissing or deleting anything. A cancelled
     * export deletes the written file. Shares go to the share sheet. Saves run the success flow,
     * with one extra analytics event when INPUT_FROM_TYPE is 3.
     */
    private void handleExportResult(LoadingDialog4 dialog4, boolean[] cancelFlag,
                                    String finalPath, boolean asShare) {
        if (isFinishing() || isDestroyed()) return;
        dialog4.dismiss();
        if (cancelFlag[0]) {
            FileUtils.deleteFilePath(finalPath);
            return;
        }
        if (asShare) {
            shareImage(finalPath);
        } else {
            onExportSuccess();
            EventTracker.dreamCompleteSave();
            if (getIntent().getIntExtra("INPUT_FROM_TYPE", 0) == 3) {
                EventTracker.xlGrayTextToImageSingleSave();
            }
        }
    }

    private void shareImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        new ShareHelper(this).shareFile(path, false, "image/*", null, "", AiDreamSaveActivity::onShareDone);
    }

    private static void onShareDone() {
    }

    /**
     * The hires dialog stays open until the task returns a created draft, which launchAndRun
     * launches before dismissing it.
     */
    private void onHiresConfirm(HiresDialog dialog) {
        submitWithCallback(dialog::dismiss);
    }

    /**
     * The comparison panel is created once, even when no draft is loaded yet. Pix2pix drafts
     * compare against the original image path and others against the cropped path. The result side
     * uses the move-pic export file when the dynamic tab is selected, otherwise the project source
     * image.
     */
    public void prepareExportImage() {
        if (previewView == null) {
            previewView = new BeforeAfterCreatePanel(this, binding.getRoot());
        }
        if (draft == null) {
            return;
        }
        if (this.draft.isPix2PixDraft()) {
            exportViewModel.resourcePath.setValue(this.draft.imageCropInfo.imagePath);
        } else {
            exportViewModel.resourcePath.setValue(this.draft.imageCropInfo.imageCropPath);
        }
        if (binding.tvBtnDynamicState.isSelected()) {
            exportViewModel.templateName
                    .setValue(MovePicMelriVanEditActivity.exportDir() + draft.getMovePicEffectExportName());
        } else {
            exportViewModel.templateName.setValue(project.getSrcPath());
        }
        previewView.showPanel(AiDreamSaveActivity::noOpRefresh);
        EventTracker.dreamBeforeAfterClick();
    }

    /**
     * Set before setupDraft runs, so a second call from openPreview or showPreviewShown does
     * nothing.
     */
    private void enterPreview() {
        if (draftSubmitted)
            return;
        draftSubmitted = true;
        binding.imageExportSetting.setupDraft(this, draft, project, this::maybeShowSurvey);
    }

    /**
     * Returns the input unchanged unless the draft has a strong compliance tip and the result
     * page's image view exists. In that case SavePageHelper.processBitmap produces the result,
     * which the caller compares by reference before recycling.
     */
    @Override
    public Bitmap process(Bitmap bitmap) {
        int imageW = bitmap.getWidth();
        int canvasW = 0;
        if (SavePageHelper.hasStrongComplianceTip(draft)) {
            if (resultPage != null) {
                if (resultPage.getSaveImageView() != null) {
                    canvasW = resultPage.getSaveImageView().getWidth();
                    bitmap = SavePageHelper.Companion.processBitmap(bitmap);
                }
            }
        }
        return bitmap;
    }

    private static void noOpRefresh() {
    }

    /**
     * In debug mode it only opens the video/GIF export panel. On the dynamic tab it acts only when
     * the edit page has scene data and unsaved changes: pro-locked scenes open the VIP screen,
     * others pass the VIP gate, the ad and then scene export. On the static tab, base draft
     * projects open the preview, and all others pass the VIP gate, the ad and the image save.
     */
    private void onGeneralAction() {
        if (DebugFlags.debugMode) {
            binding.panelExportVideoOrGif.show();
            return;
        }
        if (busy)
            return;
        if (binding.llDynamicStaticState.getVisibility() == View.VISIBLE &&
                binding.tvBtnDynamicState.isSelected()) {
            if (editPage != null && editPage.getSceneData() != null
                    && creativeViewModel.getHasUnsaved().getValue()) {
                if (editPage.isProLocked()) {
                    VipLauncher.start(this, 32);
                    return;
                }
                requireVipThen(this::openSceneExportWhenReady);
            }
            return;
        }

        if (ProjectManager.getInstance().isBaseDraftProject(project)) {
            showPreviewShown();
            return;
        }
        requireVipThen(this::runHiresGated);
        EventTracker.completePageClickSave();
    }

    /**
     * The analytics event fires before the busy check, so it is sent even on a locked screen. The
     * dynamic tab mirrors onGeneralAction but exports with the flag set. Pix2pix edit drafts pass
     * the VIP gate and the ad, then export for sharing. Every other case opens the preview and
     * saves non-VIP images.
     */
    private void onRestyleClick() {
        EventTracker.dreamCompleteShare();
        if (busy)
            return;
        if (binding.llDynamicStaticState.getVisibility() == View.VISIBLE &&
                binding.tvBtnDynamicState.isSelected()) {
            if (editPage != null && editPage.getSceneData() != null
                    && creativeViewModel.getHasUnsaved().getValue()) {
                if (editPage.isProLocked()) {
                    VipLauncher.start(this, 32);
                    return;
                }
                requireVipThen(this::openScenePopupGated);
            }
            return;
        }
        if (project != null && draft != null && draft.isPix2PixEditDraft()) {
            requireVipThen(this::openPix2PixGated);
            return;
        }
        openPreview();
    }

    /**
     * Renders the edit page's scene and saves it with the flag false, this draft's compliance tip,
     * watermark type and metadata. The loading indicator is shown through showLoading and hidden
     * in onCreditsUpdated.
     */
    private void launchSceneExport() {
        if (isActivityGone()) {
            return;
        }
        SavePageHelper.renderAndSaveCreative(this,
                editPage.getSceneData(),
                false,
                this::showLoading,
                this::onCreditsUpdated,
                SavePageHelper.getComplianceTipType(draft),
                SavePageHelper.getWatermarkType(draft),
                Collections.singletonList(ProjectTaskHelper.Companion.buildDreamMeta(this.draft)));
    }

    private void onCreditsUpdated(Boolean n) {
        hideLoading();
    }

    private void runHiresGated() {
        runAfterLayout(this::saveImageGated);
    }

    private void openSceneExportWhenReady() {
        runAfterLayout(this::launchSceneExport);
    }

    /**
     * The same render-and-save as launchSceneExport, but with the flag true. It is reached from
     * onRestyleClick instead of the save buttons.
     */
    private void openSceneExportWithFlag() {
        if (isActivityGone()) {
            return;
        }
        SavePageHelper.renderAndSaveCreative(this,
                editPage.getSceneData(),
                true,
                this::showLoading,
                this::onSceneFlagChanged,
                SavePageHelper.getComplianceTipType(draft),
                SavePageHelper.getWatermarkType(draft),
                Collections.singletonList(ProjectTaskHelper.Companion.buildDreamMeta(this.draft)));
    }

    private void onSceneFlagChanged(Boolean userGifExport) {
        hideLoading();
    }

    private void openScenePopupGated() {
        runAfterLayout(this::openSceneExportWithFlag);
    }

    private void openPix2PixGated() {
        runAfterLayout(this::exportSharedGated);
    }

    /**
     * Sets up the export view (once) and saves the non-VIP images. It is the fallback in
     * onRestyleClick for drafts that need no VIP gate.
     */
    public void openPreview() {
        enterPreview();
        binding.imageExportSetting.saveNonVipImages();
    }

    @Override
    public Lazy<ViewModelProvider> getViewModelHolder() {
        return presenterHolder;
    }

    /**
     * Writes the edit page's creative project before the activity closes, so edits on the dynamic
     * tab survive every exit that goes through finish.
     */
    @Override
    public void finish() {
        if (editPage != null) {
            editPage.updateCreativeProject();
        }
        super.finish();
    }

    /**
     * Request codes 9007 and 9009 are handled before the null-data check, so the export view's
     * pending action and the parked VIP action run even when no data comes back. The remaining
     * branches need data, and the OK-result branches also need RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9007) {
            binding.imageExportSetting.runPendingAction();
        } else if (requestCode == 9009) {
            runPendingVipAction();
        }
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            // Request 1 carries the login result. onLoginResult later runs the action parked by
            // deferIfNeedsLogin, if the user is now logged in.
            WxLoginHelper.getInstance().handleWxShareResult(requestCode, data, this::onLoginResult);
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 2001 && data.getIntExtra("close_move_pic_ac", -1) == 1001) {
                finish();
            } else if (requestCode == 1001) {
                // The cutout paths arrive as a JSON object and become the creative project's
                // cutout map. The selected image paths arrive as a JSON list and are added only
                // when it has entries. The crop helper then handles the rest of the same intent.
                String cutoutImagePaths = data.getStringExtra("helpCutoutImages");
                if (!TextUtils.isEmpty(cutoutImagePaths)) {
                    HashMap map = JsonUtils.fromJson(cutoutImagePaths, HashMap.class);
                    AiDraftCreativeProject project = creativeViewModel.getAiDraftLiveData().getValue();
                    if (project != null && map != null) {
                        project.setCutoutImages(map);
                    }
                }
                String selectImagePaths = data.getStringExtra("imagePaths");
                if (!TextUtils.isEmpty(selectImagePaths)) {
                    List<String> paths = JsonUtils.fromJsonList(selectImagePaths, String.class);
                    if (paths != null && paths.size() > 0) {
                        creativeViewModel.putOtherImagesCustom(paths);
                    }
                }
                RecreateFlowHelper.INSTANCE.handleCropIntent(this, data, draft);
            } else if (requestCode == 606) {
                // The intensity defaults to 0 when the extra is missing. It is stored in the edit
                // view model first, because applyMicroIntensity reads it from there.
                float uiValue = data.getFloatExtra("microIntensity", 0.0F);
                editViewModel.threshold.setValue(uiValue);
                checkPointsAndRedraw();
            }
        }
    }

    private void onLoginResult() {
        ThreadUtils.postToMainThread(this::runAfterResult);
    }

    /**
     * When the app config holds a current draft id other than -1, the pending editor for this
     * draft is opened before the normal back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Long id = AppConfigManager.getInstance().currentDraftId.getValue();
        if (id != -1L && draft != null) {
            EnterAiFilterHelper.enterPendingEditor(this, draft.id);
        }
        super.onBackPressed();
    }

    /**
     * The four view models are obtained before the background load, because setupAfterLoad and the
     * observers use them. The EventBus registration here is paired with the unregister in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAidreamSaveBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        EventBus.getDefault().register(this);

        flagViewModel = presenterHolder.getValue().get(BooleanStateViewModel.class);
        exportViewModel = presenterHolder.getValue().get(BeforeAfterTemplateViewModel.class);
        exportViewModel.refreshTemplates();
        editViewModel = presenterHolder.getValue().get(EditViewModel.class);
        creativeViewModel = presenterHolder.getValue().get(CreativeSavePageViewModel.class);

        ThreadUtils.runOnBackground(this::loadAndSetup);
    }

    /**
     * Loading runs off the main thread and setup is posted back, so draft and project are set
     * before any view code reads them.
     */
    private void loadAndSetup() {
        loadDraftFromIntent();
        ThreadUtils.postToMainThread(this::setupAfterLoad);
    }

    /**
     * A missing extra gives -1. When no draft is found, project also stays null, and
     * setupAfterLoad then finishes the activity.
     */
    private void loadDraftFromIntent() {
        long extra = getIntent().getLongExtra("aiDreamProjectId", -1L);
        draft = ProjectManager.getInstance().getDraft(extra);
        if (draft == null) {
            return;
        }
        project = ProjectManager.getInstance().readProject(draft);
    }

    /**
     * setupPages creates the pages before the observers are bound, because their callbacks refresh
     * the result page's compliance state. Clearing the notice flag runs in the background after
     * the UI is built.
     */
    private void setupAfterLoad() {
        if (isActivityGone()) {
            return;
        }
        if (draft == null || project == null) {
            finish();
        } else {
            setupPages();
            bindClickListeners();
            bindViewModelObservers();
            maybeShowPointsPromo();
            loadTaskDataAsync();
            UserPreferenceHelper.incrementGenerativeSaveActivityTime();
            EventTracker.completePageEnter();
        }
    }

    private void onDraftReady(AiDreamDraft draft) {
    }

    private void showProjectFeedback() {
        if (DebugFlags.debugMode) {
            if (draft != null) {
                new DebugOverlayManager(draft.getProjectId(), binding.getRoot());
            }
        }
    }

    /**
     * The watermark callback is installed before the pager exists. refreshToolbarIcons here runs
     * before setupViewPager creates resultPage, so only the export view is refreshed at this
     * point. The report lock comes after the pager, so its setCanSlide(false) applies to the
     * configured pager.
     */
    private void setupPages() {
        binding.imageExportSetting.setWatermarkCb(new ExportSettingsView.WatermarkCallback() {
            @Override
            public void onWatermarkChanged(boolean enabled) {
                applyWatermarkVisible(enabled);
            }
            @Override
            public RectF getWatermarkRect() { return AiDreamSaveActivity.this.getWatermarkRect(); }
            @Override
            public int getWatermarkSize() { return SavePageHelper.getWatermarkType(AiDreamSaveActivity.this.draft); }
        });

        setReportVisible(false);
        updateActionButtons(draft);
        refreshToolbarIcons();
        setupViewPager();
        if (draft.isReportSuccess()) {
            lockForReport(draft.reportState);
        }
        binding.tvBtnStaticState.setSelected(true);
        onDraftReady(draft);
        showProjectFeedback();
    }

    /**
     * Face-redraw drafts get a disabled redraw button and all others an enabled one. Five optional
     * buttons are hidden first. In the if-else chain that follows, only the first matching draft
     * type shows its buttons: for example, a Flux draft shows AI expand even if it also supports
     * hires. The click listeners are bound whatever the visibility.
     */
    private void updateActionButtons(AiDreamDraft draft) {
        if (draft.isFaceRedrawDraft()) {
            setViewEnabledState(binding.btnRedraw, false);
        } else {
            setViewEnabledState(binding.btnRedraw, true);
        }
        setSaveButtonState(true);
        binding.btnMicroPainting.setVisibility(View.GONE);
        binding.btnFaceRedraw.setVisibility(View.GONE);
        binding.btnAiExpand.setVisibility(View.GONE);
        binding.btnShare.setVisibility(View.GONE);
        binding.ivHiresDot.setVisibility(View.GONE);

        if (draft.isFluxDraft()) {
            binding.btnAiExpand.setVisibility(View.VISIBLE);
            binding.btnMicroPainting.setVisibility(View.GONE);
        } else if (draft.isHiresDraft()) {
            binding.btnAiExpand.setVisibility(View.VISIBLE);
        } else if (draft.hiresSupported()) {
            // 高清修复show
            binding.btnHires.setVisibility(View.VISIBLE);
            refreshHiresVisibility();
        } else if (draft.isSfName2HeadIconDraft()){
            binding.btnRepair.setVisibility(View.GONE);
            binding.btnRetouch.setVisibility(View.GONE);
            binding.btnRedraw.setVisibility(View.VISIBLE);
            binding.btnShare.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = binding.btnRedraw.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).removeRule(RelativeLayout.END_OF);
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.START_OF, binding.btnSave.getId());
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_START);
                binding.btnRedraw.setLayoutParams(params);
            }
            ViewGroup.LayoutParams params1 = binding.btnShare.getLayoutParams();
            if (params1 instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params1).removeRule(RelativeLayout.END_OF);
                ((RelativeLayout.LayoutParams) params1).addRule(RelativeLayout.END_OF, binding.btnSave.getId());
                ((RelativeLayout.LayoutParams) params1).addRule(RelativeLayout.ALIGN_PARENT_END);
                binding.btnShare.setLayoutParams(params1);
            }

        } else if (draft.isTextartDraft() && !draft.hasReferenceMode()) {
            binding.btnMicroPainting.setVisibility(View.VISIBLE);
        } else if (!draft.isArtPhotographyDraft()
                && !draft.isArtTemplatePixDraft()
                && !draft.isAiInteriorDesign()
                && !draft.isAiHair()) {
            if (draft.isPix2PixEditDraft()) {
                binding.btnAiExpand.setVisibility(View.VISIBLE);
                binding.tvBtnRepair.setText(R.string.activity_ai_dream_someone);
            } else if (draft.isComfyUITask()) {
                binding.btnAiExpand.setVisibility(View.VISIBLE);
                binding.tvBtnRepair.setText(R.string.activity_ai_dream_someone);
            } else if (draft.isCnFaceDraft()) {
                binding.btnAiExpand.setVisibility(View.VISIBLE);
            } else {
                binding.btnFaceRedraw.setVisibility(View.VISIBLE);
            }
        } else {
            binding.btnAiExpand.setVisibility(View.VISIBLE);
            binding.tvBtnRepair.setText(R.string.activity_ai_dream_someone);
        }
        binding.btnRepair.setOnClickListener(this::onSaveClick);
        binding.btnRetouch.setOnClickListener(this::onShareClick);
        binding.btnRedraw.setOnClickListener(this::onRedrawClick);
        binding.btnMicroPainting.setOnClickListener(this::onPurchaseClick);
        binding.btnFaceRedraw.setOnClickListener(this::onRedrawButton);
        binding.btnAiExpand.setOnClickListener(this::onAdjustClick);
        binding.btnHires.setOnClickListener(this::onHiresClick);
        binding.btnShare.setOnClickListener(this::onReShowClick);
    }


    /**
     * Bound to btnRepair. After the fast-click filter, it opens the continue-create chooser
     * through exportPreviewGated.
     */
    private void onSaveClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        exportPreviewGated();
    }

    private void onShareClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // 分享按钮点击上报
        int inputFromType = getIntent().getIntExtra("INPUT_FROM_TYPE", 0);
        if (inputFromType == 3) {
            EventTracker.xlGrayContinueEdit();
        }
        openExportOptions();
    }

    /**
     * Ignored while locked. Otherwise it shows the continue-create chooser built for this draft,
     * and the chosen code goes to handleDialogResult.
     */
    private void openExportOptions() {
        if (busy) return;
        DraftRouter.showContinueCreateForDraft(this, draft,
                (int result) -> handleDialogResult(result));
    }

    /**
     * An unselected redraw button only shows a snackbar, so face-redraw drafts and drafts whose
     * buttons were disabled by the report lock never reach redrawImage.
     */
    private void onRedrawClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (!binding.btnRedraw.isSelected()) {
            ToastUtils.showSnackbar(binding.getRoot(),
                    this.getString(R.string.ai_dream_redraw_not_support));
            return;
        }
        redrawImage();
    }

    /**
     * Bound to the micro-painting button. It passes the login gate and then shows either the
     * one-time paywall banner or the points dialog.
     */
    private void onPurchaseClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (deferIfNeedsLogin(this::openRedrawOrPurchase)) {
            return;
        }
        openRedrawOrPurchase();
    }

    private void onRedrawButton(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (this.deferIfNeedsLogin(this::openRedrawFlow)) {
            return;
        }
        openRedrawFlow();
    }

    /**
     * Bound to the AI expand button. After login, it opens the expand editor on the project's
     * source image.
     */
    private void onAdjustClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (this.deferIfNeedsLogin(this::openEnhancer)) {
            return;
        }
        openEnhancer();
    }

    private void openRedrawFlow() {
        openRedrawDialog();
    }

    /**
     * Does nothing before the project is loaded. Otherwise it opens the quadeVel editor with the
     * project's source image.
     */
    private void openSrcEditor() {
        if (project == null)
            return;
        EnterActivityHelper.LauncherFactory.quadeVel()
                .withSourceImagePath(project.getSrcPath())
                .build()
                .start(this);
    }

    private void openAiRemove() {
        if (project == null)
            return;
        new AiRemoveEnterHelper().withImagePath(project.getSrcPath()).start(this);
    }

    private void openEnhancer() {
        new AiExpandEntryHelper(this).withImagePath(project.getSrcPath()).start();
    }

    /**
     * The analytics event fires even when the draft or project is missing. The editor launch needs
     * both.
     */
    private void openDraftEditor() {
        EventTracker.completePageContinueEditAnim();
        if (project != null && draft != null) {
            MovePicEntryKt.launchFromDraft(this, draft);
        }
    }

    private void openSecondaryEditor() {
        new AiExpandEntryHelper(this)
                .withImagePath(project.getSrcPath())
                .start();
    }

    /**
     * After login it opens the hires dialog, which first marks the feature as used.
     */
    private void onHiresClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (deferIfNeedsLogin(this::openHiresDialog)) {
            return;
        }
        openHiresDialog();
    }

    /**
     * Applies to btnRepair, not btnSave. lockForReport passes false here together with the other
     * buttons.
     */
    private void setSaveButtonState(boolean enabled) {
        binding.btnRepair.setAlpha(enabled ? 1.0f : 0.7f);
        binding.btnRepair.setSelected(enabled);
        binding.btnRepair.setEnabled(enabled);
    }

    /**
     * Marks the feature as used before showing the dialog, so the red dot disappears even if the
     * user cancels.
     */
    private void openHiresDialog() {
        markHiresUsed();
        HiresDialog.show(this, this::onHiresConfirm);
    }

    private void onReShowClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        onRestyleClick();
    }

    /**
     * btnSave and btnSaveVideo both go to onGeneralAction, and btnShareVideo goes to
     * onRestyleClick. The ivHome button goes to onShareSheetClick, which navigates to the main
     * screen. The video and GIF export callbacks only show debug toasts.
     */
    private void bindClickListeners() {
        binding.ivBack.setOnClickListener(this::onBackClick);
        binding.ivHome.setOnClickListener(this::onShareSheetClick);
        binding.btnShareVideo.setOnClickListener(this::onReDrawClick);
        binding.btnSave.setOnClickListener(this::onGenerateClick);
        binding.btnSaveVideo.setOnClickListener(this::onMoreClick);
        binding.tvBtnStaticState.setOnClickListener(this::onSwitchToSave);
        binding.tvBtnDynamicState.setOnClickListener(this::onSwitchClick);
        binding.btnEditVideo.setOnClickListener(this::onEditClick);
        binding.panelExportVideoOrGif.setOnExportAsVideoCb(AiDreamSaveActivity::exportVideoTodo);
        binding.panelExportVideoOrGif.setOnExportAsGifCb(AiDreamSaveActivity::exportGifTodo);
    }

    private static void exportVideoTodo() {
        ToastUtils.showDebugToast("todo 保存为视频");
    }

    private static void exportGifTodo() {
        ToastUtils.showDebugToast("todo 保存为gif");
    }

    /**
     * Checked in order: a confirmed exit leaves at once; a pending survey is shown without
     * confirming exit; the redraw guide or the before/after banner is shown once and confirms the
     * exit; otherwise back runs. The banner needs the quadeVel guide not yet shown and at least
     * two visits to this screen.
     */
    private void onBackClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (exitConfirmed) {
            onBackPressed();
        } else if (PopupSurveyTip.shouldShow()) {
            PopupSurveyTip.show(this);
        }
        else if (canRedrawDirectly()) {
            showRedrawGuide();
            exitConfirmed = true;
        }
        else if (!UserPreferenceHelper.isQuadeVelGuideV1Shown()
                && UserPreferenceHelper.getGenerativeSaveActivityTime() >= 2) {
            BeforeAfterBannerDialog bannerDialog = new BeforeAfterBannerDialog(AiDreamSaveActivity.this,
                    binding.getRoot().getWidth(),
                    binding.getRoot().getHeight());
            bannerDialog.setCloseListener(this::openSubscriptionFromDialog);
            bannerDialog.show();
            UserPreferenceHelper.setQuadeVelGuideV1Shown(true);
            exitConfirmed = true;
        } else {
            onBackPressed();
        }
    }

    /**
     * The banner's close callback opens the quadeVel editor with no preset image.
     */
    private void openSubscriptionFromDialog() {
        EnterActivityHelper.LauncherFactory.quadeVel().build().start(this);
    }

    /**
     * A pending survey takes priority over navigation. Otherwise the creative project is saved
     * before going to the main screen with this draft's id.
     */
    private void onShareSheetClick(View view) {
        if (PopupSurveyTip.shouldShow()) {
            PopupSurveyTip.show(this);
        }
        else {
            if (editPage != null) {
                editPage.updateCreativeProject();
            }
            if (draft == null) {
                return;
            }
            MainNavigator.navigateToMain(this, draft.id);
        }
    }

    private void onReDrawClick(View view) {
        onRestyleClick();
    }

    private void onGenerateClick(View view) {
        onGeneralAction();
    }

    private void onMoreClick(View view) {
        onGeneralAction();
    }

    private void onSwitchToSave(View view) {
        showSaveTab();
    }

    /**
     * Does nothing when the static tab is already selected. That stops the loop where
     * setCurrentItem fires onPageSelected, which calls this method again. It restyles both tab
     * labels, moves the pager to page 0 once pages exist, sends the edit page to the back, shows
     * the image button row and refreshes the lock icons.
     */
    public void showSaveTab() {
        if (!binding.tvBtnStaticState.isSelected()) {
            binding.tvBtnStaticState.setSelected(true);
            binding.tvBtnStaticState.setTextColor(Color.parseColor("#0B0B0C"));
            binding.tvBtnDynamicState.setSelected(false);
            binding.tvBtnDynamicState.setTextColor(Color.parseColor("#FFFFFF"));
            binding.llDynamicStaticState.setBackgroundResource(R.drawable.history_nav_btn_switch_1);
            if (pagesReady && binding.viewPager.getVisibility() == View.VISIBLE) {
                binding.viewPager.setCurrentItem(0);
            }
            if (editPage != null) {
                editPage.setFront(false);
            }
            setPanelVisibility(false);
            refreshToolbarIcons();
        }
    }

    private void onSwitchClick(View view) {
        showEditTab();
    }

    /**
     * The mirror of showSaveTab for page 1. The same selected-state guard stops recursion through
     * onPageSelected, and it shows the video button row instead.
     */
    public void showEditTab() {
        if (!binding.tvBtnDynamicState.isSelected()) {
            binding.tvBtnDynamicState.setSelected(true);
            binding.tvBtnDynamicState.setTextColor(Color.parseColor("#0B0B0C"));
            binding.tvBtnStaticState.setSelected(false);
            binding.tvBtnStaticState.setTextColor(Color.parseColor("#FFFFFF"));
            binding.llDynamicStaticState.setBackgroundResource(R.drawable.history_nav_btn_switch_2);
            if (pagesReady && binding.viewPager.getVisibility() == View.VISIBLE) {
                binding.viewPager.setCurrentItem(1);
            }
            if (editPage != null) {
                editPage.setFront(true);
            }
            setPanelVisibility(true);
            refreshToolbarIcons();
        }
    }

    /**
     * Observer for the edit view model's dialog event. The Boolean payload is ignored and the
     * paywall banner is shown.
     */
    private void onPurchaseFlag(Boolean flag) {
        showPaywallDialog();
    }

    /**
     * Observer for the retry event. It re-runs the points check and, if there are enough points,
     * submits the micro-painting task.
     */
    private void onRedrawFlag(Boolean flag) {
        checkPointsAndRedraw();
    }

    private void loadTaskDataAsync() {
        ThreadUtils.runOnBackground(this::clearNoticeFlag);
    }

    private void onTemplateFlag(Boolean flag) {
        openCreativeTemplate();
    }

    private void onVipChanged(Boolean vip) {
        refreshToolbarIcons();
    }

    /**
     * The edit view model's query is set to the project source before the observers attach. All
     * observers are bound to this activity's lifecycle, so they stop when it is destroyed.
     */
    private void bindViewModelObservers() {
        editViewModel.query.setValue(project.getSrcPath());
        editViewModel.showDialogEvent.observe(this, this::onPurchaseFlag);
        editViewModel.retryEvent.observe(this, this::onRedrawFlag);
        creativeViewModel.getRefreshEvent().observe(this, this::onTemplateFlag);
        // The loading-state LiveData is read as a lock flag by refreshToolbarIcons, so each change
        // refreshes the download and share icons.
        creativeViewModel.getLoadingState().observe(this, this::onVipChanged);
        AppServices.INSTANCE.getComplianceRepository().observeComplianceWmEnableState(this, this::onPresentersUpdated);
    }

    private void setReportVisible(boolean vis) {
        if (resultPage != null) {
            resultPage.setReportShow(vis);
        }
    }

    /**
     * Starts from the unlocked icons, then swaps in lock icons only when the dynamic tab is
     * selected, the loading state is true and the user is not VIP. The earlier reset lets the
     * icons unlock when any of these changes.
     */
    private void refreshToolbarIcons() {
        binding.imageExportSetting.updateWatermarkVisibility();
        if (resultPage != null) {
            resultPage.updateComplianceType();
        }
        binding.btnSaveVideo.setImageResource(R.drawable.home_tab_btn_download);
        binding.ivBtnShareVideo.setImageResource(R.drawable.home_tab_btn_share_s);
        if (binding.tvBtnDynamicState.isSelected() &&
                (creativeViewModel.getLoadingState().getValue().booleanValue() && !BillingCatalog.isVip())) {
            binding.btnSaveVideo.setImageResource(R.drawable.home_tab_btn_download_lock);
            binding.ivBtnShareVideo.setImageResource(R.drawable.home_tab_btn_share_lock);
        }
    }

    private void refreshHiresVisibility() {
        if (isHiresUsed()) {
            binding.ivHiresDot.setVisibility(View.GONE);
        } else {
            binding.ivHiresDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks redraw as used before the permission check, so an early return still counts and the
     * back-button guide no longer qualifies. If permission is missing the popup is skipped, and
     * otherwise its menu code goes to handleMenuAction.
     */
    private void redrawImage() {
        // 编辑页面点击重绘按钮上报
        int inputFromType = getIntent().getIntExtra("INPUT_FROM_TYPE", 0);
        if (inputFromType == 3) {
            EventTracker.xlGrayRedrawOne();
        }

        if (draft.versionCode < 2) {
            EventTracker.legacyPoseControlRedrawOne();
        }
        markRedrawUsedStat();
        if (RecreateFlowHelper.INSTANCE.isPermissionMissing(this, draft)) {
            return;
        }
        DraftRouter.showReDrawPopup(this, draft,
                (int menuCode) -> handleMenuAction(menuCode));
    }

    /**
     * 重绘按钮事件
     */
    private void handleMenuAction(int menuCode) {
        switch (menuCode) {
            // Finds the artwork by this draft's template id and opens the matching artwork section
            // by type. If no artwork or type matches, nothing happens.
            case -4:
                if (project != null && !TextUtils.isEmpty(project.getArtworkId(this.draft))) {
                    Artwork artwork = ArtworkViewModel2.getInstance().findArtworkByTemplateId(project.getArtworkId(this.draft));
                    if (artwork != null && artwork.isSfHeadIconTemplate()) {
                        MainNavigator.navigateToArtwork(this, "AI Avatar");
                    } else if (artwork != null && artwork.isSfGreeting()) {
                        MainNavigator.navigateToArtwork(this, "Greeting Poster");
                    } else if (artwork != null && artwork.isName2HeadIconTemplate()) {
                        MainNavigator.navigateToArtwork(this, "AI Surname");
                    }
                }
                break;
            case -3:
                if (deferIfNeedsLogin(this::startRecreateDirectFlow)) {
                    return;
                }
                startRecreateDirectFlow();
                break;
            case -2:
                if (deferIfNeedsLogin(this::startRecreateEditorFlow)) {
                    return;
                }
                startRecreateEditorFlow();
                break;
            case -1:
                runMovePicFlow();
                break;
            case 4:
                if (deferIfNeedsLogin(this::openRedrawOrPurchase)) {
                    return;
                }
                openRedrawOrPurchase();
                break;
            case 8:
                runFilterFlow();
                break;
        }
    }

    private void startRecreateEditorFlow() {
        RecreateFlowHelper.INSTANCE.startRecreateFlow(this, draft);
    }

    private void startRecreateDirectFlow() {
        RecreateFlowHelper.INSTANCE.checkPointsAndRecreate(this, draft);
    }

    /**
     * Before the generic draft-type chain, this checks the UI origin stored in the task data. The
     * Xmas and inpaint branches return after launching. The art-template branch ends with break,
     * so after opening its slot the chain from isArtPhotographyTemplateDraft onward also runs.
     */
    private void runMovePicFlow() {
        TaskData taskDataNotEmpty = this.draft.getTaskDataNotEmpty();
        UIExtraData uiExtraData = taskDataNotEmpty.getUiExtraData();
        if (uiExtraData != null && uiExtraData.getFrom() != null) {
            switch (uiExtraData.getFrom()) {
                case "FROM_XMAS_ARTWORK":
                    if (PromoFlags.INSTANCE.checkFirstPromo()) {
                        new XmasArtworkLauncher().withItemId(uiExtraData.getXmasArtworkItemIdentifier()).launch(this);
                        return;
                    }
                    break;
                case "FROM_ART_TEMPLATE": {
                    InpaintEditInput editInput = taskDataNotEmpty.getInpaintEditInput();
                    if (editInput == null) {
                        break;
                    }
                    String inpaintMode = editInput.getInpaintMode();
                    String stylePromptItemId = editInput.getStylePromptItemId();
                    String currentScenePath = taskDataNotEmpty.getImageInput().getImagePath();
                    String scenePlacementMask = taskDataNotEmpty.getImageInput().getMaskPath();
                    // Maps the inpaint mode to a MediaGate slot: background 4, clothes 2, sky 3.
                    // Any other mode opens nothing in this switch.
                    switch (inpaintMode) {
                        case "ReplaceBackground":
                            MediaGate.openSlotWithParams(this, 4,
                                    stylePromptItemId, currentScenePath, scenePlacementMask);
                            break;
                        case "ReplaceClothes":
                            MediaGate.openSlotWithParams(this, 2,
                                    stylePromptItemId, currentScenePath, scenePlacementMask);
                            break;
                        case "ReplaceSky":
                            MediaGate.openSlotWithParams(this, 3,
                                    stylePromptItemId, currentScenePath, scenePlacementMask);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case "FROM_INPAINT_EDIT": {
                    InpaintEditInput inpaintEditInput = taskDataNotEmpty.getInpaintEditInput();
                    if (inpaintEditInput != null) {
                        // withUserPrompt is called twice, first with the task prompt and then with
                        // the inpaint input's prompt. The later call is the one that stays in the
                        // builder.
                        EnterActivityHelper.LauncherFactory.quadeVel()
                                .withImagePath(this.draft.imageCropInfo.imagePath)
                                .withStyleId(this.draft.getDreamStyle().id)
                                .withUserPrompt(taskDataNotEmpty.getPromptInput().getPrompt())
                                .withMaskPath(inpaintEditInput.getUserUIMaskPath())
                                .withInpaintMode(inpaintEditInput.getInpaintMode())
                                .withStylePromptItemId(inpaintEditInput.getStylePromptItemId())
                                .withUserPrompt(inpaintEditInput.getUserPrompt())
                                .withHairColor(inpaintEditInput.getHairColor())
                                .build()
                                .start(this);
                        return;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Falls through by draft type: art photography templates use MediaGate. Inpaint drafts
        // reopen quadeVel with their mask and mode. Pix2pix drafts are handled below. Everything
        // else goes to the img2img or dream editor.
        if (this.draft.isArtPhotographyTemplateDraft()) {
            MediaGate.editWithGate(this);
        } else if (this.draft.isInpaintEditDraft()) {
            InpaintEditInput inpaintEditInput = taskDataNotEmpty.getInpaintEditInput();
            EnterActivityHelper.LauncherFactory.quadeVel()
                    .withImagePath(this.draft.imageCropInfo.imagePath)
                    .withStyleId(this.draft.getDreamStyle().id)
                    .withUserPrompt(taskDataNotEmpty.getPromptInput().getPrompt())
                    .withMaskPath(inpaintEditInput.getUserUIMaskPath()).withInpaintMode(inpaintEditInput.getInpaintMode())
                    .withStylePromptItemId(inpaintEditInput.getStylePromptItemId()).withUserPrompt(inpaintEditInput.getUserPrompt())
                    .withHairColor(inpaintEditInput.getHairColor())
                    .build()
                    .start(this);
        } else if (this.draft.isPix2PixDraft()) {
            if (this.draft.isArtTemplatePixDraft()) {
                StyleIdMapper.StyleLookupResult styleIndexEntry = StyleIdMapper.findPixStyleLocation(
                        this.draft.getP2PTemplateEffectId()
                );
                if (styleIndexEntry == null) {
                    return;
                }
                // Style index 1 or 2 opens slot 2, 4 opens slot 4, and 5 opens slot 3. Any other
                // index, or no match at all, opens nothing.
                switch (styleIndexEntry.index) {
                    case 1:
                    case 2:
                        MediaGate.openSlot(this, 2);
                        break;
                    case 4:
                        MediaGate.openSlot(this, 4);
                        break;
                    case 5:
                        MediaGate.openSlot(this, 3);
                        break;
                }
            } else {
                // The mask editor needs the crop info, a dream style, a non-empty source path and
                // a non-empty mask. If any is missing, it returns without feedback.
                ImageInfo cropImageInfo = this.draft.imageCropInfo;
                if (cropImageInfo == null) {
                    return;
                }
                String cropSrcImagePath = cropImageInfo.imagePath;
                if (this.draft.getDreamStyle() == null) {
                    return;
                }
                if (TextUtils.isEmpty(cropSrcImagePath)) {
                    return;
                }
                if (TextUtils.isEmpty(this.draft.getImageMask())) {
                    return;
                }
                EnterActivityHelper.LauncherFactory.quadeVel()
                        .withImagePath(cropSrcImagePath)
                        .withStyleId(this.draft.getDreamStyle().id)
                        .withUserPrompt(taskDataNotEmpty.getPromptInput().getPrompt())
                        .withMaskPath(this.draft.getImageMask()).build().start(this);
            }
        } else {
            String croppedImage = "";
            boolean createForImg2Img = this.draft.isImg2ImgDraft();
            if (createForImg2Img) {
                ImageInfo cropImageInfo = this.draft.imageCropInfo;
                if (cropImageInfo == null) {
                    return;
                }
                String imagePath = cropImageInfo.imagePath;
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                // A prompt the user did not write is passed as empty, so the editor does not treat
                // the default prompt as user input.
                String prompt = this.draft.getDisplayPrompt();
                if (this.draft.userUseDefaultPrompt()) {
                    prompt = "";
                }

                String stylesId = resolveStyleId(this.draft);
                if (TextUtils.isEmpty(stylesId)) {
                    return;
                }
                EnterActivityHelper.LauncherFactory.imgToImg()
                        .withImagePath(imagePath)
                        .withCropType(this.draft.getResultRatio())
                        .withPrompt(prompt).withDefaultStyleId(stylesId)
                        .withAdetailerUse(this.draft.getAdetailerUse())
                        .withDetailEnhanceLevel(this.draft.getDetailEnhanceLevelCode())
                        .withDenoising(this.draft.getDenoising())
                        .withControlMode(this.draft.getControlNetMode())
                        .withControlWeight(this.draft.getControlNetWeight())
                        .withEnterType(2)
                        .build().start(this);
            } else {
                if (this.draft == null) {
                    return;
                }
                DreamStyleItem dreamStyle = this.draft.getDreamStyle();
                if (dreamStyle == null || TextUtils.isEmpty(dreamStyle.stylesId)) {
                    return;
                }
                // Without a cropped image the dream editor gets denoising 0.6. With one, it gets
                // the draft's own value. Example: a text-only draft passes an empty image path and
                // 0.6.
                float segmentDenoising = 0.6f;
                ImageInfo imageCropInfoSdxl = this.draft.imageCropInfo;
                if (imageCropInfoSdxl != null && !TextUtils.isEmpty(imageCropInfoSdxl.imageCropPath)) {
                    croppedImage = imageCropInfoSdxl.imageCropPath;
                    segmentDenoising = this.draft.getDenoising();
                }
                // The image type object from the task data is given this draft's id before being
                // handed to the dream editor.
                AiDreamImageType imageType = null;
                if (draft.getTaskDataNotEmpty().getAiDreamImageType() != null) {
                    imageType = this.draft.getTaskDataNotEmpty().getAiDreamImageType();
                    imageType.aiDreamId = draft.id;
                }
                String stylesId = resolveStyleId(this.draft);
                EnterActivityHelper.LauncherFactory.dream()
                        .withDefaultPrompt(this.draft.getDisplayPrompt())
                        .withDefaultStyleId(stylesId)
                        .withImagePath(croppedImage)
                        .withCropType(this.draft.getResultRatio())
                        .withAdetailerUse(this.draft.getAdetailerUse())
                        .withDetailEnhanceLevel(this.draft.getDetailEnhanceLevelCode())
                        .withDenoising(segmentDenoising)
                        .withControlMode(this.draft.getControlNetMode())
                        .withControlWeight(this.draft.getControlNetWeight())
                        .withImageType(imageType)
                        .withEnterType(2)
                        .build().start(this);
            }
        }
    }

    /**
     * Returns null for a null draft or a style without an id. The img2img path then returns, while
     * the dream path passes the null on.
     */
    private String resolveStyleId(AiDreamDraft draft) {
        if (draft == null)
            return null;
        DreamStyleItem dreamStyle = draft.getDreamStyle();
        String stylesId = null;
        if (dreamStyle != null && !TextUtils.isEmpty(dreamStyle.stylesId)) {
            stylesId = dreamStyle.stylesId;
            // Flux styles fall back to the general SDXL style while FLUX_1 is off
            if (!GrayscaleFeature.FLUX_1.judge() && dreamStyle.isFluxStyle()) {
                stylesId = "sdxl_general";
            }
        }
        return stylesId;
    }

    /**
     * Opens the AI filter editor for this draft's id when a draft is loaded.
     */
    private void runFilterFlow() {
        if (draft != null) {
            EnterAiFilterHelper.enterEditor(this, draft.id);
        }
    }

    /**
     * Called on the main thread after a login result. If the user is still not logged in, the
     * parked action stays for a later attempt.
     */
    private void runAfterResult() {
        if (WxLoginHelper.getInstance().isLoggedIn()) {
            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
        }
    }

    /**
     * SDXL drafts show the stop dialog instead when XlStopNotifier's judge returns false. The
     * dialog's server mode comes from the draft's style mode. Start submits the face-redraw task,
     * and the two card callbacks open the shop or the VIP screen.
     */
    private void openRedrawDialog() {
        if (draft.isSDXLDraft() && !XlStopNotifier.INS.judge()) {
           XlStopNotifier.INS.showXLStopDialog(this);
            return;
        }
        if (!ProvisionalNoticeManager.getInstance().canShowTextArtNotice(this)) {
            return;
        }
        DreamImageServerMode serverMode = DreamImageServerMode.fromMode(draft.getStyleMode());

        FaceRedrawEnterDialog dialog = new FaceRedrawEnterDialog(this, serverMode);
        dialog.setCallback(new FaceRedrawEnterDialog.FaceRedrawCallback() {
            @Override
            public void onStartClicked() {
                submitDraftTask();
            }

            @Override
            public void onVipCardRequired() {
                ShopActivity.launchFromContext(AiDreamSaveActivity.this, 11);
            }

            @Override
            public void onFreeCardRequired() {
                VipLauncher.start(AiDreamSaveActivity.this, 21);
            }

            @Override
            public void onClose() {

            }
        });
        dialog.show();
    }

    /**
     * The spotlight is centred on the redraw button in the root view's coordinates. Example:
     * button at screen (300, 1800) sized 200 by 120, root at (0, 100), gives centre (400, 1760)
     * and a square 30 dp out on each side. Skip starts the redraw; confirm does nothing. The guide
     * is marked shown at once.
     */
    private void showRedrawGuide() {
        int[] loc = new int[2];
        binding.btnRedraw.getLocationOnScreen(loc);
        int[] loc2 = new int[2];
        binding.getRoot().getLocationOnScreen(loc2);
        int x = loc[0] - loc2[0];
        int y = loc[1] - loc2[1];
        int centerX = x + binding.btnRedraw.getMeasuredWidth() / 2;
        int centerY = y + binding.btnRedraw.getMeasuredHeight() / 2;
        int size = ScreenUtils.dpToPx(30.0F);
        RectF spotlightRect = new RectF(centerX - size, centerY - size, centerX + size, centerY + size);

        RedrawGuideDialog redrawGuideDialog = new RedrawGuideDialog(this, spotlightRect);
        redrawGuideDialog.setCallback(new RedrawGuideDialog.Callback2() {
            @Override
            public void onConfirm() {

            }
            @Override
            public void onSkip() {
                redrawImage();
            }
        });
        redrawGuideDialog.show();
        UserPreferenceHelper.setRedrawGuideDialogShown(true);
    }

    /**
     * SDXL drafts open the micro-painting settings screen with the source image and the points
     * demand. Other drafts reuse the cached variation dialog, so repeated taps do not stack
     * dialogs.
     */
    private void showPointsOrSdxlDialog() {
        if (draft != null && project != null && draft.isSDXLDraft()) {
            new MicroPaintingSettingLauncher(this)
                    .setImagePath(project.getSrcPath())
                    .setPointsDemand(draft.getPointsDemand())
                    .launch();
        } else {
            if (pointsDialog == null) {
                pointsDialog = new AiDreamVariationDialog(this, draft);
            }
            if (!pointsDialog.isShowing()) {
                pointsDialog.show();
            }
        }
    }

    /**
     * Only increments the auto-show counter; no dialog is shown here. All conditions must hold:
     * outside every promo window, the visit count is a positive multiple of 4, fewer than two
     * earlier shows, logged in, not VIP and no points left. Example: visit 8 with a count of 1
     * raises it to 2, which blocks later increments.
     */
    private void maybeShowPointsPromo() {
        int generativeSaveActivityTime = UserPreferenceHelper.getGenerativeSaveActivityTime();
        int discountShowTime = UserPreferenceHelper.getAutoShowVipDiscountTime();
        if (!PromoWindow.getInstance().isBeforeCutoff() && !PromoWindow.getInstance().isInPromoWindow()
                && !PromoWindow.getInstance().isInEventWindow()
                && generativeSaveActivityTime > 0
                && generativeSaveActivityTime % 4 == 0
                && discountShowTime < 2
                && WxLoginHelper.getInstance().isLoggedIn()
                && !VipViewModel.getInstance().vipStatus.getValue().booleanValue()
                && !BillingManager.DREAM_COST.hasRestPoints()) {
            UserPreferenceHelper.increaseAutoShowVipDiscountTime();
        }
    }

    /**
     * True shows the video button row and hides the image row; false does the reverse. The two tab
     * methods keep this in step with the selected tab.
     */
    private void setPanelVisibility(boolean video) {
        if (video) {
            binding.rlBottomFunImage.setVisibility(View.GONE);
            binding.rlBottomFunVideo.setVisibility(View.VISIBLE);
        } else {
            binding.rlBottomFunImage.setVisibility(View.VISIBLE);
            binding.rlBottomFunVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Both page views are created once and reused: instantiateItem adds the existing view and
     * destroyItem only detaches it. Their state therefore survives paging, and the offscreen limit
     * keeps both attached. Swipes sync the tabs through onPageSelected. When a creative template
     * id is stored for this draft, the edit tab opens after 300 ms.
     */
    private void setupViewPager() {
        pagesReady = true;
        resultPage = new AIDreamSavePage(this);
        resultPage.bind(draft, project);
        editPage = new CreativeSavePage(this);
        editPage.initPage(project, draft);
        binding.viewPager.setVisibility(View.VISIBLE);
        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ViewGroup page = position == 0 ? resultPage : editPage;
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    showSaveTab();
                } else {
                    showEditTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        if (!TextUtils.isEmpty(CreativeTemplateHelper.getInstance().getTemplateIdForDraft(draft.id))) {
            ThreadUtils.postToMainThreadDelayed(this::showEditTabIfIdle, 300L);
        }
    }

    /**
     * Runs from the delayed post in setupViewPager, so it first checks that the activity still
     * exists.
     */
    private void showEditTabIfIdle() {
        if (isActivityGone()) {
            return;
        }
        showEditTab();
    }

    /**
     * Needs a template, a draft project and unsaved changes, and returns quietly without them.
     * Custom-tag templates use the project's own custom template with the flag true. Otherwise a
     * cached custom template for the template id is used if present, and if not, the static
     * template is used.
     */
    private void openCreativeTemplate() {
        CreativeTemplateGroup.CreativeTemplate editTemplate = creativeViewModel.getCreativeTemplateLiveData().getValue();
        AiDraftCreativeProject project = creativeViewModel.getAiDraftLiveData().getValue();
        StaticTemplate template = creativeViewModel.getStaticTemplateLiveData().getValue();

        int complianceType = SavePageHelper.getComplianceTipType(draft);

        if (editTemplate == null || project == null || !creativeViewModel.getHasUnsaved().getValue()) {
            return;
        }

        if (editTemplate.isCustomTag()) {
            CustomTemplate customTemplate = project.getCustomTemplate();
            if (customTemplate == null) {
                return;
            }
            SavePageHelper.openCreativeTemplate(this,
                    project,
                    customTemplate,
                    null,
                    creativeViewModel.getOtherImages(),
                    true, complianceType);
        } else {
            if (creativeViewModel.getCustomTemplatesState().getValue().containsKey(editTemplate.getTemplateId())) {
                CustomTemplate customTemplate = creativeViewModel.getCustomTemplatesState().getValue()
                        .get(editTemplate.getTemplateId());
                if (customTemplate != null) {
                    SavePageHelper.openCreativeTemplate(this,
                            project,
                            customTemplate,
                            null,
                            creativeViewModel.getOtherImages(),
                            false, complianceType);
                    return;
                }
            }
            SavePageHelper.openCreativeTemplate(this,
                    project,
                    null,
                    template,
                    creativeViewModel.getOtherImages(),
                    false, complianceType);
        }
    }

    private void onEditClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        openCreativeTemplate();

    }

    /**
     * The EventBus marker event on the main thread only refreshes the lock icons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVipState(EmptyMarkerV bus) {
        refreshToolbarIcons();
    }

    /**
     * A report-state event re-checks the draft and locks the screen if the report succeeded. The
     * busy check skips screens that are already locked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshReportDraft(ProjectTypeValue bus) {
        if (busy) {
            return;
        }
        if (draft != null && draft.isReportSuccess()) {
            lockForReport(draft.reportState);
            binding.llDynamicStaticState.setVisibility(View.GONE);
            binding.viewPager.setCanSlide(false);
        }
    }

    /**
     * The flag is set true before the pending draft is launched, so drafts that finish from now on
     * launch directly through openOrDefer. Enhance polling uses a 5000 timeout here and 30000 in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SessionManager.getInstance().setSession(subscription);
        flagViewModel.getFlag().setValue(true);
        if (pendingDraft != null) {
            AiDreamLaunchHelper.launch(this, pendingDraft, this.draftFlag);
            pendingDraft = null;
        }
        exportViewModel.refreshEvent.setValue(true);
        EnhancePoller.getInstance().setQueryTimeout(5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        flagViewModel.getFlag().setValue(false);
        exportViewModel.refreshEvent.setValue(false);
        EnhancePoller.getInstance().setQueryTimeout(30000);
    }

    /**
     * Unregisters from EventBus, resets the image session and releases both pages. It clears the
     * app-wide current draft id only when it still points at this draft, so a newer screen's id is
     * left alone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        subscription.reset();
        binding.imageExportSetting.onResumeHook();
        if (resultPage != null) {
            resultPage.refreshPags();
        }
        if (editPage != null) {
            editPage.release();
        }
        Long id = AppConfigManager.getInstance().currentDraftId.getValue();
        if (id != -1L && draft != null && id == draft.id) {
            AppConfigManager.getInstance().currentDraftId.setValue(-1L);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEnhanceTaskEvent(EnhanceTask event) {
    }

}
