/*
 * Shows one generated profile image on a two-page pager and routes its share, download and edit
 * actions to exports, the VIP page or other editors. The first page is a still-image save page and
 * the second is a creative scene page. launch stores the chosen album and image in shared
 * AppConfigManager holders, and onCreate reads them back, builds the pager, binds clicks and
 * starts observers. The selected tab decides which bottom bar is shown and whether the save and
 * share icons show locks. A reported image locks the tools, and an action held back for the VIP
 * page waits in pendingAction until onActivityResult runs it.
 */
package com.dranonix.art.generator.activity.save;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.dranonix.art.generator.activity.MainActivity;
import com.dranonix.art.generator.activity.ViewModelActivity;
import com.dranonix.art.generator.activity.enterActivityHelper.AiExpandEntryHelper;
import com.dranonix.art.generator.activity.enterActivityHelper.AiProfileEnterHelper;
import com.dranonix.art.generator.activity.enterActivityHelper.EnterActivityHelper;
import com.dranonix.art.generator.activity.enterActivityHelper.MovePicEntryKt;
import com.dranonix.art.generator.activity.vip.VipLauncher;
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject;
import com.dranonix.art.generator.bean.creativeTemplate.AiDraftCreativeProject;
import com.dranonix.art.generator.bean.creativeTemplate.CreativeTemplateGroup;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.BeforeAfterBannerDialog;
import com.dranonix.art.generator.dialog.report.ReportHelper;
import com.dranonix.art.generator.helper.DraftRouter;
import com.dranonix.art.generator.helper.InterstitialAdHelper;
import com.dranonix.art.generator.helper.ProjectTaskHelper;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.http.polling.EnhancePoller;
import com.dranonix.art.generator.manager.AiProfileProjectManager;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.JsonUtils;
import com.dranonix.art.generator.utils.Lazy;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.view.savepage.CreativeSavePage;
import com.dranonix.art.generator.view.savepage.ExportSettingsView;
import com.dranonix.art.generator.view.savepage.SavePageHelper;
import com.dranonix.art.generator.view.savepage.SavePageView;
import com.dranonix.art.generator.vm.AppConfigManager;
import com.dranonix.art.generator.vm.CreativeSavePageViewModel;
import com.prilaren.templateRender.bean.CustomTemplate;
import com.prilaren.templateRender.bean.StaticTemplate;

import event.EmptyMarkerV;
import event.ProjectTypeValue;

import analytics.EventTracker;

import app.billing2.BillingCatalog;

import app.files.KvStore;

import app.ui.binding.AiProfileSaveBinding;

import app.compliance.AppServices;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AiProfileSaveActivity extends ViewModelActivity implements BitmapProcessor {

    /**
     * Request code handled in onActivityResult, which runs the export settings view's own pending
     * action on return.
     */
    private static final int CHECK_VIP_FOR_EDITOR = 9007;

    /**
     * Request code for which a RESULT_OK return with extra close_move_pic_ac equal to 1001
     * finishes this screen.
     */
    private static final int REQUEST_HISTORY_PROJECT = 2001;

    /**
     * Intent extra; when true, initViews opens the second pager page, unless the tools are already
     * locked.
     */
    private static final String KEY_VIDEO_PAGE = "showVideoPage";

    AiProfileSaveBinding binding;

    private String imagePath;
    private AiProfileProject.StyleAlbum styleAlbum;
    private AiProfileProject.ImageBean imageBean;
    private SavePageView savePage;
    private CreativeSavePage scenePage;
    private CreativeSavePageViewModel viewModel;

    /**
     * Set by setupPager; the tab methods move the pager only once this is true, so they never
     * touch a pager that has no adapter yet.
     */
    private boolean pagerReady = false;
    /**
     * Becomes true at the end of the first full lockTools run and never goes back; share, download
     * and the image source picker return early while it is set.
     */
    private boolean locked = false;

    /**
     * Action deferred until the user returns from the VIP page; it is replaced or cleared only by
     * the next runAfterVip call, not after it runs.
     */
    private Runnable pendingAction = null;

    /**
     * Activity-scoped ViewModelProvider, created on the first getValue call in loadSelectedData.
     * It is also returned from getViewModelHolder, so the base class shares the same provider.
     */
    public final Lazy<ViewModelProvider> sessionHolder = new Lazy<>(this::createSession);

    /**
     * The album and image travel through AppConfigManager singleton values rather than intent
     * extras, and only the boolean is put in the intent. The new screen therefore reads whatever
     * the holders contain when its onCreate runs.
     */
    public static void launch(Context context, AiProfileProject.StyleAlbum styleAlbum, AiProfileProject.ImageBean imageBean, boolean showVideoPage) {
        Intent intent = new Intent(context, AiProfileSaveActivity.class);
        AppConfigManager.getInstance().styleAlbum.setValue(styleAlbum);
        AppConfigManager.getInstance().imageBean.setValue(imageBean);
        intent.putExtra(KEY_VIDEO_PAGE, showVideoPage);
        context.startActivity(intent);
    }

    private ViewModelProvider createSession() {
        return new ViewModelProvider(this);
    }

    @Override
    public Lazy<ViewModelProvider> getViewModelHolder() {
        return sessionHolder;
    }

    /**
     * imagePath stays null when no image is held. onCreate finishes the screen if either value is
     * null, so later code may assume both are set.
     */
    private void loadSelectedData() {
        imageBean = AppConfigManager.getInstance().imageBean.getValue();
        styleAlbum = AppConfigManager.getInstance().styleAlbum.getValue();
        if (imageBean != null) imagePath = imageBean.getDisplayImagePath();
        viewModel = sessionHolder.getValue().get(CreativeSavePageViewModel.class);
    }

    /**
     * The pager must exist before the tab state is set, because showAlbumTab moves it. A
     * report-success image is locked first, and the locked flag then makes the screen ignore the
     * video page extra.
     */
    private void initViews() {
        // Connects the export settings view's watermark toggle and position queries to the image
        // view on the save page.
        binding.exportSettings.setWatermarkCb(new ExportSettingsView.WatermarkCallback() {
            @Override
            public void onWatermarkChanged(boolean isVisible) {
                setWatermarkVisible(isVisible);
            }

            @Override
            public RectF getWatermarkRect() {
                return getWatermarkLocation();
            }

            @Override
            public int getWatermarkSize() {
                return 0;
            }
        });
        setupPager();
        refreshToolIcons();
        // Selects the first tab directly rather than through showTemplateTab, so a later
        // showTemplateTab call returns at once until the other tab has been chosen.
        binding.tvBtnStaticState.setSelected(true);
        if (!locked && imageBean != null && imageBean.isReportSuccess()) {
            lockTools();
        }
        if (!locked && getIntent().getBooleanExtra(KEY_VIDEO_PAGE, false)) {
            showAlbumTab();
        }
        onSetupComplete();
    }

    /**
     * Both share buttons lead to shareImage and both save buttons lead to downloadImage; the tab
     * state decides which export runs.
     */
    private void bindClickListeners() {
        binding.ivBack.setOnClickListener(this::onBackClick);
        binding.ivHome.setOnClickListener(this::onHomeClick);
        binding.btnShare.setOnClickListener(this::onShareIconClick);
        binding.btnShareVideo.setOnClickListener(this::onShareButtonClick);
        binding.btnSave.setOnClickListener(this::onDownloadButtonClick);
        binding.btnSaveVideo.setOnClickListener(this::onDownloadIconClick);
        binding.tvBtnStaticState.setOnClickListener(this::onTemplateTabClick);
        binding.tvBtnDynamicState.setOnClickListener(this::onAlbumTabClick);
        binding.btnImg2Img.setOnClickListener(this::onPickerClick);
        binding.btnRetouch.setOnClickListener(this::onRetouchClick);
        binding.btnEditVideo.setOnClickListener(this::onTemplateClick);
        binding.btnMovePic.setOnClickListener(this::onProjectClick);
    }

    /**
     * The refresh event reopens the template editor, and the loading state feeds the lock check in
     * refreshToolIcons. Compliance watermark changes update both pages.
     */
    private void observeViewModel() {
        viewModel.getRefreshEvent().observe(this, this::onTemplateChanged);
        viewModel.getLoadingState().observe(this, this::onVipStateChanged);
        AppServices.INSTANCE.getComplianceRepository().observeComplianceWmEnableState(this, this::onDataReset);
    }

    /**
     * The banner dialog appears only while its guide flag is unset and the save-screen counter,
     * which onCreate raises by one each time, is at least 2. In that branch the screen stays open,
     * and closing the dialog opens the entry page.
     */
    private void onBackClick(View v) {
        if (!UserPreferenceHelper.isQuadeVelGuideV1Shown() && UserPreferenceHelper.getGenerativeSaveActivityTime() >= 2) {
            BeforeAfterBannerDialog dialog = new BeforeAfterBannerDialog(this, binding.getRoot().getWidth(), binding.getRoot().getHeight());
            dialog.setCloseListener(this::openEnterPage);
            dialog.show();
            UserPreferenceHelper.setQuadeVelGuideV1Shown(true);
        } else {
            finish();
        }
    }

    private void onHomeClick(View v) {
        startActivity(new Intent(this, MainActivity.class));
    }

    private void onShareIconClick(View v) {
        shareImage();
    }

    private void onShareButtonClick(View v) {
        shareImage();
    }

    private void onDownloadButtonClick(View v) {
        downloadImage();
    }

    private void onDownloadIconClick(View v) {
        downloadImage();
    }

    private void onTemplateTabClick(View v) {
        showTemplateTab();
    }

    private void onAlbumTabClick(View v) {
        showAlbumTab();
    }

    private void onPickerClick(View v) {
        // The router reports a choice as an int; only type 1 opens the editor with the current
        // image path, and any other value does nothing.
        DraftRouter.confirmContinue(this, this::openImageEditor);
    }

    private void openImageEditor(int type) {
        if (type == 1) {
            EnterActivityHelper.LauncherFactory.quadeVel().withSourceImagePath(imagePath).build().start(this);
        }
    }

    /**
     * Hides the tip dot and stores that retouch was used before showing the picker. The picker
     * itself still refuses to open when the screen is locked.
     */
    private void onRetouchClick(View v) {
        hideRetouchTip();
        showImageSourcePicker();
    }

    private void onTemplateClick(View v) {
        // Drops rapid repeat taps so the editor is not opened twice.
        if (ClickUtils.isFastClick()) return;
        openTemplateEditor();
    }

    /**
     * After the fast-click and notice checks, the project lookup runs on a background thread, and
     * its result is posted back to the main thread by loadProjectAndEdit.
     */
    private void onProjectClick(View v) {
        if (ClickUtils.isFastClick()) return;
        if (!ProvisionalNoticeManager.getInstance().canContinue(this)) {
            return;
        }
        ThreadUtils.runOnBackground(this::loadProjectAndEdit);
    }

    private void onTemplateChanged(Boolean v) {
        openTemplateEditor();
    }

    private void onVipStateChanged(Boolean v) {
        refreshToolIcons();
    }

    /**
     * Returns Unit because the compliance repository takes a Kotlin function as its observer.
     */
    private Unit onDataReset(Boolean unused) {
        if (savePage != null) savePage.updateComplianceType();
        if (scenePage != null) scenePage.applyComplianceType();
        return Unit.INSTANCE;
    }

    /**
     * Builds each page view once and reuses the same instances. With two pages and an offscreen
     * limit of 1, both pages stay instantiated while either one is shown.
     */
    private void setupPager() {
        pagerReady = true;
        savePage = new SavePageView(this);
        savePage.bind(styleAlbum, imageBean);
        scenePage = new CreativeSavePage(this);
        scenePage.initPage(styleAlbum, imageBean);

        binding.viewPager.setVisibility(View.VISIBLE);
        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.setAdapter(new androidx.viewpager.widget.PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object obj) {
                return view == obj;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Position 0 is the save page and position 1 is the scene page. destroyItem only
                // detaches the view, so the same instance can be added again later.
                View page = position == 0 ? savePage : scenePage;
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        // Swiping keeps the tabs in step with the page. The tab methods call setCurrentItem, which
        // fires onPageSelected again, but their isSelected check stops the loop.
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int p1, float p2, int p3) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) showTemplateTab();
                else showAlbumTab();
            }

            @Override
            public void onPageScrollStateChanged(int p1) {
            }
        });
    }

    /**
     * Returns early when the tab is already selected, which makes repeat calls harmless. Otherwise
     * it swaps the tab colours and background, shows the image bottom bar, moves the scene page to
     * the back and refreshes the icons.
     */
    public void showTemplateTab() {
        if (binding.tvBtnStaticState.isSelected()) return;
        binding.tvBtnStaticState.setSelected(true);
        binding.tvBtnStaticState.setTextColor(Color.parseColor("#0B0B0C"));
        binding.tvBtnDynamicState.setSelected(false);
        binding.tvBtnDynamicState.setTextColor(Color.parseColor("#FFFFFF"));
        binding.llDynamicStaticState.setBackgroundResource(R.drawable.history_nav_btn_switch_1);
        if (pagerReady && binding.viewPager.getVisibility() == View.VISIBLE)
            binding.viewPager.setCurrentItem(0);
        if (scenePage != null) scenePage.setFront(false);
        toggleSaveControls(false);
        refreshToolIcons();
    }

    /**
     * Mirror of showTemplateTab for the second page: it brings the scene page to the front and
     * shows the video bottom bar.
     */
    public void showAlbumTab() {
        if (binding.tvBtnDynamicState.isSelected()) return;
        binding.tvBtnDynamicState.setSelected(true);
        binding.tvBtnDynamicState.setTextColor(Color.parseColor("#0B0B0C"));
        binding.tvBtnStaticState.setSelected(false);
        binding.tvBtnStaticState.setTextColor(Color.parseColor("#FFFFFF"));
        binding.llDynamicStaticState.setBackgroundResource(R.drawable.history_nav_btn_switch_2);
        if (pagerReady && binding.viewPager.getVisibility() == View.VISIBLE)
            binding.viewPager.setCurrentItem(1);
        if (scenePage != null) scenePage.setFront(true);
        toggleSaveControls(true);
        refreshToolIcons();
    }

    /**
     * Resets the save and share icons to their plain drawables, then swaps in lock drawables only
     * when all three conditions hold: the second tab is selected, the loading state is true and
     * the user is not VIP.
     */
    private void refreshToolIcons() {
        binding.exportSettings.updateWatermarkVisibility();
        if (savePage != null) savePage.updateComplianceType();
        binding.btnSaveVideo.setImageResource(R.drawable.home_tab_btn_download);
        binding.ivBtnShareVideo.setImageResource(R.drawable.home_tab_btn_share_s);

        if (binding.tvBtnDynamicState.isSelected()
                && viewModel.getLoadingState().getValue()
                && !BillingCatalog.isVip()) {
            binding.btnSaveVideo.setImageResource(R.drawable.home_tab_btn_download_lock);
            binding.ivBtnShareVideo.setImageResource(R.drawable.home_tab_btn_share_lock);
        }
    }

    /**
     * Exactly one of the two bottom bars is visible at any time.
     */
    private void toggleSaveControls(boolean showVideo) {
        if (showVideo) {
            binding.rlBottomFunImage.setVisibility(View.GONE);
            binding.rlBottomFunVideo.setVisibility(View.VISIBLE);
        } else {
            binding.rlBottomFunImage.setVisibility(View.VISIBLE);
            binding.rlBottomFunVideo.setVisibility(View.GONE);
        }
    }

    /**
     * The share event is tracked before the locked check, so it is counted even on a locked
     * screen. Dynamic mode requires a visible switcher, which lockTools hides, so locked images
     * never reach it. In dynamic mode the method does nothing without scene data or unsaved
     * changes. Pro-locked scenes open the VIP page, and all other scenes go through runAfterVip to
     * requestOriginalExport.
     */
    private void shareImage() {
        EventTracker.dreamCompleteShare();
        if (locked) return;

        boolean dynamicMode = binding.llDynamicStaticState.getVisibility() == View.VISIBLE && binding.tvBtnDynamicState.isSelected();
        if (dynamicMode) {
            if (scenePage != null && scenePage.getSceneData() != null && viewModel.getHasUnsaved().getValue()) {
                if (scenePage.isProLocked()) {
                    VipLauncher.start(this, 32);
                    return;
                }
                runAfterVip(this::requestOriginalExport);
            }
            return;
        }
        showExportOptions();
    }

    /**
     * Follows the same dynamic-mode rules as shareImage but ends in requestExport. In static mode
     * it opens the export settings page and tracks the save click.
     */
    private void downloadImage() {
        if (locked) return;

        boolean dynamicMode = binding.llDynamicStaticState.getVisibility() == View.VISIBLE && binding.tvBtnDynamicState.isSelected();
        if (dynamicMode) {
            if (scenePage != null && scenePage.getSceneData() != null && viewModel.getHasUnsaved().getValue()) {
                if (scenePage.isProLocked()) {
                    VipLauncher.start(this, 32);
                    return;
                }
                runAfterVip(this::requestExport);
            }
            return;
        }
        showExportPage();
        EventTracker.completePageClickSave();
    }

    private void showImageSourcePicker() {
        if (locked) return;
        DraftRouter.showContinueCreate(this, this::onImagePickerResult);
    }

    /**
     * Result 3 opens the expand entry only when the login check does not stop it, 5 switches to
     * the second tab and 6 opens the move-picture editor. Any other value is ignored.
     */
    private void onImagePickerResult(int resultType) {
        if (resultType == 3) {
            if (WxLoginHelper.getInstance().checkLoginOrDialog(this)) return;
            new AiExpandEntryHelper(this)
                    .withImagePath(imagePath)
                    .start();
        } else if (resultType == 5) {
            showAlbumTab();
        } else if (resultType == 6) {
            openEditor();
        }
    }

    private void openEditor() {
        EventTracker.completePageContinueEditAnim();
        MovePicEntryKt.launchFromStyleAlbum(this, styleAlbum, imageBean);
    }

    private void openEnterPage() {
        EnterActivityHelper.LauncherFactory.quadeVel().build().start(this);
    }

    /**
     * Does nothing without a creative template, a draft and unsaved changes. A custom-tagged
     * template opens the draft's own custom template with the flag set to true. Otherwise a cached
     * custom template for the same id is used if present, and the static template is the fallback.
     */
    private void openTemplateEditor() {
        CreativeTemplateGroup.CreativeTemplate ct = viewModel.getCreativeTemplateLiveData().getValue();
        AiDraftCreativeProject draft = viewModel.getAiDraftLiveData().getValue();
        StaticTemplate st = viewModel.getStaticTemplateLiveData().getValue();
        int wmMode = SavePageHelper.getSecondComplianceTipType();
        if (ct == null || draft == null || !viewModel.getHasUnsaved().getValue())
            return;

        if (ct.isCustomTag()) {
            CustomTemplate t = draft.getCustomTemplate();
            if (t == null) return;
            SavePageHelper.openCreativeTemplate(this, draft, t, null, viewModel.getOtherImages(), true, wmMode);
            return;
        }
        if (viewModel.getCustomTemplatesState().getValue().containsKey(ct.getTemplateId())) {
            CustomTemplate t = viewModel.getCustomTemplatesState().getValue().get(ct.getTemplateId());
            if (t != null) {
                SavePageHelper.openCreativeTemplate(this, draft, t, null, viewModel.getOtherImages(), false, wmMode);
                return;
            }
        }
        SavePageHelper.openCreativeTemplate(this, draft, null, st, viewModel.getOtherImages(), false, wmMode);
    }

    /**
     * Runs on a background thread; when no project matches the image's projectId, the method
     * returns without any feedback.
     */
    private void loadProjectAndEdit() {
        AiProfileProject p = AiProfileProjectManager.getInstance().findProjectById(imageBean.projectId);
        if (p == null) return;
        ThreadUtils.postToMainThread(() -> startProjectEdit(p));
    }

    /**
     * Checks again here, because the screen may have been closed while the lookup was running.
     */
    private void startProjectEdit(AiProfileProject p) {
        if (isActivityGone()) return;
        new AiProfileEnterHelper()
                .withAiProfileProject(p)
                .start(this);
    }

    private void showExportPage() {
        bindExportSettings();
        binding.exportSettings.setShow(true);
    }

    private void bindExportSettings() {
        binding.exportSettings.setupProfile(this, imageBean, styleAlbum);
    }

    /**
     * Both export requests go through postToRoot, so the interstitial helper decides whether an ad
     * is shown before the export action runs.
     */
    private void requestExport() {
        postToRoot(this::exportWithWatermark);
    }

    private void postToRoot(Runnable action) {
        InterstitialAdHelper.showAdIfEligible(binding.getRoot(), action);
    }

    /**
     * Differs from exportOriginal only in the third argument, false here and true there. Both pass
     * a single metadata entry built from the album, and both hide the loading view when the result
     * arrives.
     */
    private void exportWithWatermark() {
        if (isActivityGone()) return;
        SavePageHelper.renderAndSaveCreative(this,
                scenePage.getSceneData(), false,
                this::showLoading, this::onSaveResult,
                SavePageHelper.getSecondComplianceTipType(), 0, Collections.singletonList(ProjectTaskHelper.Companion.buildStyleAlbumMeta(styleAlbum)));
    }

    private void onSaveResult(Boolean ok) {
        hideLoading();
    }

    private void requestOriginalExport() {
        postToRoot(this::exportOriginal);
    }

    private void exportOriginal() {
        if (isActivityGone()) return;
        SavePageHelper.renderAndSaveCreative(this,
                scenePage.getSceneData(), true,
                this::showLoading, this::onExportResult,
                SavePageHelper.getSecondComplianceTipType(), 0, Collections.singletonList(ProjectTaskHelper.Companion.buildStyleAlbumMeta(styleAlbum)));
    }

    private void onExportResult(Boolean ok) {
        hideLoading();
    }

    /**
     * The used flag is stored under a fixed key so that the dot can stay hidden on later visits.
     */
    private void hideRetouchTip() {
        binding.ivRetouchDot.setVisibility(View.GONE);
        KvStore.getInstance().putBoolean("KEY_FUN_RETOUCH_USED", true);
    }

    /**
     * Returns an all-zero rect when the save page or its image view is not available.
     */
    private RectF getWatermarkLocation() {
        RectF rect = new RectF(0, 0, 0, 0);
        if (savePage != null && savePage.getSaveImageView() != null)
            rect = savePage.getSaveImageView().getWaterMaskLocation();
        return rect;
    }

    private void setWatermarkVisible(boolean visible) {
        if (savePage != null && savePage.getSaveImageView() != null)
            savePage.getSaveImageView().updateVisibility(visible);
    }

    /**
     * Non-VIP users are sent to the VIP page; VIP users have the event tracked and the watermark
     * reset.
     */
    public void startEditing() {
        if (!BillingCatalog.isVip()) {
            VipLauncher.start(this, 8);
        } else {
            EventTracker.dreamCompleteCloseWatermark();
            binding.exportSettings.resetWatermark();
        }
    }

    public void showExportOptions() {
        bindExportSettings();
        binding.exportSettings.onSaveAction();
    }

    // VIP users run the action at once; others run it after returning from the VIP page.
    private void runAfterVip(Runnable action) {
        // Cleared first so that an action from an earlier call cannot run later. VIP users run the
        // action at once and leave the field null. Other users keep it while the VIP page opens
        // with request code 9010, and onActivityResult runs it whatever the result code.
        pendingAction = null;

        if (BillingCatalog.isVip()) {
            if (action != null) {
                action.run();
            }
            return;
        }

        pendingAction = action;
        VipLauncher.startForResult(this, 12, 9010);
    }

    public void runPendingAction() {
        if (pendingAction != null)
            pendingAction.run();
    }

    /**
     * Runs SavePageHelper's bitmap processing only while the save page's image view exists;
     * otherwise the input bitmap is returned unchanged.
     */
    @Override
    public Bitmap process(Bitmap raw) {
        int srcW = raw.getWidth();
        int srcH = raw.getHeight();
        if (savePage != null && savePage.getSaveImageView() != null) {
            int waterSize = savePage.getSaveImageView().getWidth();
            raw = SavePageHelper.Companion.processBitmap(raw);
        }
        return raw;
    }

    /**
     * A disabled tool is dimmed to 0.7 alpha and also unselected and unclickable.
     */
    private void setToolEnabled(View v, boolean enabled) {
        v.setAlpha(enabled ? 1f : 0.7f);
        v.setSelected(enabled);
        v.setEnabled(enabled);
    }

    private void updateReportVisibility(boolean visible) {
        if (savePage != null) savePage.setReportShow(visible);
    }

    private void onSetupComplete() {
    }

    /**
     * The switcher is hidden and swiping is stopped even when the screen is already locked. The
     * report status and the disabling of the four tools run only on the first call, which then
     * sets locked.
     */
    private void lockTools() {
        binding.llDynamicStaticState.setVisibility(View.GONE);
        binding.viewPager.setCanSlide(false);
        if (locked) {
            return;
        }
        if (savePage != null) {
            savePage.showReportStatus();
        }
        setToolEnabled(binding.btnImg2Img, false);
        setToolEnabled(binding.btnRetouch, false);
        setToolEnabled(binding.btnMovePic, false);
        setToolEnabled(binding.btnShare, false);
        binding.llDynamicStaticState.setVisibility(View.GONE);
        binding.viewPager.setCanSlide(false);
        locked = true;
    }

    /**
     * Both VIP-return request codes are handled before the null-data check, because those returns
     * may carry no intent. For request 1001, a JSON list of image paths is parsed and stored as
     * extra images; an empty string or an empty list leaves the view model untouched.
     */
    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        if (req == CHECK_VIP_FOR_EDITOR) {
            binding.exportSettings.runPendingAction();
        } else if (req == 9010) {
            runPendingAction();
        }

        if (data == null) return;

        if (res == RESULT_OK) {
            if (req == REQUEST_HISTORY_PROJECT && data.getIntExtra("close_move_pic_ac", -1) == 1001) {
                finish();
            }
            else if (req == 1001) {
                String paths = data.getStringExtra("imagePaths");
                if (!TextUtils.isEmpty(paths)) {
                    List<String> list = JsonUtils.fromJsonList(paths, String.class);
                    if (list != null && list.size() > 0) {
                        viewModel.putOtherImagesCustom(list);
                    }
                }
            }
        }
    }

    /**
     * Registers with EventBus before the null check, so an early finish still reaches the
     * unregister call in onDestroy. The selected data must load before initViews, because the
     * pages bind to it. The counter raised at the end is the one onBackClick reads.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = AiProfileSaveBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        EventBus.getDefault().register(this);

        loadSelectedData();
        if (imageBean == null || styleAlbum == null) {
            finish();
            return;
        }

        initViews();
        bindClickListeners();
        observeViewModel();
        UserPreferenceHelper.incrementGenerativeSaveActivityTime();
    }

    /**
     * Unregisters from events and releases the scene page when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        binding.exportSettings.onResumeHook();
        if (savePage != null) {
            savePage.refreshImageItems();
        }
        if (scenePage != null) {
            scenePage.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Gives the enhance poller the larger timeout value while the screen is in the background.
        EnhancePoller.getInstance().setQueryTimeout(30000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The report option is shown only when reporting is allowed and the image's report state
        // is -1. The poller then returns to the shorter timeout.
        updateReportVisibility(ReportHelper.canReport() && imageBean.reportState == -1);

        EnhancePoller.getInstance().setQueryTimeout(5000);
    }

    /**
     * Only events with project type 3 act here, and they lock the tools once, when the image
     * reports success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshReportDraft(ProjectTypeValue value) {
        if (value.getProjectType() == 3) {
            if (locked) {
                return;
            }
            if (imageBean == null || !imageBean.isReportSuccess()) {
                return;
            }
            lockTools();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVipState(EmptyMarkerV value) {
        refreshToolIcons();
    }
}
