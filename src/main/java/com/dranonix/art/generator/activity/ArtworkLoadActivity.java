/*
 * Drives an artwork from the user's tap to a submitted generation task. openArtworkInternal runs
 * login, feature-notice, first-time guide and VIP checks and stores the artwork and isFromCreate
 * in fields; after a permission step, dispatchArtwork checks points and downloads before
 * launchGenerateFlow opens a media picker. onActivityResult turns the picker's extras into an
 * input object, and startTask builds TaskData and submits it through DreamTaskRunner. When a
 * result callback fires, the created draft or project is launched at once if isActivityActive is
 * true, or else parked in fields that onResume launches and clears. Readiness dialogs resume by
 * calling openArtwork again, so the whole check chain reruns.
 */
package com.dranonix.art.generator.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.billing2.BillingCatalog;
import app.crop.SimpleCropParams;
import app.mask.ImageSession;
import app.task2.TaskBuilder;
import callback.ResultCallback;
import com.alibaba.fastjson.JSON;
import com.dranonix.art.generator.activity.enterActivityHelper.AiExpandActivityHelper;
import com.dranonix.art.generator.activity.enterActivityHelper.EnterActivityHelper;
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper;
import com.dranonix.art.generator.activity.enterActivityHelper.ImageCropLaunchBuilder;
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder;
import com.dranonix.art.generator.activity.enterActivityHelper.QrCodeEditStarter;
import com.dranonix.art.generator.activity.save.mv.MvDreamSaveActivity;
import com.dranonix.art.generator.bean.CropImageResultBean;
import com.dranonix.art.generator.bean.aiPhoto.AiProfileStyle;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.MvDraft;
import com.dranonix.art.generator.bean.aidream.MvProject;
import com.dranonix.art.generator.bean.aidream.QrCodeEditMessageType;
import com.dranonix.art.generator.bean.aiexpand.AiExpandProject;
import com.dranonix.art.generator.bean.aiprofile.AiProfileDraft;
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject;
import com.dranonix.art.generator.bean.aiprofile.AiProfileTwins;
import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.bean.config.ControlModeItem;
import com.dranonix.art.generator.bean.config.DemoMediaItem;
import com.dranonix.art.generator.bean.config.QRCodeDemoItem;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.bean.creativeTemplate.CreativeTemplateGroup;
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateData;
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateImage;
import com.dranonix.art.generator.bean.media.MediaDemo;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.billing.manager.BillingConfigManager;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.detect.hair.AIHairDetectHelper;
import com.dranonix.art.generator.dialog.ArtPhotographyGuideDialog;
import com.dranonix.art.generator.dialog.CreativeDownloadDetectModelDialog;
import com.dranonix.art.generator.dialog.DownloadAssets3Dialog;
import com.dranonix.art.generator.dialog.HeadIconGuideDialog;
import com.dranonix.art.generator.dialog.PromptDialog;
import com.dranonix.art.generator.dialog.UploadTipDialog;
import com.dranonix.art.generator.dialog.christmas.ArtworkChooseNewYearRoomTipDialog;
import com.dranonix.art.generator.dialog.christmas.ArtworkChooseXmasRoomTipDialog;
import com.dranonix.art.generator.helper.DreamTaskRunner;
import com.dranonix.art.generator.helper.AiExpandTaskController;
import com.dranonix.art.generator.helper.AiProfileTaskHandler;
import com.dranonix.art.generator.helper.ArtworkOpener;
import com.dranonix.art.generator.helper.CameraCaptureHelper;
import com.dranonix.art.generator.helper.CreativeTemplateHelper;
import com.dranonix.art.generator.helper.DemoMediaHelper;
import com.dranonix.art.generator.helper.MediaGate;
import com.dranonix.art.generator.helper.ModelFiles;
import com.dranonix.art.generator.helper.ShopLauncher;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.helper.VipGuard;
import com.dranonix.art.generator.helper.VipSpecificationsGate;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.manager.AiProfileProjectManager;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.manager.CreativeTemplateConfigManager;
import com.dranonix.art.generator.manager.MvProjectManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.manager.ServiceLocator;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.repository.taskData.AiExpandTaskData;
import com.dranonix.art.generator.repository.taskData.Prompt;
import com.dranonix.art.generator.repository.taskData.TaskAiProfileData;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.utils.PermissionHelper;
import com.dranonix.art.generator.utils.PrivacyUtil;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.view.aiPhoto.AiProfileTwinsView;
import com.dranonix.art.generator.vm.AiProfileStyleViewModel;
import com.dranonix.art.generator.vm.AppConfigManager;
import com.dranonix.art.generator.vm.ArtworkViewModel2;
import com.dranonix.art.generator.vm.VipViewModel;
import com.prilaren.gp_delivery.AssetDeliveryManager;
import app.files.FileUtils;
import app.files.JsonUtils;
import app.task5.FeatureType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class ArtworkLoadActivity extends ViewModelActivity {

    /**
     * Reopens the given artwork as if from create, with VIP validation on, the camera option shown
     * and direct camera entry off. Guide dialogs call it on confirm. handleSpecialArtwork stores
     * its shown flag before returning, so on this second pass it falls through to the normal
     * checks instead of showing the guide again.
     */
    public void openArtworkDirect(Artwork artwork) {
        openArtwork(artwork, true);
    }

    /**
     * Artwork the current flow works on. openArtworkInternal sets it before the VIP and permission
     * steps, and the picker, result handling and task building all read it. clearPendingState sets
     * it back to null, after which those steps return early.
     */
    private Artwork artwork;
    /**
     * Stored next to the artwork. needsPhotoMode reads it, and the agreement result (request 5001)
     * reopens the artwork with it.
     */
    private boolean isFromCreate;
    /**
     * Task result parked when a callback fires while isActivityActive is false; onResume launches
     * it and then clears it.
     */
    private BaseProject draftProject;
    /**
     * The two expansion results parked by expandImage's callback when the activity is not active;
     * onResume launches them by id.
     */
    private List<BaseProject> expandProjects;
    /**
     * AI Profile album parked by continueStyleAlbum when the activity is not active; onResume
     * launches it.
     */
    private AiProfileProject.StyleAlbum styleAlbum;

    // pending 表示是否正在等待回调
    private boolean pending = false;
    // selectedPath 保存用户选择的图片路径
    private String selectedPath = "";
    /**
     * createTempPath fills it with the camera output path. On a cancelled capture the file is
     * deleted in the background and the field is set to null. On success the file is media-scanned
     * and then handed to the crop screen.
     */
    private String tempFilePath = ""; // 拍照照片临时路径
    private ImageSession taskLock = new ImageSession();

    private boolean _resumeDone = false;
    private boolean _initDone = false;
    private boolean _exitAfterSave = false;

    // 入口：构建参数并打开图片选择界面
    public static void generateWithArgs(ArtworkLoadActivity activity, int requestCode, String mvTemplateId, float minFaceLimit, List demos, int artWorkMode, String title, int showTipType, boolean aBoolean, boolean b, String albumTip, boolean shotDemoAlbumTip) {
        // Static forwarder to launchWizard, with the arguments in the same order. Nothing opens
        // when the activity has no current artwork.
        activity.launchWizard(requestCode, mvTemplateId, minFaceLimit, demos, artWorkMode, title, showTipType, aBoolean, b, albumTip, shotDemoAlbumTip);
    }

    // 内部：以当前来源重新打开作品
    private void generateArtwork(Artwork artwork) {
        // Reruns the whole openArtwork chain with the stored isFromCreate. handleAiProfileArtwork
        // hands it to the VIP gate as the continuation.
        openArtwork(artwork, isFromCreate);
    }

    // 内部：在弹窗回调中打开目标作品
    private void openArtworkFromDialog(Artwork artwork) {
        // Continuation of the AI Profile asset download dialog. It reopens with isFromCreate
        // forced to true rather than using the stored value.
        openArtworkDirect(artwork);
    }

    // 静态校验：若模板未下载则触发下载，并绑定到草稿
    private static void bindTemplateToProject(BaseProject draftProject, CreativeTemplateGroup.CreativeTemplate creativeTemplate) {
        // A null template leaves the draft untouched. The template download is only started here,
        // not awaited, so binding happens even while the files are still arriving. The draft's
        // base id is parsed as a long, so a non-numeric id throws NumberFormatException.
        if (creativeTemplate != null) {
            if (!CreativeTemplateHelper.getInstance().isTemplateDownloaded(creativeTemplate.getTemplateId())) {
                // 模板下载未完成，直接预下载。
                CreativeTemplateHelper.getInstance().downloadTemplate(creativeTemplate);
            }
            long id = Long.parseLong(draftProject.getBaseProjectId());
            // 绑定模版id和作品id
            CreativeTemplateHelper.getInstance().bindDraftTemplate(id, creativeTemplate.getTemplateId());
        }
    }

    // 内部：根据 MvProject 和 MvDraft 状态分流到保存页或执行页
    private void openMvDraft(MvProject mvProject, BaseProject draftProject, boolean shouldShowAd) {
        // Runs on the main thread after loadMvProject's background lookup, so it checks
        // isActivityGone first. A draft with taskState 0 goes to the save screen, keyed by the MV
        // project id; any other state starts the dream launcher with the ad flag. The cast
        // requires an MvDraft, which the only caller path guarantees through its instance check.
        if (isActivityGone()) return;
        if (mvProject == null) return;
        if (((MvDraft) draftProject).taskState == 0) {
            Intent intent = new Intent(this, MvDreamSaveActivity.class);
            intent.putExtra("INPUT_FROM_MVPROJECT", mvProject.id);
            startActivity(intent);
        } else {
            new AiDreamLaunchHelper(this)
                    .setMvDraft((MvDraft) draftProject)
                    .setShowAd(shouldShowAd)
                    .start();
        }
    }

    // 内部：后台加载 MvProject 并回到主线程打开
    private void loadMvProject(BaseProject draftProject, boolean shouldShowAd) {
        // Called on a background thread from continueWithDraft. The project lookup stays on that
        // thread, and only the result is posted back to the main thread for navigation.
        MvProject mvProject = MvProjectManager.getInstance().findProjectOf((MvDraft) draftProject);
        ThreadUtils.postToMainThread(() -> openMvDraft(mvProject, draftProject, shouldShowAd));
    }

    // 内部：模板加载完成后重新进入选图流程
    private void retryTemplateLoad(boolean isMirror, boolean detectFace, CreativeTemplateGroup.CreativeTemplate template) {
        // getTemplateAsync answers on an IO thread; the flow shows dialogs and opens the picker.
        ThreadUtils.postToMainThread(() -> launchGenerateFlow(isMirror, detectFace));
    }

    // 入口：启动图片选择流程（统一入口）

    private void launchWizard(int requestCode, String mvTemplateId, float minFaceLimit, List demos, int artWorkMode, String title, int showTipType, boolean aBoolean, boolean b, String albumTip, boolean shotDemoAlbumTip) {
        // Stops when clearPendingState has already dropped the artwork, because its template id is
        // passed to the picker below.
        if (artwork == null) return;

        // 设置标记：Upload Image 界面已显示
        UserPreferenceHelper.setUploadImageGuideShown(true);

        // The upload guide flag has just been set, so launchGenerateFlow skips UploadTipDialog
        // from now on. This builder chain mirrors the end of launchGenerateFlow but sets no
        // points-demand override.
        new MediaSelectLaunchBuilder(this, requestCode)
                // MV 类型可直接复用模板 id
                .setMvTemplateId(mvTemplateId)
                .setMinFaceLimit(minFaceLimit)
                .setAspectType(-1)
                .setDemos(demos)
                .setArtWorkMode(artWorkMode)
                // 用于选择阶段展示的标题
                .setTitle(title)
                .setShowTipType(showTipType)
                .setShowCamera(aBoolean)
                // 直接打开相机入口
                .setEnterCameraDirectly(b)
                .setAlbumTip(albumTip)
                .setShowPreAlbumTip(shotDemoAlbumTip)
                .setArtworkId(artwork.getTemplateId())
                .launch();
    }

    // 内部：删除临时拍照文件
    private static void deleteTempFile(String tempFilePath) {
        // Deletes on whichever thread calls it; onActivityResult schedules it on a background
        // thread with a copy of the path.
        FileUtils.deleteFile(new File(tempFilePath));
    }

    // 内部：准备完成后打开裁剪/预览页
    private void openPreviewAfterLoad() {
        // Returns without opening anything for head-icon templates, after destruction, or once the
        // artwork has been cleared. Otherwise it passes the captured camera file path to the crop
        // screen, with list type 0 and the artwork's aspect type as the crop type.
        if (artwork != null && !isDestroyed()) {
            if (artwork.isHeadIconTemplate()) {
                return;
            }
            new ImageCropLaunchBuilder(this)
                    .setResultJson(tempFilePath)
                    .setListType(0)
                    .setCropType(artwork.getImageAspectType())
                    .start();
        }
    }

    // 内部：在 UI 线程安全地启动预览
    private void runIfAlive() {
        // Entry point from the media-scan callback, which may arrive off the main thread. It
        // checks liveness and then posts to the UI thread, where openPreviewAfterLoad checks
        // isDestroyed again because the activity can die in between.
        if (!isDestroyed() && !isFinishing()) {
            runOnUiThread(this::openPreviewAfterLoad);
        }
    }

    // 内部：根据确认结果显示或隐藏加载状态
    private void handleConfirm(Boolean isConfirm ) {
        // Loading feedback for VipSpecificationsGate: true shows the loading state and false hides
        // it. The Boolean is unboxed, so a null argument throws NullPointerException.
        if (isConfirm) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    // 内部：以同一任务申请权限
    private void runOrCancel(Runnable onCancelListener) {
        // Passes the same runnable as both callbacks of requestPermissionSilently, so the gate's
        // task is queued whichever callback fires.
        requestPermissionSilently(onCancelListener, onCancelListener);
    }

    // 内部：创建相机临时输出路径
    private void createTempPath() {
        // Starts the camera and keeps the returned output path, which the 60006 result branch
        // later scans or deletes.
        tempFilePath = CameraCaptureHelper.launchCamera(this);
    }

    // 内部：打开权限设置页
    private void checkStoragePermission() {
        // Second callback of requestPermissionDefault in requestLaunchAlbum. It shows the
        // permission settings dialog instead of starting the camera.
        PermissionHelper.showSettingsDialog(this, true);
    }

    // 内部：头像引导弹窗确认后打开作品
    private void applyArtworkAfterHatTip(Artwork targetArtwork) {
        // Confirm action of the head-icon guide. The shown flag is already stored, so the reopen
        // passes handleSpecialArtwork.
        openArtworkDirect(targetArtwork);
    }

    // 内部：AI Profile 任务完成后打开对应的 Album
    private void continueStyleAlbum(Runnable onDone, AiProfileProject.StyleAlbum styleAlbum) {
        // Callback of AiProfileTaskHandler. It hides the twins loading panel first in both cases.
        // When the activity is not active, the album is parked for onResume and onDone is not run.
        // Otherwise it launches the album, showing an ad unless the catalog is ad-free, clears
        // only the parked album, and then runs onDone if one was given; createAiProfileTask passes
        // none.
        setPhotoViewLoading(false);
        if (!isActivityActive()) {
            setStyleAlbum(styleAlbum);
            return;
        }
        new AiDreamLaunchHelper(this)
                .setStyleAlbum(styleAlbum)
                .setShowAd(!BillingCatalog.isAdFree())
                .start();
        setStyleAlbum(null);
        if (onDone != null) {
            onDone.run();
        }
    }

    // 内部：完成草稿打开与页面跳转
    private void continueAiDreamDraft(AiDreamDraft aiDreamDraft) {
        // Callback of the QR code task runner. pending is read before it is reset, so a flow that
        // was pending shows no ad: pending true gives shouldShowAd false even for a non-VIP user.
        // When the activity is inactive, the draft is parked. Otherwise it launches, clears all
        // pending state, and then publishes the draft id on draftSignals.
        boolean isPending = isPending();
        setPending(false);
        if (!isActivityActive()) {
            setDraftProject(aiDreamDraft);
            return;
        }
        boolean shouldShowAd = !isPending && !VipViewModel.getInstance().isVipUser();
        AiDreamLaunchHelper.launch(this, aiDreamDraft, shouldShowAd);
        clearPendingState();
        AppConfigManager.getInstance().draftSignals.setValue(aiDreamDraft.id);

    }

    // 内部：标记草稿已进入编辑状态并持久化
    private static void markDraftEntered(BaseProject draftProject) {
        // The cast relies on onDraftSelected calling this only after an AiDreamDraft instance
        // check. It sets enterAc to 1, writes the draft file, and runs on a background thread.
        AiDreamDraft draft = (AiDreamDraft) draftProject;
        draft.enterAc = 1;
        ProjectManager.getInstance().saveDraftFile(draft);
    }

    // 内部：根据草稿类型路由到对应执行/保存页
    private void onDraftSelected(Artwork artwork, BaseProject draftProject) {
        // Callback of startTask's runner. It receives the artwork captured when the task was
        // built, because the field may be cleared by then. Every AiDreamDraft id is published on
        // scribbleSignals, but only scribble artworks get the draft file update. After that it
        // follows the same pending and park-or-launch rule as continueWithProject.
        if (draftProject instanceof AiDreamDraft) {
            AppConfigManager.getInstance().scribbleSignals.setValue(((AiDreamDraft) draftProject).id);
            if (artwork.isScribbleArtwork()) {
                ThreadUtils.runOnBackground(() -> markDraftEntered(draftProject));
            }
        }
        boolean isPending = isPending();
        setPending(false);
        if (!isActivityActive()) {
            setDraftProject(draftProject);
            return;
        }
        continueWithDraft(draftProject, isPending);
    }

    // 内部：保存已完成的草稿并按类型分流
    private void continueWithProject(BaseProject draftProject) {
        // Callback for startMvTask's runner. It reads and resets pending, parks the draft when the
        // activity is not active, and otherwise hands it to continueWithDraft with the old pending
        // value.
        boolean isPending = isPending();
        setPending(false);
        if (!isActivityActive()) {
            setDraftProject(draftProject);
            return;
        }
        continueWithDraft(draftProject, isPending);
    }

    // 内部：首次打开特定作品时展示引导弹窗
    private boolean handleSpecialArtwork(Artwork artwork) {
        // Returns true when it has shown a guide dialog, so openArtworkInternal stops and the
        // dialog's confirm reopens the artwork. Null and greeting artworks never show one. Art
        // photography that needs hat detection shows tip 1 until the hat flag is set; without hat
        // detection it shows tip 0 until the art photography flag is set. A hat-detect artwork
        // whose hat flag is already set returns false even if the other flag is unset. Head-icon
        // templates outside art photography show head-icon tip 0 once.
        if (artwork == null){
            return false;
        }
        if (artwork.isSfGreeting()){
            return false;
        }
        if (artwork.isArtPhotographyArtwork()) {
            // artwork是否需要检测圣诞帽
            if (!UserPreferenceHelper.isArtworkChristmasHatTipDialogShown() && artwork.needHatDetect()) {
                showArtPhotoGuide(artwork, 1);
                UserPreferenceHelper.setArtworkChristmasHatTipDialogShown(true);
                return true;
            } else if (!artwork.needHatDetect() && !UserPreferenceHelper.isArtworkArtPhotographyTipDialogShown()) {
                // Artphotography
                showArtPhotoGuide(artwork, 0);
                UserPreferenceHelper.setArtworkArtPhotographyTipDialogShown(true);
                return true;
            }
        } else {
            if (artwork.isHeadIconTemplate() && !UserPreferenceHelper.isArtworkHeadIconTipDialogShown()) {
                showHeadIconGuide(artwork, 0);
                UserPreferenceHelper.setArtworkHeadIconTipDialogShown(true);
                return true;
            }
        }
        return false;
    }

    // 内部：清空待处理状态
    private void clearPendingState() {
        // Drops every parked result, the pending flag, the scribble path and the current artwork;
        // isFromCreate and tempFilePath are left as they are. Later steps that read the artwork
        // return early until a new openArtworkInternal call sets it.
        draftProject = null;
        styleAlbum = null;
        pending = false;
        selectedPath = "";
        artwork = null;
        expandProjects = null;
    }

    // 内部：VIP 校验
    private boolean checkVipNeeded(Artwork targetArtwork, boolean needVip) {
        // 如果需要 VIP 权限但当前没有，则打开付费页
        if (needVip && targetArtwork.needVip() && !VipViewModel.getInstance().isVipUser()) {
            // Fires only when validation was requested, the artwork needs VIP and the user is not
            // VIP. It opens the shop with the template id and returns true so the caller stops.
            // needsPhotoMode reads the artwork and isFromCreate fields, which openArtworkInternal
            // sets just before calling this.
            if (needsPhotoMode()) {
                new ShopLauncher(this)
                        .setTemplateId(targetArtwork.getTemplateId())
                        .startForResult();
            } else {
                new ShopLauncher(this)
                        .setTemplateId(targetArtwork.getTemplateId())
                        .startForResult();
            }
            return true;
        }
        return false;
    }

    // 内部：初始化双人脸视图
    private void initPhotoView() {
        // Created from onResume while the field is still null. It starts invisible and is added
        // full size to the subclass's content container. setPhotoViewLoading toggles its panel,
        // and onDestroy clears its selection.
        photoView = new AiProfileTwinsView(this);
        photoView.setVisibility(View.INVISIBLE);
        photoView.setCb(new AiProfileTwinsView.TwinsActionCallback() {
            // 提交样式生成任务
            private void submitStyleTask(AiProfileProject matchedProject, AiProfileStyle aiProfileStyle, AiProfileDraft draft) {
                // Runs on the main thread after resolveTwinsStyle. A missing project, album list,
                // style or draft ends it silently. If an album of the project already uses the
                // artwork's style id, a snackbar with the style's localized name is shown and no
                // task is created. Otherwise the task reuses the project id and the draft's upload
                // image and twins path.
                if (isActivityGone()) return;
                if (matchedProject == null || matchedProject.styleAlbums == null) return;
                if (aiProfileStyle == null){
                    return;
                }
                if (draft == null){
                    return;
                }
                for (AiProfileProject.StyleAlbum styleAlbum : matchedProject.styleAlbums) {
                    if (artwork.getAiPhotographStyleId().equals(styleAlbum.aiProfileStyle.getStyleId())) {
                        ToastUtils.showSnackbar(getContentView(),String.format(getString(R.string.Activity_artwork_detail_has_same_style_tip), aiProfileStyle.getName().getName(getString(R.string.language_key))));
                        return;
                    }
                }
                createAiProfileTask(matchedProject.id, draft.uploadImg, draft.twinsPath, aiProfileStyle);
            }

            // 解析样式并交给主线程提交
            private void resolveTwinsStyle(AiProfileTwins twins) {
                // Runs on a background thread. An empty style id on the artwork stops it.
                // Otherwise the draft and project are both looked up by the twins' project id, and
                // the style by the artwork's style id, before the results are posted to the main
                // thread.
                if (TextUtils.isEmpty(artwork.getAiPhotographStyleId())) return;
                AiProfileDraft draft = AiProfileProjectManager.getInstance().findDraftById(twins.projectId);
                AiProfileProject matchedProject = AiProfileProjectManager.getInstance().findProjectById(twins.projectId);

                AiProfileStyle aiProfileStyle = AiProfileStyleViewModel.getInstance().findStyleById(artwork.getAiPhotographStyleId());
                ThreadUtils.postToMainThread(() -> submitStyleTask(matchedProject, aiProfileStyle, draft));
            }

            @Override
            public void onClear() {
                // Clearing the twins selection opens a fresh picker with request code 12, privacy
                // confirmation, the camera option and tip type 4.
                new MediaSelectLaunchBuilder(ArtworkLoadActivity.this, 12)
                        .setNeedPrivacyConfirm(true)
                        .setShowCamera(true)
                        .setShowTipType(4)
                        .launch();
            }

            @Override
            public void onConfirm(AiProfileTwins twins) {
                // A subclass that returns true from onTwinsSelected takes over here. Otherwise the
                // lookups run off the main thread.
                if (onTwinsSelected(twins)) return;
                ThreadUtils.runOnBackground(() -> resolveTwinsStyle(twins));
            }
        });
        getContentContainer().addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // 内部：权限申请后创建拍照临时路径
    private void requestLaunchAlbum() {
        // On the first callback the camera starts and its output path is stored; on the second the
        // settings dialog appears. Both room tip dialogs use this as their primary action.
        requestPermissionDefault(this::createTempPath, this::checkStoragePermission);
    }

    // 内部：AI 证件照类型的入口处理
    private void handleAiProfileArtwork(Artwork artwork) {
        // Non-VIP users go straight to the shop with from type 12 and the AI Profile flag; with a
        // null artwork nothing opens. For VIP users, the gate may take over and later call
        // generateArtwork, and a pending asset download shows a dialog that reopens on completion.
        // Only when neither applies is the twins loading panel shown and the template added to
        // search history.
        if (!BillingManager.Companion.isVIP()) {
            // 非会员用户，直接跳转付费页
            if (artwork != null) {
                new ShopLauncher(this)
                        .setFromType(12)
                        .setFromAiProfile(true)
                        .setTemplateId(artwork.getTemplateId())
                        .startForResult();
            }
            return;
        }

        if (tryShowGuard(() -> generateArtwork(artwork))) {
            return;
        }
        if (ModelFiles.createProvider().needDownloadAssets()) {
            DownloadAssets3Dialog.show(this, () -> openArtworkFromDialog(artwork));
            return;
        }
        setPhotoViewLoading(true);
        ArtworkViewModel2.getInstance().addSearchHistory(artwork.getTemplateId());
    }

    // 内部：打开 AiDream/MV 草稿或触发对应加载
    private void continueWithDraft(BaseProject draftProject, boolean isPending) {
        // For an AiDreamDraft it launches at once and, when the artwork has a creative template
        // id, binds the template asynchronously. clearPendingState runs right after the async
        // request is issued, so the callback uses the captured draft rather than the field. An
        // MvDraft is resolved on a background thread, and pending state is not cleared on that
        // path. Other project types are ignored.
        boolean shouldShowAd = !isPending && !VipViewModel.getInstance().isVipUser();
        if (draftProject instanceof AiDreamDraft) {
            AiDreamLaunchHelper.launch(this, (AiDreamDraft) draftProject, shouldShowAd);
            if (artwork != null && !TextUtils.isEmpty(artwork.getCreativeTemplateId())) {
                CreativeTemplateConfigManager.getInstance().getTemplateAsync(artwork.getCreativeTemplateId(), creativeTemplate -> {
                    bindTemplateToProject(draftProject,creativeTemplate);
                });

            }
            clearPendingState();
        } else if (draftProject instanceof MvDraft) {
            ThreadUtils.runOnBackground(() -> loadMvProject(draftProject,shouldShowAd));
        }
    }

    // 内部：批量打开 AI 扩图相关项目
    private void openExpandProjects(List<BaseProject> expandProjects, boolean isPending) {
        // The first element's type picks the branch, and only elements of that type fill their
        // slot in the id array; other slots stay 0. If any project has state 0, the expansion
        // screen opens in mode 1; otherwise the launcher opens all ids with the ad flag. Example:
        // two AiExpandProjects with ids 7 and 9 and states 0 and 2 give ids [7, 9] and hasQueuing
        // true, so the expansion screen opens. A null or empty list does nothing.
        boolean shouldShowAd = !isPending && !VipViewModel.getInstance().isVipUser();

        if (expandProjects == null || expandProjects.isEmpty()) return;

        BaseProject firstProject = expandProjects.get(0);
        if (firstProject instanceof AiExpandProject) {
            long[] projectIds = new long[expandProjects.size()];

            boolean hasQueuing = false;
            for (int i = 0; i < expandProjects.size(); i++) {
                BaseProject project = expandProjects.get(i);
                if (project instanceof AiExpandProject) {
                    AiExpandProject expandProject = (AiExpandProject) project;
                    projectIds[i] = expandProject.getId();
                    if (expandProject.getTaskState() == 0) {
                        hasQueuing = true;
                    }
                }
            }

            if (hasQueuing) {
                new AiExpandActivityHelper(this, 1)
                        .withProjectIds(projectIds)
                        .start();
            } else {
                new AiDreamLaunchHelper(this)
                        .setIds(projectIds)
                        .setShowAd(shouldShowAd)
                        .start();
            }
        } else {
            long[] projectIds = new long[expandProjects.size()];
            boolean hasQueuing = false;
            for (int i = 0; i < expandProjects.size(); i++) {
                BaseProject project = expandProjects.get(i);
                if (project instanceof AiDreamDraft) {
                    AiDreamDraft aiDreamDraft = (AiDreamDraft) project;
                    projectIds[i] = aiDreamDraft.id;
                    if (aiDreamDraft.stateCode == 0) {
                        hasQueuing = true;
                    }
                }
            }
            if (hasQueuing) {
                new AiExpandActivityHelper(this, 1)
                        .withProjectIds(projectIds)
                        .start();
            } else {
                new AiDreamLaunchHelper(this)
                        .setIds(projectIds)
                        .setShowAd(shouldShowAd)
                        .start();
            }

        }
    }

    // 内部：进入生成主流程并根据类型选择页面
    private void launchGenerateFlow(boolean isMirror, boolean detectFace) {
        if (artwork == null) return;
        // These two template ids skip the picker and show their room tip dialogs instead, whose
        // actions open the camera or a demo picker directly.
        if ("christmas_decoration_template_1".equals(artwork.getTemplateId())) {
            showXmasRoomTip(artwork);
            return;
        }
        if ("new_outdoor_template_1".equals(artwork.getTemplateId())) {
            showNewYearRoomTip(artwork);
            return;
        }

        // Defaults are minFaceLimit -1, no demos, request code 0, tip type 0, mode -1 and no MV
        // template id. Each artwork kind below overrides some of them.
        float minFaceLimit = -1.0F;
        List<MediaDemo> demos = new ArrayList<>();
        int requestCode = 0;
        int showTipType = 0;
        int artWorkMode = -1;
        String mvTemplateId = null;
        // The hyper mode is tested before the artwork kind, so a Pose artwork gets the mode-14
        // demos even if it is also a QR code artwork. Doodle and Scribble share the lineart demos,
        // and Lineart uses the alternate set. The last branch gives shot demos only to
        // image-to-image artworks that are not art photography, MV or greeting.
        if ("Pose".equals(artwork.getHyperMode())) {
            demos.addAll(DemoMediaHelper.getMode14Demos());
        } else if ("Lineart".equals(artwork.getHyperMode())) {
            demos.addAll(DemoMediaHelper.getLineartAltDemos());
        } else if ("Doodle".equals(artwork.getHyperMode())) {
            demos.addAll(DemoMediaHelper.getLineartDemos());
        } else if ("Scribble".equals(artwork.getHyperMode())) {
            demos.addAll(DemoMediaHelper.getLineartDemos());
        } else if (artwork.isAiQrCodeArtwork()) {
            demos.addAll(DemoMediaHelper.getQrCodeDemos());
        } else if (artwork.isArtPhotographyArtwork()) {
            demos.addAll(DemoMediaHelper.getArtPhotographyDemos());
        } else if (artwork.isInteriorDesignArtwork()) {
            demos.addAll(DemoMediaHelper.getInteriorDesignDemos());
        } else if (artwork.isImage2ImageArtwork() && !artwork.isArtPhotographyArtwork() && !artwork.isMvTemplate() && !artwork.isSfGreeting()) {
            demos.addAll(DemoMediaHelper.getShotDemos());
        }

        // The title is chosen in the order QR code, then art photography, then the plain album
        // string. Hat detection, and after it the Christmas cabin template, override that choice.
        String title = getString(artwork.isAiQrCodeArtwork() ? R.string.title_upload_qrcode : artwork.isArtPhotographyArtwork() ? R.string.Album_art_photography_text1 : R.string.Album);
        if (artwork.needHatDetect()) {
            title = getString(R.string.Album_christmas_hat_text);
        } else if (artwork.isChristmasCabinTemplate()) {
            title = getString(R.string.album_christmas_cabin_text);
        }
        // QR code artworks never show the camera option, because isMirror feeds setShowCamera.
        if (artwork.isAiQrCodeArtwork()){
            isMirror = false;
        }
        // Sets the request code and tip type per artwork kind. Art photography also starts the
        // common and art photography model downloads here, and hat-detect artworks get a
        // minFaceLimit of 0.035 instead of -1.
        if (artwork.isAiQrCodeArtwork()) {
            requestCode = 14;
        } else if (artwork.isArtPhotographyArtwork()) {
            ModelFiles.createProvider().startCommonDownload();
            ModelFiles.createProvider().startArtPhotographyDownload();
            requestCode = 16;
            if (artwork.needHatDetect()) {
                minFaceLimit = 0.035f;
            }
            showTipType = 6;
        } else if (artwork.isInteriorDesignArtwork()) {
            requestCode = 31;
            showTipType = 10;
        } else if (artwork.isMvTemplate()) {
            requestCode = 19;
            // The template is read from the cache. When it is missing, it is fetched
            // asynchronously, and retryTemplateLoad reruns this method on the main thread with the
            // same flags.
            CreativeTemplateGroup.CreativeTemplate creativeTemplate = CreativeTemplateConfigManager.getInstance().getTemplate(artwork.getCreativeTemplateId());
            if (creativeTemplate == null) {
                // isMirror may have been reassigned above, so it is copied into an effectively
                // final local that the lambda can capture.
                boolean showCamera = isMirror;
                CreativeTemplateConfigManager.getInstance().getTemplateAsync(artwork.getCreativeTemplateId(),
                        template -> retryTemplateLoad(showCamera, detectFace, template));

                return;
            }
            // A template without MV extra data or album map data stops the flow with a debug
            // toast.
            if (creativeTemplate.getMvExtraData() == null || creativeTemplate.getMvExtraData().getAlbumMapDatas() == null) {
                ToastUtils.showDebugToast("模板配置异常");
                return;
            }
            mvTemplateId = artwork.getCreativeTemplateId();
        } else if (artwork.isAiHairArtwork()) {
            requestCode = 32;
            showTipType = 11;
        } else {
            // Default kind: request code 10, with the mode taken from a copy of the artwork's
            // style item. With no style item the mode stays -1.
            requestCode = 10;
            DreamStyleItem dreamStyleItemForArtwork = ConfigManager2.getInstance().getStyleItemForArtwork(artwork);
            if (dreamStyleItemForArtwork != null) {
                DreamStyleItem dreamStyleItem = dreamStyleItemForArtwork.copyDreamStyleItem();
                artWorkMode = dreamStyleItem.getMode();
            }
        }

        // 文本提示获取：使用 DreamStyle 的 albumTip
        String albumTip = null;
        boolean shouldShowDefaultTip = true;

        // The album tip comes from the style item. The styles old_newspaper and wanted are looked
        // up under an _imgToImg suffix, so wanted becomes wanted_imgToImg. A found item with a
        // non-empty tip replaces the default pre-album tip.
        String styleIdToLookup = artwork.getStyleId();
        boolean needControlNet = false;
        if ("old_newspaper".equals(styleIdToLookup) || "wanted".equals(styleIdToLookup)) {
            needControlNet = true;
        }
        if (needControlNet) {
            styleIdToLookup = styleIdToLookup + "_imgToImg";
        }

        // 找到对应的 styleItem
        // 从 styleItem 里获取 albumTip
        DreamStyleItem dreamStyleItem = ConfigManager2.getInstance().findStyleItem(styleIdToLookup);
        if (dreamStyleItem != null && !TextUtils.isEmpty(dreamStyleItem.getAlbumTip())) {
            albumTip = dreamStyleItem.getAlbumTip();
            shouldShowDefaultTip = false;
        }

        // 检查是否需要展示 Upload Image 界面（一次性界面）
        if (!UserPreferenceHelper.isUploadImageGuideShown()) {
            // First time only: UploadTipDialog receives every computed argument through
            // GenerateCallback, and the picker is not opened here. launchWizard, which takes the
            // same arguments, is what sets the shown flag.
            UploadTipDialog dialog = new UploadTipDialog(this);
            dialog.setCallback(new GenerateCallback(this, requestCode, mvTemplateId, minFaceLimit, demos, artWorkMode, title, showTipType, isMirror, detectFace, albumTip, shouldShowDefaultTip));
            dialog.show();
            return;
        }

        // Normal path: the same arguments, plus the artwork's point price as the points-demand
        // override.
        new MediaSelectLaunchBuilder(this, requestCode)
                // MV 类型可直接复用模板 id
                .setMvTemplateId(mvTemplateId)
                .setMinFaceLimit(minFaceLimit)
                .setAspectType(-1)
                .setPointsDemandOverride(BillingConfigManager.INSTANCE.pointsForArtwork(artwork))
                .setDemos(demos)
                .setArtWorkMode(artWorkMode)
                // 用于选择阶段展示的标题
                .setTitle(title)
                .setShowTipType(showTipType)
                .setShowCamera(isMirror)
                // 直接打开相机入口
                .setEnterCameraDirectly(detectFace)
                .setAlbumTip(albumTip)
                .setShowPreAlbumTip(shouldShowDefaultTip)
                .setArtworkId(artwork.getTemplateId())
                .launch();

    }

    // 内部：跳转控制模式编辑流程
    private void openControlMode(Object imageCropPath) {
        // A null category stops it, but the style item is dereferenced without a check, so an
        // artwork with a category must also have a style item. LINEART_3D and LINEART_COLOR give
        // type 2 without lineart and with redraw. LINEART_OP gives type 1 with lineart and without
        // redraw. Any other category gives type 2 with both. The scribble choice dialog only calls
        // this for LINEART_OP, so that flow sends type 1.
        String controlmode = ArtworkViewModel2.getInstance().findCategoryOfArtwork(artwork);
        if (controlmode == null) return;
        String stylesId = ConfigManager2.getInstance().getStyleItemForArtwork(artwork).getStylesId();
        // 构建编辑参数并跳转
        int type = 2;
        boolean useLineart = false;
        boolean useRedraw = true;
        DreamStyleItem fallbackStyleItem = ConfigManager2.getInstance().findStyleItemByArtwork(artwork);
        if (!"LINEART_3D".equals(controlmode) && !"LINEART_COLOR".equals(controlmode)) {
            useLineart = true;
            if ("LINEART_OP".equals(controlmode)) {
                type = 1;
                useRedraw = false;
            }
        }
        // selectedPath, set by the scribble dialog, is passed as a source first and the crop
        // result second.
        new EnterActivityHelper.Builder()
                .withDemoType(type)
                .withSource(selectedPath)
                .withSource(imageCropPath)
                .withOpenFlag(useLineart)
                .withEnabled(useRedraw)
                .withStyle(stylesId)
                .withControlWeight(artwork.getControlWeight())
                .withStyleLabel(fallbackStyleItem != null ? fallbackStyleItem.stylesId : null)
                .build().start(this);
    }


    // 内部：展示艺术摄影引导弹窗
    private void showArtPhotoGuide(Artwork artwork, int tipType) {
        // Confirm reopens the artwork through openArtworkDirect. Dismiss does nothing, which
        // leaves the flow stopped.
        ArtPhotographyGuideDialog.createWithoutArtwork(this, tipType, new ArtPhotographyGuideDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                openArtworkDirect(artwork);
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    // 内部：判断是否直接打开作品页
    private boolean needsPhotoMode() {
        // True for wallpaper artworks, or when opened from create for an artwork that is none of
        // image-to-image, QR code or AI hair. Example: from create, an artwork of none of those
        // kinds gives true, and dispatchArtwork hands it to ArtworkOpener instead of the picker.
        // It dereferences the artwork field, so that field must be set first.
        boolean temp = isFromCreate && !artwork.isImage2ImageArtwork() && !artwork.isAiQrCodeArtwork() && !artwork.isAiHairArtwork();
        return temp || artwork.wallpaper;
    }

    // 内部：展示头像引导弹窗
    private void showHeadIconGuide(Artwork artwork, int tipType) {
        // Confirm runs applyArtworkAfterHatTip, which reopens the artwork.
        HeadIconGuideDialog.show(this, tipType, () -> {
            applyArtworkAfterHatTip(artwork);
        });
    }

    // 内部：校验选区是否达到允许大小
    private boolean isRectBigEnough(RectF cropRect) {
        // Both sides must be strictly greater than one third. Example: width 0.5 and height 0.3
        // fail because 0.3 is below 0.333; a side of exactly 1/3 also fails.
        return cropRect.width() > 1f / 3 && cropRect.height() > 1f / 3;
    }

    private void showXmasRoomTip(Artwork artwork) {
        // The primary action requests permission and opens the camera. The secondary action opens
        // the decoration demo picker with request code 10, the artwork's aspect type and the style
        // item's mode, so the artwork must have a style item.
        ArtworkChooseXmasRoomTipDialog dialog = ArtworkChooseXmasRoomTipDialog.create(this);
        dialog.setCb(new ArtworkChooseXmasRoomTipDialog.ActionCallback() {

            @Override
            public void onPrimaryAction() {
                requestLaunchAlbum();
            }

            @Override
            public void onSecondaryAction() {
                List<MediaDemo> demos = DemoMediaHelper.getAiDecorationDemos();
                DreamStyleItem dreamStyleItemForArtwork = ConfigManager2.getInstance().getStyleItemForArtwork(artwork);
                new MediaSelectLaunchBuilder(ArtworkLoadActivity.this, 10)
                        .setAspectType(artwork.getImageAspectType())
                        .setDemos(demos)
                        .setArtWorkMode(dreamStyleItemForArtwork.mode)
                        // 用于选择阶段展示的标题
                        .setTitle(getString(R.string.Album))
                        .launch();
            }
        });
    }

    // 内部：弹出涂鸦模式选择框
    private void showScribbleChoice(Object finalImageCropResultBean) {
        // 如果是DemoMediaItem，跳过弹框直接执行任务创建流程
        if (finalImageCropResultBean instanceof DemoMediaItem) {
            // Demo items skip the dialog and go straight to startTask. Both dialog choices store
            // the returned path in selectedPath first, because startTask's scribble builder and
            // openControlMode read it.
            startTask(finalImageCropResultBean);
            return;
        }

        PromptDialog promptDialog = new PromptDialog(this, finalImageCropResultBean);
        promptDialog.setListener(new PromptDialog.PromptCallback() {
            @Override
            public void onEdit(String path) {
                // 用户选择编辑
                selectedPath = path;
                openControlMode(finalImageCropResultBean);
            }

            @Override
            public void onGenerate(String path) {
                // 用户选择直接生成
                selectedPath = path;
                startTask(finalImageCropResultBean);
            }
        });
        promptDialog.show();
    }

    // 内部：进入系统权限设置页
    private void hideProgress() {
        // Fallback of runAfterPrepare's permission request; it opens the app's system settings
        // page.
        PermissionHelper.openAppSettings(this);
    }

    /**
     * Continuation after the art photography media gate. Reopening resets isMirror to true and
     * detectFace to false, whatever the first call passed.
     */
    private void resumeArtwork(Artwork targetArtwork, boolean isFromCreate) {
        openArtwork(targetArtwork, isFromCreate);
    }

    private void showNewYearRoomTip(Artwork artwork) {
        // Same as the Christmas room tip but with outdoor demos, except that the demo picker also
        // gets the artwork's point price.
        ArtworkChooseNewYearRoomTipDialog dialog = ArtworkChooseNewYearRoomTipDialog.create(this);
        dialog.setCb(new ArtworkChooseNewYearRoomTipDialog.ActionCallback() {

            @Override
            public void onPrimaryAction() {
                requestLaunchAlbum();
            }

            @Override
            public void onSecondaryAction() {
                List<MediaDemo> demos = DemoMediaHelper.getOutdoorDemos();
                DreamStyleItem dreamStyleItemForArtwork = ConfigManager2.getInstance().getStyleItemForArtwork(artwork);
                new MediaSelectLaunchBuilder(ArtworkLoadActivity.this, 10)
                        .setAspectType(artwork.getImageAspectType())
                        .setDemos(demos)
                        .setPointsDemandOverride(BillingConfigManager.INSTANCE.pointsForArtwork(artwork))
                        .setArtWorkMode(dreamStyleItemForArtwork.mode)
                        // 用于选择阶段展示的标题
                        .setTitle(getString(R.string.Album))
                        .launch();
            }
        });
    }

    private void resumeInteriorArtwork(Artwork targetArtwork, boolean isFromCreate) {
        // Continuation after the interior design demo images are ready; it reopens with the
        // original isFromCreate.
        openArtwork(targetArtwork, isFromCreate);
    }

    // 内部：服务就绪后再执行应用逻辑
    private void scheduleAiDownload(boolean isMirror, boolean detectFace, Artwork targetArtwork) {
        // Loads the core libraries first. postApplyArtwork then posts the completion to the main
        // thread before the picker flow starts.
        ServiceLocator.getService().loadCoreLibs(() -> postApplyArtwork(isMirror,detectFace,targetArtwork));
    }

    private void finishArtworkLoad(boolean isMirror, boolean detectFace, Artwork targetArtwork) {
        // Opens the picker flow and then records the template in search history.
        launchGenerateFlow(isMirror, detectFace);
        ArtworkViewModel2.getInstance().addSearchHistory(targetArtwork.getTemplateId());
    }

    // 内部：启动 MV 任务并保持上下文
    private void attachMvTask(DreamTaskRunner submitTaskHelper, Object imageCropResultBean, TaskData baseTaskData) {
        // A multi-image MvTemplateData result builds its own task list and ignores baseTaskData.
        // Any other result is wrapped as a single user input image labelled UserInput 1, which is
        // null unless it is a CropImageResultBean, and is submitted with the task already built.
        if (imageCropResultBean instanceof MvTemplateData) {
            MvTemplateData mvTemplateData = (MvTemplateData) imageCropResultBean;
            List<TaskData> taskDatas = TaskBuilder.INSTANCE.buildMvTemplateTasks(this, artwork, mvTemplateData, -1L);
            submitTaskHelper.submitMvTasks(taskDatas, mvTemplateData);
        } else {
            List<MvTemplateImage> mediaDemos = new ArrayList<>();
            CropImageResultBean imageInfo = null;
            if (imageCropResultBean instanceof CropImageResultBean) {
                imageInfo = (CropImageResultBean) imageCropResultBean;
            }
            mediaDemos.add(new MvTemplateImage(imageInfo, "UserInput 1", 1, "", true));
            MvTemplateData mvTemplateData = new MvTemplateData(artwork.getCreativeTemplateId(), mediaDemos);
            List<TaskData> taskDatas = new ArrayList<>();
            taskDatas.add(baseTaskData);
            submitTaskHelper.submitMvTasks(taskDatas, mvTemplateData);
        }
    }

    // 内部：根据作品类型分发到对应准备流程
    private void dispatchArtwork(Artwork artwork, boolean isFromCreate, boolean needVip, boolean isMirror, boolean detectFace) {

        // Runs after the permission step, and the checks below run in order. Several stopping
        // branches show a dialog or gate whose continuation calls openArtwork again. In that case
        // the whole chain reruns from the login check once the missing resource is ready.
        if (artwork == null) {
            return;
        }


        if (artwork.isAiProfileArtwork()) {
            // AI Profile artworks take their own path and skip everything below.
            handleAiProfileArtwork(artwork);
            return;
        }

        // 直接打开作品页
        if (needsPhotoMode()) {
            // Artworks that open directly leave before the points check.
            ArtworkOpener.openArtwork(this, artwork);
            return;
        }

        // 点数不足时打开付费页
        if (!BillingManager.Companion.hasEnoughPoints(BillingConfigManager.INSTANCE.pointsForArtwork(artwork))) {
            // Too few points for this artwork's price opens the shop, and the flow ends there.
            new ShopLauncher(this)
                    .setTemplateId(artwork.getTemplateId())
                    .startForResult();
            return;
        }

        // ArtPhotography 检测模型及示例图片是否下载
        if (artwork.isArtPhotographyArtwork()) {
            // Art photography needs its model and demo images; if either is missing, the media
            // gate reopens the artwork later. A cutout pack that is not ready only triggers the
            // privacy prompt, and the flow continues.
            if (!ModelFiles.createProvider().isModelReady() || !DemoMediaHelper.areDemoImagesDownloaded(DemoMediaHelper.getArtPhotographyDemos())) {
                MediaGate.ensureMediaReady(this, () -> resumeArtwork(artwork, isFromCreate));
                return;
            }
            if (!AssetDeliveryManager.INS.isCutoutPackReady()) {
                PrivacyUtil.showPrivacyIfNeeded();
            }
        }

        if (artwork.isInteriorDesignArtwork()) {
            // 检测Interior Design 示例图片是否下载完成
            if (!DemoMediaHelper.areDemoImagesDownloaded(DemoMediaHelper.getInteriorDesignDemos())) {
                // Interior design waits for its demo images through media gate slot 5 before
                // reopening.
                MediaGate.ensureSlotReady(this, 5, () -> resumeInteriorArtwork(artwork, isFromCreate));
                return;
            }
        }
        else if (artwork.isMvTemplate()) {
            // MV templates need the base libraries. Until they are loaded, VipGuard.runIfPaid
            // reopens the artwork with the original isFromCreate.
            if (!ServiceLocator.getService().isBaseLoaded()) {
                VipGuard.runIfPaid(this, () -> resumeMv(artwork, isFromCreate));
                return;
            }
        } else if (!TextUtils.isEmpty(artwork.getCreativeTemplateId())) {
            // Other creative templates wait for their detect model through the download dialog
            // with type 0.
            boolean templateReady = CreativeTemplateHelper.getInstance().isMnnReadyA();
            if (!templateReady) {
                CreativeDownloadDetectModelDialog.show(this, 0, () -> resumeCreative(artwork, isFromCreate));
                return;
            }
        } else if (artwork.isAiHairArtwork()) {
            // AI hair waits for its resources through media gate slot 6.
            boolean resourceReady = AIHairDetectHelper.INSTANCE.hasDownloadedNeededResources();
            if (!resourceReady) {
                MediaGate.ensureSlotReady(this, 6, () -> resumeAiHair(artwork, isFromCreate));
                return;
            }
        }

        // The VIP specification gate can take over here, and its continuation reopens the artwork.
        if (tryShowGuard(() -> resumeExpand(artwork, isFromCreate))) {
            return;
        }

        // Image-input kinds reach the picker through one of three paths; any other kind skips the
        // picker.
        if (artwork.isImage2ImageArtwork() || artwork.isAiQrCodeArtwork() || artwork.isAiHairArtwork()) {

            // 需要检测圣诞帽的artwork
            if (artwork.needHatDetect()) {
                // Hat detection needs its model. The download dialog's continuation reopens
                // through retryBuildArtwork, which keeps needVip, isMirror and detectFace as
                // passed.
                boolean christmasHatModelReady = CreativeTemplateHelper.getInstance().isMnnReadyB();
                if (!christmasHatModelReady) {
                    CreativeDownloadDetectModelDialog.show(this, 2, () -> retryBuildArtwork(artwork, isFromCreate, needVip,isMirror, detectFace));
                } else {
                    launchGenerateFlow(isMirror, detectFace);
                    ArtworkViewModel2.getInstance().addSearchHistory(artwork.getTemplateId());
                }
            }
            // 可设置头像的artwork
            else if (artwork.isHeadIconTemplate()) {
                // Head-icon templates wait for the detect model download if needed, then load the
                // core libraries, and then open the picker on the main thread.
                Runnable task = () -> scheduleAiDownload(isMirror, detectFace, artwork);
                boolean headIconModelReady = CreativeTemplateHelper.getInstance().isMnnReadyC();
                if (!headIconModelReady) {
                    CreativeDownloadDetectModelDialog.show(this, 3, task);
                } else {
                    task.run();
                }
            }
            // 普通artwork
            else {
                // Plain artworks open the picker directly; QR code artworks first wait for their
                // demo download.
                Runnable task = () -> finishArtworkLoad(isMirror, detectFace, artwork);
                if (artwork.isAiQrCodeArtwork()) {
                    QrCodeEditStarter.launchAfterDemoDownload(this, task);
                } else {
                    task.run();
                }
            }
        } else {
            // Kinds without an image input pass a second gate and then start a task with no input.
            // startTask builds a default task with null image data for them, while its image-only
            // branches return on null.
            if (!tryShowGuard(() -> resumeDownloadCheck(artwork))) {
                startTask(null);
            }
        }
    }

    // 内部：发送自定义二维码编辑任务
    private void submitQrCodeText(String content) {
        // Stops on empty content, no artwork or no QR code configuration. The task uses a no-style
        // item, the QR code's prompt and weight, input mode 0 and the style item's default prompt.
        // Its result goes to continueAiDreamDraft.
        if (TextUtils.isEmpty(content) || artwork == null) return;

        Artwork.Qrcode qrcode = artwork.getQrcode();
        if (qrcode == null) return;

        Prompt prompt = new Prompt("", qrcode.getPrompt());

        DreamStyleItem styleItem = DreamStyleItem.createNoStyleItem();

        // 构建消息对象
        QrCodeEditMessageType qrCodeEditMessageType = new QrCodeEditMessageType();
        qrCodeEditMessageType.content = content;
        qrCodeEditMessageType.weight = qrcode.getWeight();
        qrCodeEditMessageType.isUseStyleItemDefaultPrompt = true;
        qrCodeEditMessageType.prompt = qrcode.getPrompt();
        qrCodeEditMessageType.inputMode = 0;

        // 构建请求
        TaskData qrCodeTaskData = TaskBuilder.INSTANCE.buildQrCodeTask(prompt, 0, styleItem, true,
                -1L, qrCodeEditMessageType, artwork, 0, null);

        // 直接提交任务
        DreamTaskRunner submitTaskHelper = new DreamTaskRunner(this::continueAiDreamDraft, null);
        submitTaskHelper.submitTask(this, qrCodeTaskData);
    }

    // 内部：MV 资源就绪后重新打开作品
    private void resumeMv(Artwork targetArtwork, boolean isFromCreate) {
        openArtwork(targetArtwork, isFromCreate);
    }

    // 内部：创意模板模型就绪后重新打开作品
    private void resumeCreative(Artwork targetArtwork, boolean isFromCreate) {
        openArtwork(targetArtwork, isFromCreate);
    }

    // 内部：解析相册/选择结果并触发任务
    private void handleAlbumResult(Intent data) {
        // Without a current artwork, only the imageCropResultBean extra is considered, and only
        // the onCropResult hook sees it. Otherwise the extras are tried in a fixed order, and the
        // first non-empty one decides the input type.
        if (artwork == null) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("imageCropResultBean"))) {
                onCropResult(data.getStringExtra("imageCropResultBean"), data.getStringExtra("twinsPath"));
            }
            return;
        }

        Object imageCropResultBean = null;
        // The crop bean, posture item and demo item extras are parsed from JSON into their
        // classes.
        if (data != null && !TextUtils.isEmpty(data.getStringExtra("cropImageResultBean"))) {
            // cropImageResultBean
            imageCropResultBean = JSON.parseObject(data.getStringExtra("cropImageResultBean"), CropImageResultBean.class);
        } else if (data != null && !TextUtils.isEmpty(data.getStringExtra("postureStyleItem"))) {
            imageCropResultBean = JSON.parseObject(data.getStringExtra("postureStyleItem"), ControlModeItem.class);
        } else if (data != null && !TextUtils.isEmpty(data.getStringExtra("demoItem"))) {
            imageCropResultBean = JSON.parseObject(data.getStringExtra("demoItem"), DemoMediaItem.class);
        } else if (data != null && !TextUtils.isEmpty(data.getStringExtra("doodlePath"))) {
            String path = data.getStringExtra("doodlePath");
            // A doodle result carries a path and an aspect type, which defaults to 4.
            int aspectType = data.getIntExtra("aspectType", 4);
            imageCropResultBean = new SimpleCropParams(path, aspectType);
        } else if (data != null && !TextUtils.isEmpty(data.getStringExtra("qrcodeDemoStyleItem"))) {
            // 只有 QRCode Artwork 才处理二维码示例
            if (artwork.isAiQrCodeArtwork()) {
                QRCodeDemoItem demoItem = JSON.parseObject(data.getStringExtra("qrcodeDemoStyleItem"), QRCodeDemoItem.class);
                if (demoItem != null) {
                    submitQrCodeText(demoItem.getContent());
                }
                return;
            }
        } else if (data != null && !TextUtils.isEmpty(data.getStringExtra("imageCropResultBean"))) {
            // In this branch the raw JSON string itself becomes the input. This is why startTask
            // casts the input to String for art photography, interior design and AI hair.
            String cropImageResultBeanJson = data.getStringExtra("imageCropResultBean");
            String twinsPath = data.getStringExtra("twinsPath");
            String qrContent = data.getStringExtra("qrcodeInfo");
            // A subclass may consume the crop here. Otherwise AI Profile artworks start a profile
            // task with no previous project (-1), and QR code artworks submit the qrcodeInfo
            // content instead of the image.
            if (onCropResult(cropImageResultBeanJson, twinsPath)) {
                return;
            }
            if (artwork.isAiProfileArtwork()) {
                AiProfileStyle aiProfileStyle = AiProfileStyleViewModel.getInstance().findStyleById(artwork.getAiPhotographStyleId());
                createAiProfileTask(-1, cropImageResultBeanJson, twinsPath, aiProfileStyle);
                return;
            }

            // 处理二维码内容
            if (artwork.isAiQrCodeArtwork()) {
                submitQrCodeText(qrContent);
                return;
            }

            // 普通图片裁剪结果
            imageCropResultBean = cropImageResultBeanJson;

        } else if (data != null && !TextUtils.isEmpty(data.getStringExtra("mvImagePaths"))) {
            // Mv模板图片列表
            imageCropResultBean = JsonUtils.fromJson(data.getStringExtra("mvImagePaths"), MvTemplateData.class);
        }

        // Reached with null when no known extra was present or a parse gave null; in that case
        // nothing starts.
        if (imageCropResultBean == null) {
            return;
        }

        Object finalImageCropResultBean = imageCropResultBean;

        // 涂鸦模板且控制模式为 LINEART_OP
        if (artwork.isScribbleArtwork()) {
            // Scribble artworks whose category is LINEART_OP ask whether to edit or generate;
            // everything else starts the task now.
            String controlmode = ArtworkViewModel2.getInstance().findCategoryOfArtwork(artwork);
            if ("LINEART_OP".equals(controlmode)) {
                // 弹框询问用户是编辑还是直接生成
                showScribbleChoice(finalImageCropResultBean);
                return;
            }
        }
        startTask(finalImageCropResultBean);
    }


    // 内部：AI 发型资源就绪后重新打开作品
    private void resumeAiHair(Artwork targetArtwork, boolean isFromCreate) {
        // Continuation after the AI hair resources are ready.
        openArtwork(targetArtwork, isFromCreate);
    }

    // 内部：校验通过后重新打开作品
    private void resumeExpand(Artwork targetArtwork, boolean isFromCreate) {
        // Continuation of the VIP specification gate in dispatchArtwork.
        openArtwork(targetArtwork, isFromCreate);
    }

    private void resumeDownloadCheck(Artwork targetArtwork) {
        // Continuation of the second gate for artworks without image input; it reopens with
        // isFromCreate false.
        openArtwork(targetArtwork, false);
    }

    /**
     * Continuation of the hat model download; it keeps every flag of the first call.
     */
    private void retryBuildArtwork(Artwork targetArtwork, boolean isFromCreate, boolean needVip, boolean isMirror, boolean detectFace) {
        // 再次尝试构建 Artwork
        openArtworkInternal(targetArtwork, isFromCreate, needVip,isMirror, detectFace);
    }

    // 内部：模型下载完成后继续执行
    private void applyDetectResult(boolean isMirror, boolean detectFace, Artwork targetArtwork) {
        // Main-thread continuation of the head-icon path: the picker flow first, then search
        // history.
        launchGenerateFlow(isMirror,detectFace);
        ArtworkViewModel2.getInstance().addSearchHistory(targetArtwork.getTemplateId());
    }

    private void postApplyArtwork(boolean isMirror, boolean detectFace, Artwork targetArtwork) {
        // Core library loading may finish off the main thread, so the picker flow is posted to the
        // main thread.
        ThreadUtils.postToMainThread(() -> applyDetectResult(isMirror,detectFace,targetArtwork));
    }

    /**
     * Subclasses that return false make onActivityResult ignore every result, including temp file
     * cleanup and template reopening.
     */
    public boolean supportsResultHandling() {
        return true;
    }

    /**
     * Hook: return true to handle the confirmed twins yourself and skip the style lookup.
     */
    protected boolean onTwinsSelected(AiProfileTwins photo) {
        return false;
    }


    /**
     * Hook called with the built task after the style notice check and before submission.
     */
    protected void onTaskCreated(TaskData baseTaskData) {
    }

    /**
     * Hook: return true to consume a crop result. It is the only handler when no artwork is set.
     */
    protected boolean onCropResult(String cropImageResultBeanJson, String twinsPath) {
        return false;
    }

    /**
     * dispatchArtwork is passed as the first callback of requestPermissionSilently, and
     * hideProgress, which opens app settings, as the second.
     */
    protected void runAfterPrepare(Runnable task) {
        requestPermissionSilently(
                task,
                this::hideProgress
        );
    }

    /**
     * Returns true to block the flow when a ProvisionalNoticeManager check returns false. AI
     * Profile artworks check the AI Profile notice, ComfyUI artworks check the Comfy notice, and
     * every other artwork also checks the text-art notice, so a ComfyUI artwork outside AI Profile
     * must pass two checks. A null artwork is never blocked.
     */
    protected boolean isBlockedByFeature(Artwork artwork) {
        if (artwork == null) return false;
        if (artwork.isAiProfileArtwork()) {
            if (!ProvisionalNoticeManager.getInstance().canShowAiProfileNotice(this)) {
                return true;
            }
        }
        if (artwork.isComfyUI()) {
            if (!ProvisionalNoticeManager.getInstance().canShowComfyNotice(this)) {
                return true;
            }
        }
        if (!artwork.isAiProfileArtwork()) {
            if (!ProvisionalNoticeManager.getInstance().canShowTextArtNotice(this)) {
                return true;
            }
        }
        return false;
    }

    public void expandImage(
            String imagePath,
            int originWidth,
            int originHeight,
            int choosedAspect,
            RectF cropRect,
            Runnable onCancelListener
    ) {

        // Checks run in this order, and each one stops before any task is built: a missing file, a
        // shown login dialog, too few points for the expansion task type (which opens the shop), a
        // false canShowMode11, and a crop rectangle with a side of one third or less.
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) return;

        // 先检查登录，未登录时显示登录对话框。
        if (WxLoginHelper.getInstance().checkLoginOrDialog(this)) {
            return;
        }

        if (!BillingManager.Companion.hasEnoughPoints(BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.AI_EXPAND_COMFY_UI))) {
            // 如果点数不够，立即显示支付页面
            new ShopLauncher(this).startForResult();
            return;
        }

        if (!ProvisionalNoticeManager.getInstance().canShowMode11(this)) return;

        // 检查裁剪框是否过小（宽或高<1/3）
        if (!isRectBigEnough(cropRect)) {
            ToastUtils.showResToast(R.string.expand_rect_out_of_range);
            return;
        }

        // 直接创建单个 AiExpandTaskData（支持裁剪）
        AiExpandTaskData taskData = TaskBuilder.INSTANCE.buildExpandTaskWithRect(
                imagePath,
                originWidth,
                originHeight,
                choosedAspect,
                cropRect
        );
        
        // 创建任务控制器
        AiExpandTaskController taskController = new AiExpandTaskController(new ResultCallback<BaseProject>() {

            // Collects results for this one request. Non-expansion results are ignored, and the
            // screen opens only when the count reaches exactly two, so a third result would not
            // open it again.
            private final List<BaseProject> collected = new ArrayList<>();

            @Override
            public void accept(BaseProject baseProject) {
                if (!(baseProject instanceof AiExpandProject)) {
                    return;
                }
                collected.add(baseProject);
                // 现在有两个任务，所以需要等待两个结果
                if (collected.size() == 2) {
                    // Same pending rule as the other callbacks: read and reset pending, then park
                    // the list when inactive or open it with the ad flag.
                    boolean isPending = isPending();
                    setPending(false);
                    if (!isActivityActive()) {
                        setExpandProjects(collected);
                        return;
                    }
                    openExpandProjects(collected, isPending);
                }
            }
        });

        // 提交任务并等待结果
        taskController.submitThen(taskData, onCancelListener);
    }

    /**
     * Returns the gate's answer. True means VipSpecificationsGate has taken over and the caller
     * must stop; false lets the caller continue. The given runnable, which callers use to reopen
     * the artwork, is handed to the gate. Loading feedback goes through handleConfirm and the
     * gate's tasks through runOrCancel.
     */
    protected boolean tryShowGuard(Runnable onCancelListener) {
        if (!VipSpecificationsGate.gateSpecifications(
                    this,
                    isConfirmed -> handleConfirm(isConfirmed),
                    runnable -> runOrCancel(runnable),
                    onCancelListener
                )) {
            return false;
        }
        return true;
    }

    // 统一入口：是否检查会员权限。
    public void openArtworkWithFlags(Artwork artwork, boolean isFromCreate, boolean validateVip) {
        // Callers get the camera option shown and direct camera entry off.
        openArtworkInternal(artwork, isFromCreate, validateVip, true, false);
    }

    // 统一入口。
    public void openArtwork(Artwork artwork, boolean isFromCreate) {
        // Default entry, with VIP validation on.
        openArtworkWithFlags(artwork, isFromCreate, true);
    }

    // 根据是否检查会员权限,决定是否去选择照片
    public void openArtworkInternal(Artwork artwork, boolean isFromCreate, boolean validateVip, boolean isMirror, boolean detectFace) {


        // 先检查登录，未登录时显示登录对话框。
        if (WxLoginHelper.getInstance().checkLoginOrDialog(this)) {
            return;
        }

        // The order is login, feature notices and first-time guides, all of which accept a null
        // artwork, and then the null check. Only after that are the fields set, VIP checked and
        // the permission step run.
        if (isBlockedByFeature(artwork)) {
            return;
        }

        // 首次打开特定作品时先展示引导弹窗
        if (handleSpecialArtwork(artwork)) {
            return;
        }

        if (artwork == null) return;

        // The fields are set before checkVipNeeded because needsPhotoMode, which it calls, reads
        // them.
        this.artwork = artwork;
        this.isFromCreate = isFromCreate;
        if (checkVipNeeded(artwork, validateVip)) return;
        // dispatchArtwork receives the arguments captured here, not the fields.
        runAfterPrepare(() -> {
            dispatchArtwork(artwork, isFromCreate, validateVip,isMirror, detectFace);
        });
    }

    /**
     * 初始化上下文： 注入目标 Artwork
     */
    public void setArtwork(Artwork artwork) {
        // Sets the artwork without any of openArtworkInternal's checks.
        this.artwork = artwork;
    }

    /**
     * 初始化上下文： 注入 BaseProject 数据
     *
     * @param baseProject
     */
    public void setDraftProject(BaseProject baseProject) {
        // Also used internally to park a draft, which onResume then launches and clears.
        this.draftProject = baseProject;
    }

    /**
     * 初始化上下文： 注入多个 BaseProject 数据（用于AI扩图返回的两个结果）
     *
     * @param expandProjects
     */
    public void setExpandProjects(List<BaseProject> expandProjects) {
        // onResume launches these by id and then clears them.
        this.expandProjects = expandProjects;
    }

    /**
     * 初始化上下文： 注入 StyleAlbum 数据
     *
     * @param styleAlbum
     */
    public void setStyleAlbum(AiProfileProject.StyleAlbum styleAlbum) {
        this.styleAlbum = styleAlbum;
    }

    /**
     * 初始化上下文： 注入 是否正在等待回调
     */
    public void setPending(boolean pending) {
        // A true value makes the next draft or expansion callback launch without an ad; each of
        // those callbacks resets it to false.
        this.pending = pending;
    }

    /**
     * Does nothing until onResume has created the view.
     */
    protected void setPhotoViewLoading(boolean loading) {
        if (photoView == null) return;
        photoView.setPanelVisible(loading);
    }

    protected void showArtPhotoGuideWith(Artwork artwork, int tipType) {
        // Unlike showArtPhotoGuide, this passes the artwork to the dialog; confirm reopens it.
        ArtPhotographyGuideDialog.createWithArtwork(this, tipType, artwork, new ArtPhotographyGuideDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                openArtworkDirect(artwork);
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Created lazily on the first onResume.
     */
    private AiProfileTwinsView photoView;

    public boolean isPending() {
        return pending;
    }

    // 显示拍照引导
    protected void showPhotoGuide(Artwork artwork) {
        // Art photography guide with tip type 3.
        showArtPhotoGuideWith(artwork, 3);
    }


    // 创建任务
    protected void createAiProfileTask(long _lastChoosedProjectId, String uploadImg, String twinsPath, AiProfileStyle aiProfileStyle) {
        // No completion task is passed, so continueStyleAlbum runs nothing extra after launching.
        startAiProfileTask(_lastChoosedProjectId, uploadImg, twinsPath, aiProfileStyle, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean canHandleResult = supportsResultHandling();
        if (!canHandleResult) {
            return;
        }

        // 拍照取消时删除临时文件
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 60006) {
            if (!TextUtils.isEmpty(tempFilePath)) {
                // The path is copied before the field is set to null, because the background
                // deletion runs later.
                String tempCameraPathCopy = tempFilePath;
                ThreadUtils.runOnBackground(() -> deleteTempFile(tempCameraPathCopy));
                tempFilePath = null;
            }
        }

        // Only successful results go any further.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {

            // 选图结果
            case 1001:
            // Both request codes carry picker results.
            case 4001:
                handleAlbumResult(data);
                break;
            case 60006:
                // A successful capture is media-scanned before the crop screen opens.
                if (!TextUtils.isEmpty(tempFilePath)) {
                    CameraCaptureHelper.scanMediaFile(this, tempFilePath, () -> {
                        runIfAlive();
                    });
                }
                break;
            case 5001:
                // Agreement result: when accepted, the current artwork is reopened with VIP
                // validation off. With no artwork set, the reopen stops at its null check.
                if (data != null) {
                    boolean isPass = data.getBooleanExtra("agreement", false);
                    if (isPass) {
                        openArtworkWithFlags(artwork, isFromCreate, false);
                    }
                }
                break;
            default:
                break;
        }
        // Independent of the switch, any successful result with a templateId extra reopens that
        // artwork from create without VIP validation. One result can therefore both start a task
        // and open another artwork.
        if (data != null) {
            String artworkId = data.getStringExtra("templateId");
            if (!TextUtils.isEmpty(artworkId)) {
                Artwork artwork = ArtworkViewModel2.getInstance().findArtworkByTemplateId(artworkId);
                if (artwork != null) {
                    openArtworkWithFlags(artwork, true, false);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the twins selection if the view was created.
        if (photoView != null) photoView.clearSelection();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 优先处理草稿项目
        if (draftProject != null) {
            // Parked results are replayed in priority order: draft, then expansion results, then
            // album, with at most one launched per resume. The ad flag here depends only on VIP or
            // ad-free status, not on pending.
            if (draftProject instanceof AiDreamDraft) {
                new AiDreamLaunchHelper(this)
                        .setDraft((AiDreamDraft) draftProject)
                        .setShowAd(!VipViewModel.getInstance().isVipUser())
                        .start();
                clearPendingState();
            } else if (draftProject instanceof MvDraft) {
                new AiDreamLaunchHelper(this)
                        .setMvDraft((MvDraft) draftProject)
                        .setShowAd(!VipViewModel.getInstance().isVipUser())
                        .start();
                clearPendingState();
            }
        } else if (expandProjects != null && !expandProjects.isEmpty()) {
            // 处理AI扩图项目（两个结果）
            long[] projectIds = new long[expandProjects.size()];
            // i advances for every element, so a non-expansion entry leaves 0 in its slot.
            int i = 0;
            for (BaseProject project : expandProjects) {
                if (project instanceof AiExpandProject) {
                    AiExpandProject expandProject = (AiExpandProject) project;
                    projectIds[i] = expandProject.getId();
                }
                i++;
            }
            new AiDreamLaunchHelper(this)
                    .setIds(projectIds)
                    .setShowAd(!VipViewModel.getInstance().isVipUser())
                    .start();
            clearPendingState();
        } else if (styleAlbum != null) {
            new AiDreamLaunchHelper(this)
                    .setStyleAlbum(styleAlbum)
                    .setShowAd(!BillingCatalog.isAdFree())
                    .start();
            clearPendingState();
        }

        if (photoView == null) {
            // The twins view is created once, after the replay.
            initPhotoView();
        }
    }

    // 内部：启动 AI Profile 任务并绑定回调
    protected void startAiProfileTask(long _lastChoosedProjectId, String uploadImg, String twinsPath, AiProfileStyle aiProfileStyle, Runnable task) {
        // A null style stops it. The task gets a one-style list and the given project id: -1 from
        // the album path, or the matched project's id from the twins path. Its album result goes
        // to continueStyleAlbum with task as the completion.
        if (aiProfileStyle == null) return;
        List<AiProfileStyle> aiProfileStyles = new ArrayList<>();
        aiProfileStyles.add(aiProfileStyle);
        TaskAiProfileData taskAiProfileData = new TaskAiProfileData(uploadImg, twinsPath, aiProfileStyles, _lastChoosedProjectId);
        AiProfileTaskHandler helper = new AiProfileTaskHandler(this, (styleAlbum) -> continueStyleAlbum(task, styleAlbum), null);
        helper.startTask(taskAiProfileData);
    }

    // 执行任务
    public void startTask(Object finalImageCropResultBean) {

        // The artwork is captured so the draft callback keeps it even if the field is cleared
        // before the task returns.
        Artwork currentArtwork = this.artwork;
        if (currentArtwork == null) return;

        DreamTaskRunner submitTaskHelper = new DreamTaskRunner(project -> onDraftSelected(currentArtwork, project));
        TaskData taskData;
        // Each image-based kind returns when its input is unusable. Scribble passes selectedPath
        // along with the input.
        if (artwork.isScribbleArtwork()) {
            if (finalImageCropResultBean == null) return;
            taskData = TaskBuilder.INSTANCE.buildLineartOpTask(this, this.artwork, finalImageCropResultBean, selectedPath, null, -1L);
        } else if (artwork.isArtPhotographyArtwork()) {
            if (finalImageCropResultBean == null) return;
            // Art photography and interior design expect the raw JSON string from
            // handleAlbumResult and cast the input to it.
            String imageCropResultBean = (String) finalImageCropResultBean;
            // Hat detection builds a plain artwork image task; otherwise a masked image task is
            // built with argument 6.
            if (artwork.needHatDetect()) {
                taskData = TaskBuilder.INSTANCE.buildArtworkImageTask(this, this.artwork, imageCropResultBean);
            } else {
                taskData = TaskBuilder.INSTANCE.buildMaskedImageTask(this, this.artwork, imageCropResultBean, null, 6);
            }
        } else if (artwork.isInteriorDesignArtwork()) {
            if (finalImageCropResultBean == null) return;
            String imageCropResultBean = (String) finalImageCropResultBean;
            taskData = TaskBuilder.INSTANCE.buildArtworkImageTask(this, this.artwork, imageCropResultBean);
        } else if (artwork.isAiHairArtwork()) {
            // AI hair returns quietly for any input that is not a String.
            if (!(finalImageCropResultBean instanceof String)) return;
            String imageCropResultBean = (String) finalImageCropResultBean;
            taskData = TaskBuilder.INSTANCE.buildAiHairTask(artwork.aiHairParams, imageCropResultBean);
        } else {
            // 正常流程 - 处理不同类型的 finalImageCropResultBean
            Object imageData = finalImageCropResultBean;
            // Other kinds unwrap the image path from a crop bean, a doodle result or a demo item.
            // Any other input, including null or a JSON string, is passed on as it is.
            if (finalImageCropResultBean instanceof CropImageResultBean) {
                // 裁剪相关
                imageData = ((CropImageResultBean) finalImageCropResultBean).getCropImagePath();
            } else if (finalImageCropResultBean instanceof SimpleCropParams) {
                // 从涂鸦界面裁剪完成返回
                imageData = ((SimpleCropParams) finalImageCropResultBean).imageCropPath;
            } else if (finalImageCropResultBean instanceof DemoMediaItem) {
                // 从Demo目录页来
                imageData = ((DemoMediaItem) finalImageCropResultBean).getTaskImagePath();
            }
            taskData = TaskBuilder.INSTANCE.buildArtworkTask(this, this.artwork, imageData);
        }

        // A style notice shown here ends the flow before the hook and the submission.
        if (ProvisionalNoticeManager.getInstance().canShowStyleNotice(
                this,
                taskData
        )) {
            return;
        }

        onTaskCreated(taskData);
        // 如果是 MV 任务,走另外一套链路
        if (artwork.isMvTemplate()) {
            // MV templates submit through attachMvTask; all others submit as a single task.
            attachMvTask(submitTaskHelper, finalImageCropResultBean, taskData);
        } else {
            submitTaskHelper.submitTask(this, taskData);
        }
    }

    public void startMvTask(MvTemplateData mvTemplateData, ResultCallback<Set<String>> mvImageChooseCallback) {
        // Acts only for MV template artworks. The template data is deep-copied through a JSON
        // round trip, so task building works on a separate instance, and a null copy stops it.
        // Results go to continueWithProject, and the image callback is passed to the runner.
        if (artwork != null && artwork.isMvTemplate()) {
            DreamTaskRunner submitTaskHelper = new DreamTaskRunner(this::continueWithProject);

            // 深复制
            MvTemplateData localMvTemplateData = JsonUtils.fromJson(JsonUtils.toJson(mvTemplateData), MvTemplateData.class);
            if (localMvTemplateData == null) return;
            List<TaskData> taskList = TaskBuilder.INSTANCE.buildMvTemplateTasks(this, artwork, localMvTemplateData, -1L);
            submitTaskHelper.submitMvTasksWithCallback(taskList, localMvTemplateData, mvImageChooseCallback);
        }
    }

    /**
     * Container that receives the full-size twins view.
     */
    public abstract ViewGroup getContentContainer();

    /**
     * Decides whether result callbacks launch their result at once or park it for onResume.
     */
    public abstract boolean isActivityActive();
}
