/*
 * Drives the text-to-image edit tab. It reads the entry parameters, fills the prompt box, style
 * picker, canvas-ratio list and control-image type list, then turns their combined state into a
 * TaskData for generation. Most state lives in shared view models: dreamVm holds style and
 * artwork, settingsVm holds canvas, upload type and similarity, controlModeVm holds the control
 * image, and epViewModel and aiEditViewModel come from the base class. Startup is ordered:
 * onCreate makes promptReadyLatch, onCreateView starts a background wait on it, the style view's
 * load callback picks the default style and opens the latch, and only then is the initial prompt
 * applied on the main thread. Results from picker, crop, doodle and pose screens return through
 * onGenerateResult and are routed by request code.
 */
package com.dranonix.art.generator.fragment.edit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.PopupWindow;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.activity.DoodleActivity;
import com.dranonix.art.generator.activity.PoseCollectionActivity;
import com.dranonix.art.generator.activity.enterActivityHelper.DreamEditEnterParam;
import com.dranonix.art.generator.activity.enterActivityHelper.ImageCropLaunchBuilder;
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder;
import com.dranonix.art.generator.activity.poseEditor.PoseEditActivity;
import com.dranonix.art.generator.activity.poseEditor.PoseHomeActivity;
import com.dranonix.art.generator.activity.vip.VipLauncher;
import com.dranonix.art.generator.adapter.DreamUploadImageAdapter2;
import com.dranonix.art.generator.adapter.RatioGridAdapter;
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleAdapter3;
import com.dranonix.art.generator.adapter.layoutmanager.CenterLayoutManager;
import com.dranonix.art.generator.bean.CropImageResultBean;
import com.dranonix.art.generator.bean.RandomPrompt;
import com.dranonix.art.generator.bean.aidream.AIEditTabType;
import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.bean.artwork.ArtworkTopic;
import com.dranonix.art.generator.bean.config.ControlModeItem;
import com.dranonix.art.generator.bean.config.DemoMediaItem;
import com.dranonix.art.generator.bean.config.dream.DreamCanvasItem;
import com.dranonix.art.generator.bean.config.dream.DreamStyleExtraInfo;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.bean.config.dream.DreamUploadImageItem;
import com.dranonix.art.generator.bean.incantation.IncantationChangeItem;
import com.dranonix.art.generator.bean.incantation.IncantationWeightItem;
import com.dranonix.art.generator.bean.media.MediaDemo;
import com.dranonix.art.generator.billing.manager.BillingConfigManager;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.ControlModeTipDialog;
import com.dranonix.art.generator.dialog.DetailEnhanceDialog;
import com.dranonix.art.generator.dialog.FaceIntelEnhanceDialog;
import com.dranonix.art.generator.dialog.ImageToImageSimilarityDialog;
import com.dranonix.art.generator.dialog.ImageToImageUploadTipDialog;
import com.dranonix.art.generator.dialog.InfoDialog;
import com.dranonix.art.generator.dialog.SoftInputDialog;
import com.dranonix.art.generator.dialog.TextartUploadImageTipDialog;
import com.dranonix.art.generator.dialog.Txt2ImgModeSelectDialog;
import com.dranonix.art.generator.dialog.UploadTipDialog;
import com.dranonix.art.generator.helper.DemoMediaHelper;
import com.dranonix.art.generator.helper.IncantationPromptHelper;
import com.dranonix.art.generator.helper.RandomPromptHelper;
import com.dranonix.art.generator.helper.RandomPromptHelper2;
import com.dranonix.art.generator.helper.ShopLauncher;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.manager.DetailEnhanceManager;
import com.dranonix.art.generator.manager.DreamUploadImageRegistry;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.repository.taskData.Prompt;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.utils.AnimationUtils2;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.TextViewUtil;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.view.ScrollableTextView;
import com.dranonix.art.generator.view.dreamStyle.DreamStyleBubbleView;
import com.dranonix.art.generator.vm.ActivityResultData;
import com.dranonix.art.generator.vm.AiEditViewModel;
import com.dranonix.art.generator.vm.AppConfigManager;
import com.dranonix.art.generator.vm.ArtworkViewModel2;
import com.dranonix.art.generator.vm.DreamEditViewModel;
import com.dranonix.art.generator.vm.DreamStyleViewModel;
import com.dranonix.art.generator.vm.ReferenceModeViewModel;
import com.dranonix.art.generator.vm.PromptData;
import com.dranonix.art.generator.vm.DreamStyleViewModel4;
import com.dranonix.art.generator.vm.controlmode.ControlModeIntent;
import com.dranonix.art.generator.vm.controlmode.ControlModeUploadViewModel;
import com.dranonix.art.generator.vm.controlmode.EditorImageData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.ads3.AdConfigManager;
import analytics.EventTracker;
import callback.ResultCallback;
import app.files.AppContext;
import app.files.ScreenUtils;
import app.attrs.DebugFlags;
import app.ui.binding.FragmentDreamEditBinding;
import app.ui.binding.TurboCreateBinding;
import app.task5.FeatureType;
import app.keyboard.KeyboardUtil;
import kotlin.Unit;
import listener.SimpleTextWatcher;
import com.lxj.xpopup.XPopup;
import app.task2.TaskBuilder;
import app.generator.task.TaskErrorCode;
import app.billing2.BillingCatalog;

import org.libpag.PAGFile;

/**
 * One fragment per text-to-image page, created through newInstance so the entry parameter travels
 * in the arguments bundle that readEnterParam reads back.
 */
public class DreamEditFragment extends BaseGenerateFragment {
    private ControlModeTipDialog controlModeTipDialog;
    private DreamStyleBubbleView stylePopup;
    private PopupWindow assistantPopup;
    private FragmentDreamEditBinding binding;
    /**
     * Last random prompt applied to the box. buildPrompt and isPromptUnchanged compare the box
     * text against its localized text, and buildTaskData uses it to pick a seed when the English
     * text still matches.
     */
    private RandomPrompt randomPrompt;
    /**
     * Time of the last create click that passed the 300 ms debounce in runAfterAdCheck.
     */
    private long lastClickTime2;
    private DreamEditEnterParam enterParam;
    private RatioGridAdapter canvasAdapter;
    private DreamUploadImageAdapter2 uploadAdapter;
    private ImageToImageSimilarityDialog similarityDialog;
    private ImageToImageUploadTipDialog uploadTipDialog;
    private DreamStyleViewModel dreamVm;
    private DreamEditViewModel settingsVm;
    private ReferenceModeViewModel imageToImageVm;
    private ControlModeUploadViewModel controlModeVm;
    /**
     * Set by markNeedsReload when the prompt is edited on the current tab, and cleared again
     * whenever onPromptUpdated writes new text into the box.
     */
    private boolean needsReload;
    /**
     * Count of one, made in onCreate. markStyleLoaded counts it down once the default style is
     * set, awaitAndApplyPrompt blocks on it off the main thread, and onResume reads a zero count
     * as the style being ready.
     */
    private CountDownLatch promptReadyLatch;
    /**
     * Becomes true after the first random-prompt request. updateDetailEnhanceDefaults passes its
     * negation as the first-request flag, and autoSetPrompt skips its own request once it is set.
     */
    private boolean promptRequested = false;
    /**
     * Reset in readEnterParam and set by autoSetPrompt only after its tab checks pass. onResume
     * retries autoSetPrompt while this is false, so a run skipped because the tab was hidden
     * happens later.
     */
    private boolean promptLoaded = false;
    /**
     * Reused two-slot buffer for getLocationOnScreen. Slot 1 holds the root view's top edge on
     * screen, which showStylePopupAt uses to clamp anchors.
     */
    private final int[] viewLocation = new int[2];
    /**
     * Armed by startAutoTagging and consumed by loadMoreIfAtEnd, so the new-control-mode guide is
     * posted once per arming.
     */
    private boolean pendingLoadMore = false;
    /**
     * Whether the last ACTION_DOWN landed inside the upload list. Move and up events repeat this
     * value until the next down event.
     */
    private boolean touchOnList = false;
    /**
     * Set in onPause and cleared at the end of onResume, so resumeEvent fires only when the page
     * comes back from a pause, not on the first resume.
     */
    private boolean wasPaused = false;
    /**
     * Single listener shared by every clickable view bound in bindPromptListeners. handleClick
     * tells the views apart by identity.
     */
    private final View.OnClickListener clickListener3 = view -> handleClick(view);

    /**
     * Stores the parameter under the key readEnterParam reads. A null parameter is allowed:
     * readEnterParam then uses entry type 0 with no prompt or banner function.
     */
    public static DreamEditFragment newInstance(DreamEditEnterParam enterParam) {
        Bundle args = new Bundle();
        args.putParcelable("dreamEditParam", enterParam);
        DreamEditFragment fragment = new DreamEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Walks the upload items until the first one with isNew set and returns its position. A null
     * list gives 0, and a list with no new item gives its size (three old items give 3). Callers
     * must have built uploadAdapter first.
     */
    private int findFirstNewIndex() {
        List<DreamUploadImageItem> items = uploadAdapter.getItems();
        int index = 0;
        if (items == null) return 0;
        for (; index < items.size() && !items.get(index).isNew; index++) {}
        return index;
    }

    /**
     * Smoothly scrolls the horizontal upload list to the first new type. Nothing happens without
     * an adapter or a view, or when the layout manager is not a LinearLayoutManager. A fresh
     * RecyclerView.State is built because smoothScrollToPosition takes one.
     */
    private void scrollToNewUpload() {
        if (uploadAdapter == null || binding == null) return;
        RecyclerView.LayoutManager layoutManager = binding.rvUploadImage.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            layoutManager.smoothScrollToPosition(binding.rvUploadImage, new RecyclerView.State(), findFirstNewIndex());
        }
    }

    /**
     * Uses the screen height as the target y. NestedScrollView clamps smooth scrolls to its scroll
     * range, so this reaches the end of any content less than a screen taller than the viewport.
     */
    private void scrollToBottom() {
        if (binding == null) return;
        binding.scrollView.smoothScrollTo(0, DensityUtils.getScreenHeight());
    }

    /**
     * Collects the item views of new upload types that are laid out right now. findViewByPosition
     * returns null for positions off screen, so only visible new items are returned. The list
     * feeds the guide event in loadMoreIfAtEnd.
     */
    private List<View> findNewUploadViews() {
        List<View> result = new ArrayList<>();
        if (binding == null) return result;
        RecyclerView.LayoutManager layoutManager = binding.rvUploadImage.getLayoutManager();
        List<DreamUploadImageItem> items = uploadAdapter.getItems();
        if (items == null) return result;

        if (layoutManager instanceof LinearLayoutManager) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isNew) {
                    View view = layoutManager.findViewByPosition(i);
                    if (view != null) result.add(view);
                }
            }
        }
        return result;
    }

    /**
     * Reads the entry parameter, resets promptLoaded and starts the prompt wait. While
     * GenerateManager is not stopped, entry type 1 copies the globally current artwork into
     * dreamVm, and the lineart banner switches taskMode to 1, which later makes random prompts
     * request lineart text. The prompt itself is applied later by awaitAndApplyPrompt.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void readEnterParam() {
        enterParam = getArguments().getParcelable("dreamEditParam");
        int enterType = 0;
        promptLoaded = false;
        String bannerFunc = null;
        String enterPrompt = null;
        if (enterParam != null) {
            enterType = enterParam.getEnterType();
            bannerFunc = enterParam.getArtworkTopicFunc();
            enterPrompt = enterParam.getDefaultPrompt();
        }
        BillingProCardManager.INSTANCE.fetchUserIdAndSave();
        if (!GenerateManager.getInstance().isStopped()) {
            if (enterType == 1) {
                dreamVm.artwork.setValue(AppConfigManager.getInstance().currentArtwork.getValue());
            }
            if (!TextUtils.isEmpty(bannerFunc) && bannerFunc.equals(ArtworkTopic.BANNER_FUNC_GENERATE_LINEART)) {
                dreamVm.taskMode.setValue(1);
            }
        }
        // Lambdas capture only effectively final locals, and the three originals are reassigned
        // above, so final copies are made for the background task.
        int finalEnterType = enterType;
        String finalEnterPrompt = enterPrompt;
        String finalBannerFunc = bannerFunc;
        // Runs off the main thread because awaitAndApplyPrompt blocks on promptReadyLatch until
        // the style view reports it has loaded.
        ThreadUtils.runOnBackground(() -> awaitAndApplyPrompt(finalEnterType, finalEnterPrompt, finalBannerFunc));
    }

    private void initPullToRefresh() {
        // The style chooser calls markStyleLoaded when it is ready, and that callback is what
        // opens promptReadyLatch. The whole prompt start-up therefore waits on this view.
        binding.vDreamStyleChoose.initialize(0, this, this::markStyleLoaded);
    }

    /**
     * Common path for every upload event. The aspect passed on is the canvas adapter's selected
     * ratio, or 0 before that adapter exists. The first time, an UploadTipDialog is shown and its
     * callback marks the guide as seen before opening the picker. Later calls open the picker
     * directly. The longPress argument ends up as setNeedCrop in launchMediaPicker.
     */
    private void fetchSamplesWithInfoDialog(List<MediaDemo> demoList, int requestCode, boolean longPress, int customType) {
        int index = canvasAdapter != null ? canvasAdapter.getSelectedRatio() : 0;
        String title = getTitleForMode(customType);
        int finalIndex = index;
        Runnable action = () -> launchMediaPicker(customType, demoList, finalIndex, requestCode, longPress, title);
        if (!UserPreferenceHelper.isUploadImageGuideShown()) {
            UploadTipDialog dialog = new UploadTipDialog(getActivity());
            dialog.setCallback(() -> runWhenReady(action));
            dialog.show();
        } else {
            action.run();
        }
    }

    /**
     * Marks the guide as shown before running the action, so the next upload request skips the
     * dialog even if the picker is closed without a choice.
     */
    private static void runWhenReady(Runnable action) {
        UserPreferenceHelper.setUploadImageGuideShown(true);
        action.run();
    }

    /**
     * Lineart upload: demo type 1, no crop step, and customType 1, which gives the lineart title.
     * The Boolean from the event LiveData is not consulted, here or in the sibling methods below.
     */
    private void fetchLineartDemos(Boolean state) {
        fetchSamplesWithInfoDialog(DemoMediaHelper.getLineartDemos(), 1, false, 1);
    }

    /**
     * Image-to-image upload, reached from the similarity and upload-tip dialogs and from the
     * replace-image event. customType 2 has no entry in getTitleForMode, so the picker gets a null
     * title, and cropping is requested.
     */
    private void fetchImageToImageDemos() {
        fetchSamplesWithInfoDialog(DemoMediaHelper.getShotDemos(), 0, true, 2);
    }

    /**
     * Sketch upload with demo type 0, no crop step and the sketch title from customType 3.
     */
    private void fetchSketchDemos(Boolean state) {
        fetchSamplesWithInfoDialog(DemoMediaHelper.getMode7Demos(), 0, false, 3);
    }

    /**
     * Pose upload with demo type 0, no crop step and the posture title from customType 4.
     */
    private void fetchPoseDemos(Boolean state) {
        fetchSamplesWithInfoDialog(DemoMediaHelper.getMode14Demos(), 0, false, 4);
    }

    /**
     * Depth upload. customType 5 has no title, so the picker title is null.
     */
    private void fetchDepthDemos(Boolean state) {
        fetchSamplesWithInfoDialog(DemoMediaHelper.getMode8Demos(), 0, false, 5);
    }

    private void fetchCannyDemos(Boolean state) {
        fetchSamplesWithInfoDialog(DemoMediaHelper.getMode10Demos(), 0, false, 6);
    }

    private void fetchCharacterDemos(Boolean state) {
        fetchSamplesWithInfoDialog(DemoMediaHelper.getDemosForType(7), 0, false, 7);
    }

    /**
     * Face upload. customType 8 is the only value for which getFuncCode returns 1 and getFaceTip
     * returns a bottom tip. It uses demo type 12 and asks for cropping.
     */
    private void fetchFaceDemos(Boolean state) {
        fetchSamplesWithInfoDialog(DemoMediaHelper.getDemosForType(8), 12, true, 8);
    }

    /**
     * Shot upload reuses the same demo list as image-to-image, but with customType 9, which has no
     * title.
     */
    private void fetchShotDemos(Boolean state) {
        fetchSamplesWithInfoDialog(DemoMediaHelper.getShotDemos(), 0, true, 9);
    }

    /**
     * Reopens the cropper on the crop result controlModeVm kept, with its current aspect type.
     * Nothing opens before any image has been cropped, because the result is then null.
     */
    private void reopenCropForDepth(Boolean state) {
        CropImageResultBean bean = controlModeVm.getCropResult();
        if (bean != null) {
            new ImageCropLaunchBuilder(getActivity())
                    .setCropResult(bean)
                    .setFromType(0)
                    .setAspectType(controlModeVm.getAspectType())
                    .launch();
        }
    }

    /**
     * Same steps as reopenCropForDepth, bound to the canny crop event.
     */
    private void reopenCropForCanny(Boolean state) {
        CropImageResultBean bean = controlModeVm.getCropResult();
        if (bean != null) {
            new ImageCropLaunchBuilder(getActivity())
                    .setCropResult(bean)
                    .setFromType(0)
                    .setAspectType(controlModeVm.getAspectType())
                    .launch();
        }
    }

    /**
     * Same steps as reopenCropForDepth, bound to the character crop event.
     */
    private void reopenCropForCharacter(Boolean state) {
        CropImageResultBean bean = controlModeVm.getCropResult();
        if (bean != null) {
            new ImageCropLaunchBuilder(getActivity())
                    .setCropResult(bean)
                    .setFromType(0)
                    .setAspectType(controlModeVm.getAspectType())
                    .launch();
        }
    }

    /**
     * Same steps as reopenCropForDepth, bound to the shot crop event.
     */
    private void reopenCropForShot(Boolean state) {
        CropImageResultBean bean = controlModeVm.getCropResult();
        if (bean != null) {
            new ImageCropLaunchBuilder(getActivity())
                    .setCropResult(bean)
                    .setFromType(0)
                    .setAspectType(controlModeVm.getAspectType())
                    .launch();
        }
    }

    /**
     * Opens the doodle editor on the current control image, with a final argument of 1 where
     * onReferenceDoodleRequested passes 0. Mode type 1 is a preset item, whose reference image is
     * downloaded only if missing. Mode 3 is the user's own sketch, opened straight away. Mode 4 is
     * a demo item. Any other mode type opens nothing.
     */
    private void onControlModeDoodleRequested(Boolean state) {
        int mode = controlModeVm.getModeType();
        switch (mode) {
            case 1: {
                ControlModeItem item = controlModeVm.getControlModeItem();
                String url = item.getImageReferenceUrl();
                String localPath = item.getImageReferenceLocalPath();
                // Non-lineart preset items pass 0 and lineart demos pass 2 to the doodle screen,
                // in the argument that case 3 fills with the aspect type.
                int strategy = item.isNotLineartDemo() ? 0 : 2;
                // The download callback goes through an Async helper, which posts to the main
                // thread before starting an activity, whatever thread the download reports on.
                DownloadHelper.getInstance().downloadIfMissing(url, localPath, path -> {
                    openDoodleWithPathAndModeAsync(localPath, strategy, path);
                });
                break;
            }
            case 3: {
                DoodleActivity.startWithImage(getActivity(), controlModeVm.getSketchPath(), controlModeVm.getAspectType(), 1);
                break;
            }
            case 4: {
                DemoMediaItem demo = controlModeVm.getDemoItem();
                // Without a demo item there is nothing to download, so the request is dropped.
                if (demo == null) return;
                String url = demo.getImageReferenceUrl();
                String localPath = demo.getImageReferenceLocalPath();
                DownloadHelper.getInstance().downloadIfMissing(url, localPath, path -> {
                    openDoodleWithPathAsync(localPath, path);
                });
                break;
            }
        }
    }

    /**
     * Same three branches as onControlModeDoodleRequested, but each opens the doodle screen with 0
     * as the final argument, and preset items always pass 0 in place of the strategy value.
     */
    private void onReferenceDoodleRequested(Boolean state) {
        int mode = controlModeVm.getModeType();
        switch (mode) {
            case 1: {
                ControlModeItem item = controlModeVm.getControlModeItem();
                String url = item.getImageReferenceUrl();
                String localPath = item.getImageReferenceLocalPath();
                DownloadHelper.getInstance().downloadIfMissing(url, localPath, path -> {
                    openControlDoodleAsync(localPath, path);
                });
                break;
            }
            case 3: {
                DoodleActivity.startWithImage(getActivity(), controlModeVm.getSketchPath(), controlModeVm.getAspectType(), 0);
                break;
            }
            case 4: {
                DemoMediaItem demo = controlModeVm.getDemoItem();
                if (demo == null) return;
                String url = demo.getImageReferenceUrl();
                String localPath = demo.getImageReferenceLocalPath();
                DownloadHelper.getInstance().downloadIfMissing(url, localPath, path -> {
                    openDemoDoodleAsync(localPath, path);
                });
                break;
            }
        }
    }

    /**
     * Mode type 1 opens the pose editor on the preset's config name. Mode 3 opens the collection
     * screen when the pose came from a collection, otherwise the editor on that pose id. Other
     * modes open nothing. Results come back as request codes 20000 to 20002.
     */
    private void openPoseEditor(Boolean state) {
        int aspect = controlModeVm.getAspectType();
        int mode = controlModeVm.getModeType();
        if (mode == 1) {
            ControlModeItem item = controlModeVm.getControlModeItem();
            PoseEditActivity.startWithPath(getActivity(), aspect, item.getConfigName());
        } else if (mode == 3) {
            int poseId = controlModeVm.getPoseId();
            if (controlModeVm.isPoseFromCollection()) {
                PoseCollectionActivity.start(getActivity(), poseId);
            } else {
                PoseEditActivity.startWithRatioAndId(getActivity(), aspect, poseId);
            }
        }
    }

    /**
     * Hops to the main thread and then rechecks the fragment. The user may have left the fragment
     * or switched tabs while the image was downloading.
     */
    private void openDoodleWithPathAndModeAsync(String localPath, int strategy, String imageUrl) {
        ThreadUtils.postToMainThread(() -> openDoodleWithPathAndMode(localPath, strategy));
    }

    /**
     * Starts the doodle screen only while the fragment is active and its tab is current, so a late
     * download does not open an editor over another page.
     */
    private void openDoodleWithPathAndMode(String localPath, int strategy) {
        if (isFragmentActive() && isCurrentTab()) {
            DoodleActivity.startWithImage(getActivity(), localPath, strategy, 1);
        }
    }

    /**
     * Demo-item counterpart of openDoodleWithPathAndModeAsync. It posts to the main thread and
     * opens the path stored before the download.
     */
    private void openDoodleWithPathAsync(String localPath, String imageUrl) {
        ThreadUtils.postToMainThread(() -> openDoodleWithPath(localPath));
    }

    /**
     * Opens the downloaded demo image with a fixed 2 and a final argument of 1, under the same
     * active-and-current checks.
     */
    private void openDoodleWithPath(String localPath) {
        if (isFragmentActive() && isCurrentTab()) {
            DoodleActivity.startWithImage(getActivity(), localPath, 2, 1);
        }
    }

    /**
     * Main-thread hop for the demo branch of onReferenceDoodleRequested.
     */
    private void openDemoDoodleAsync(String localPath, String imageUrl) {
        ThreadUtils.postToMainThread(() -> openDemoDoodle(localPath));
    }

    /**
     * Opens the demo image with 0 and 0, and only while the fragment is active on its tab.
     */
    private void openDemoDoodle(String localPath) {
        if (isFragmentActive() && isCurrentTab()) {
            DoodleActivity.startWithImage(getActivity(), localPath, 0, 0);
        }
    }

    /**
     * Main-thread hop for the preset branch of onReferenceDoodleRequested.
     */
    private void openControlDoodleAsync(String localPath, String imageUrl) {
        ThreadUtils.postToMainThread(() -> openControlDoodle(localPath));
    }

    /**
     * Opens the preset reference image with 0 and 0, under the same tab checks.
     */
    private void openControlDoodle(String localPath) {
        if (isFragmentActive() && isCurrentTab()) {
            DoodleActivity.startWithImage(getActivity(), localPath, 0, 0);
        }
    }

    /**
     * Opens an empty doodle canvas in controlModeVm's aspect, with a final argument of 0.
     */
    private void openDoodleEditor(Boolean state) {
        DoodleActivity.startNew(getActivity(), controlModeVm.getAspectType(), 0);
    }

    /**
     * Same blank canvas as openDoodleEditor, with 1 as the final argument.
     */
    private void openDoodleEditorForEdit(Boolean state) {
        DoodleActivity.startNew(getActivity(), controlModeVm.getAspectType(), 1);
    }

    /**
     * Runs on the main thread after applyArtworkStyle posts. Because that lookup ran in the
     * background, the tab may no longer be current, so the style is applied only if it still is.
     */
    private void onStyleApplied(DreamStyleItem item) {
        if (isFragmentActive() && isCurrentTab()) {
            applyStyleItem(item);
        }
    }

    /**
     * Passes true as setStyle's second argument, as selectStyle and applyArtworkToEditor do. The
     * automatic picks in markStyleLoaded and applyRandomPrompt pass false.
     */
    private void applyStyleItem(DreamStyleItem item) {
        dreamVm.setStyle(item, true);
    }

    /**
     * Writes a random prompt into the box and remembers it. The call is ignored when the fragment
     * is inactive, on another tab, or given a null prompt. With updateStyle set, the first style
     * info's id is looked up and applied if known. The non-preset request branches pass true and
     * the preset branches pass false, so a preset style is never replaced by a random one.
     */
    private void applyRandomPrompt(RandomPrompt prompt, boolean updateStyle) {
        if (!isFragmentActive() || !isCurrentTab() || prompt == null) return;
        if (updateStyle && prompt.getImageStyleInfos() != null && prompt.getImageStyleInfos().size() > 0) {
            RandomPrompt.ImageStyleInfo styleInfo = prompt.getImageStyleInfos().get(0);
            if (styleInfo != null) {
                DreamStyleItem styleItem = ConfigManager2.getInstance().getStyleItemById(styleInfo.getStyleId());
                if (styleItem != null) {
                    dreamVm.setStyle(styleItem, false);
                }
            }
        }
        // getString needs an attached context, so the text step stops here once the fragment has
        // detached. A style chosen above stays applied.
        if (getContext() == null) return;
        // The prompt text is taken in the language named by the language_key resource, the same
        // key buildPrompt and isPromptUnchanged use to detect an untouched random prompt.
        epViewModel.updatePrompt(new PromptData(prompt.getTextDict().getName(getString(R.string.language_key)), null), AIEditTabType.TXT_TO_IMAGE);
        randomPrompt = prompt;
    }

    /**
     * Main-thread continuation of awaitAndApplyPrompt, run once the default style is set. Entry
     * type 2 first hands the entry parameter to settingsVm. The prompt source is the artwork's
     * display prompt, then its positive prompt, then the entry prompt, and otherwise a random
     * prompt is requested. A poster banner then forces canvas ratio 4. Finally the box shows the
     * stop tip, or autoSetPrompt runs 300 ms later.
     */
    private void applyPendingPrompt(int enterType, String enterPrompt, String bannerFunc) {
        if (!isFragmentActive() || !isCurrentTab()) return;

        if (enterType == 2) {
            settingsVm.applyEnterParam(enterParam, dreamVm.isSdxlSelected(), dreamVm.isFluxSelected());
        }

        Artwork artwork = dreamVm.artwork.getValue();
        if (artwork != null) {
            // With an artwork present the entry prompt is ignored, even when both are set. If both
            // artwork prompts are empty the box keeps its text, but the canvas ratio still follows
            // the artwork.
            if (!TextUtils.isEmpty(artwork.getDisplayPrompt(getContext()))) {
                epViewModel.setPromptText(artwork.getDisplayPrompt(getContext()), AIEditTabType.TXT_TO_IMAGE);
            } else if (!TextUtils.isEmpty(artwork.getPositivePrompt())) {
                epViewModel.setPromptText(artwork.getPositivePrompt(), AIEditTabType.TXT_TO_IMAGE);
            }
            if (canvasAdapter != null) {
                settingsVm.getImageAspectTypeLiveData().setValue(artwork.getImageAspectType());
                AnimationUtils2.scrollToItemDefault(binding.rvCanvas, canvasAdapter.getSelectedIndex(), false);
            }
        } else if (!TextUtils.isEmpty(enterPrompt)) {
            epViewModel.setPromptText(enterPrompt, AIEditTabType.TXT_TO_IMAGE);
        } else {
            // This request sets promptRequested, so the autoSetPrompt that follows skips its own
            // random-prompt request.
            updateDetailEnhanceDefaults();
        }

        // Runs after the prompt branch, so a poster banner overrides a ratio taken from an
        // artwork.
        if (!TextUtils.isEmpty(bannerFunc) && bannerFunc.equals(ArtworkTopic.BANNER_FUNC_POSTER)) {
            if (canvasAdapter != null) {
                canvasAdapter.setSelectedRatio(4);
                AnimationUtils2.scrollToItemDefault(binding.rvCanvas, canvasAdapter.getSelectedIndex(), false);
            }
        }

        if (GenerateManager.getInstance().isStopped()) {
            resetPromptInput();
        } else {
            ThreadUtils.postToMainThreadDelayed(this::autoSetPrompt, 300L);
        }
    }

    /**
     * Callback from the style chooser once its data is loaded. It picks the default style, applies
     * it without the user flag, raises hasPresetStyle whenever any style was found (including the
     * list fallback), and then opens promptReadyLatch. The countdown must come last so the waiting
     * prompt step sees the chosen style.
     */
    private void markStyleLoaded() {
        boolean[] hasStyle = {false};
        DreamStyleItem defaultStyle = pickDefaultStyle(hasStyle);
        dreamVm.setStyle(defaultStyle, false);
        if (hasStyle[0]) {
            dreamVm.hasPresetStyle.setValue(Boolean.TRUE);
        }
        promptReadyLatch.countDown();
    }

    /**
     * Runs at most once per successful pass. It sets promptLoaded, and when the box was filled
     * from an artwork or entry prompt it pulses the create button and shows the auto-set tip. It
     * then gives the first-run auto-tagging its chance. A random prompt is requested only when
     * nothing was prefilled and no request has been made yet.
     */
    private void autoSetPrompt() {
        if (!isFragmentActive() || !isCurrentTab()) return;
        promptLoaded = true;
        String enterPrompt = null;
        if (enterParam != null) {
            enterPrompt = enterParam.getDefaultPrompt();
        }
        if (dreamVm.artwork.getValue() != null || !TextUtils.isEmpty(enterPrompt)) {
            AnimationUtils2.pulseScale(binding.rlCreateArea.rlBtnCreate, 1.05f);
            ToastUtils.showStyledSnackbar(binding.llPromptArea, getString(R.string.activity_edit_auto_set_prompt_tip), false);
        }
        startAutoTagging();
        if (dreamVm.artwork.getValue() == null && TextUtils.isEmpty(enterPrompt) && !promptRequested) {
            showDefaultTips();
        }
    }

    /**
     * First-run step, gated by isVipStyleOrFree. Marking the advanced tutor as shown makes that
     * gate false on later calls once the flag reads back as set. The step opens the advanced
     * options, scrolls after 2 seconds and arms pendingLoadMore so the guide appears when the
     * scroll reaches the bottom.
     */
    private void startAutoTagging() {
        if (isCurrentTab() && isVipStyleOrFree()) {
            UserPreferenceHelper.setAdvancedTutorShown(true);
            setAdvancedExpandedState(true);
            ThreadUtils.postToMainThreadDelayed(this::refreshAfterDelay, 2000L);
            pendingLoadMore = true;
        }
    }

    /**
     * Background half of the start-up. It reloads both random-prompt helpers so they are ready for
     * the first request, blocks until markStyleLoaded counts the latch down, and then posts
     * applyPendingPrompt to the main thread.
     */
    private void awaitAndApplyPrompt(int enterType, String enterPrompt, String bannerFunc) {
        RandomPromptHelper.getInstance().reload();
        RandomPromptHelper2.getInstance().reloadPrompts();
        // Skips the wait when the latch is already open. An interruption is rethrown unchecked,
        // which ends this background task without applying the prompt.
        if (promptReadyLatch != null && promptReadyLatch.getCount() > 0L) {
            try {
                promptReadyLatch.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ThreadUtils.postToMainThread(() -> applyPendingPrompt(enterType, enterPrompt, bannerFunc));
    }

    /**
     * Scrolls the page to its end and the upload list to the first new type. Reaching the bottom
     * triggers onScrollChanged, which calls loadMoreIfAtEnd while pendingLoadMore is still armed.
     */
    private void refreshAfterDelay() {
        if (isFragmentActive() && isCurrentTab()) {
            scrollToBottom();
            scrollToNewUpload();
        }
    }

    /**
     * Gate in front of the base class's create action. It needs a style and at least 300 ms since
     * the last accepted click, and it hides the keyboard. When the create button is not selected,
     * the action is dropped. A snackbar explains this only when the prompt is empty; a prompt of
     * 2000 or more characters or a stopped generator is dropped silently. Otherwise a click is
     * reported and the action runs.
     */
    @Override
    protected void runAfterAdCheck(Runnable action) {
        DreamStyleItem style = dreamVm.primaryStyle.getValue();
        if (style == null) return;
        if (System.currentTimeMillis() - lastClickTime2 < 300L) return;
        KeyboardUtil.hideKeyboard(getActivity());
        lastClickTime2 = System.currentTimeMillis();
        EventTracker.dreamEditCreateClick();
        if (!binding.rlCreateArea.rlBtnCreate.isSelected()) {
            if (TextUtils.isEmpty(getPromptText())) {
                ToastUtils.showSnackbar(binding.getRoot(), getString(R.string.img_to_img_submit_2));
            }
            return;
        }
        updatePromptSubmitState();
        // The NO_STYLE entry is reported by its English prompt with spaces turned into
        // underscores, so "oil painting" becomes "oil_painting". Every other style is reported by
        // its id.
        if (style.getStylesId().equals("NO_STYLE")) {
            EventTracker.reportDreamCreateClick(style.getPromptEnValue().replaceAll(" ", "_"));
        } else {
            EventTracker.reportDreamCreateClick(String.valueOf(style.getStylesId()));
        }
        action.run();
    }

    /**
     * Builds and submits a task only when both adapters and a style exist. When showQuotaDialog
     * returns true, nothing is submitted.
     */
    private void generateFromEditor() {
        DreamStyleItem style = dreamVm.primaryStyle.getValue();
        if (uploadAdapter != null && canvasAdapter != null && style != null) {
            if (showQuotaDialog(false)) return;
            submitTask(buildTaskData());
        }
    }

    /**
     * Posts the task to aiEditViewModel's pending-task LiveData, records the style as recently
     * used, then reports analytics. The incantation flag reflects the prompt data at submit time.
     */
    private void submitTask(TaskData task) {
        aiEditViewModel.getPendingTask().setValue(task);
        recordStyleUsage();
        applyPromptWithIncantations(task.getDreamStyleItem().getPromptValue(),
                !epViewModel.getIncantations(AIEditTabType.TXT_TO_IMAGE).isEmpty());
    }

    /**
     * Saves a copy of the effective style as the recent text-to-image style. For a style whose
     * extra info is flagged new, it also removes the usage entry keyed by its English prompt and
     * fires newStyleUsedEvent.
     */
    private void recordStyleUsage() {
        DreamStyleItem item = buildStyleItem();
        DreamStyleViewModel4.getInstance().saveRecentTaskTxt2ImgStyle(item);
        DreamStyleExtraInfo info = ConfigManager2.getInstance().getStyleExtraInfo(item.stylesId);
        if (info != null && info.isNew) {
            ConfigManager2.getInstance().removeStyleUsage(item.getPromptEnValue());
            dreamVm.newStyleUsedEvent.setValue(Boolean.TRUE);
        }
    }

    /**
     * Collects everything the generator needs into one TaskData. This includes the prompt pair, a
     * style copy with artwork overrides, the control image (none for Flux), similarity strength,
     * control weight, draft id, detail-enhance switches, img2txt texts, model image type and
     * matched incantations. The mode string is the artwork's guess mode, or "Balanced" without an
     * artwork.
     */
    private TaskData buildTaskData() {
        Prompt prompt = buildPrompt();
        DreamStyleItem styleItem = buildStyleItem();
        Object reference = getReferenceValue();
        float denoise = getStrength();
        int seed = getSeed();
        // getDefaultSeed always returns 0, so this final argument is always 0.
        int ipAdapterWeight = getDefaultSeed();
        String mode = dreamVm.artwork.getValue() != null ? dreamVm.artwork.getValue().getPostControlGuessMode() : "Balanced";
        long mediaType;
        int imageStyleIndex;
        String textEn;
        // The random prompt's seed and text style are used only when its English text is non-empty
        // and equals the translated prompt. buildPrompt fills that text only while the box still
        // shows the random prompt untouched. If the user edits "a cat" into "a black cat", the
        // translation is "" and mediaType falls back to -1 with style index 0.
        if (randomPrompt != null && !TextUtils.isEmpty(textEn = randomPrompt.getTextDict().getName("en"))
                && textEn.equals(prompt.getTranslatePrompt())) {
            mediaType = RandomPromptHelper.getInstance().getNextSeedFor(styleItem.stylesId, randomPrompt);
            imageStyleIndex = randomPrompt.getTextStyleIndex();
        } else {
            mediaType = -1L;
            imageStyleIndex = 0;
        }
        int referenceMode = getSelectedModeIndex();
        // Control weight depends on the model family, so the SDXL and Flux flags are passed with
        // it.
        float forkResolutionRatio = settingsVm.getControlWeight(dreamVm.isSdxlSelected(), dreamVm.isFluxSelected());
        long forkResolutionType = aiEditViewModel.getReadyRecreateDraftId(1);
        DetailEnhanceManager enhanceManager = DetailEnhanceManager.INSTANCE;
        // Face-detail enhancement is sent only when the user turned it on and the server enables
        // adetailer. The separate detail-enhance flag is passed as its own argument.
        boolean enableDetailEnhance = enhanceManager.isFaceDetailEnabled() && enhanceManager.isServerAdetailerEnabled();
        // Assumes getDreamEditImg2Txt already holds a value. Both texts come from that same
        // object.
        String img2txtPrompt = aiEditViewModel.getDreamEditImg2Txt().getValue().getResultImg2Txt();
        String img2txtNegativePrompt = aiEditViewModel.getDreamEditImg2Txt().getValue().getDisplayImg2Txt();
        return TaskBuilder.INSTANCE.buildAiDreamTask(
                prompt, reference, seed, denoise, styleItem, mode,
                referenceMode, forkResolutionRatio, img2txtPrompt, img2txtNegativePrompt,
                forkResolutionType, enableDetailEnhance, enhanceManager.isDetailEnhanceEnabled(), mediaType, imageStyleIndex,
                settingsVm.buildAiDreamImageType(dreamVm.isFluxSelected()), enhanceManager.getSdxlDetailEnhance(), getQueueMode(),
                IncantationPromptHelper.matchIncantations(epViewModel.getPromptData().getValue()), ipAdapterWeight);
    }

    /**
     * Pairs the box text with an English translation only when the box still shows an auto-filled
     * prompt. With an artwork present, its use prompt is taken if the box equals its display
     * prompt, and the random prompt is not checked at all. Otherwise the random prompt's English
     * text is taken if the box equals its localized text. In every other case the translation is
     * "".
     */
    private Prompt buildPrompt() {
        String userPrompt = getPromptText();
        Artwork artwork = dreamVm.artwork.getValue();
        String translatedPrompt = "";
        if (artwork != null) {
            String display = artwork.getDisplayPrompt(getContext());
            if (!TextUtils.isEmpty(display) && display.equals(userPrompt)) {
                translatedPrompt = artwork.getUsePrompt();
            }
        } else if (randomPrompt != null) {
            String current = randomPrompt.getTextDict().getName(getString(R.string.language_key));
            if (!TextUtils.isEmpty(current) && current.equals(userPrompt)) {
                translatedPrompt = randomPrompt.getTextDict().getName("en");
            }
        }
        boolean debug = DebugFlags.ENABLED;
        return new Prompt(userPrompt, translatedPrompt);
    }

    /**
     * Works on a copy so the overrides do not change the shared style in dreamVm. An artwork with
     * a non-zero clip skip applies it only when its style id matches, ignoring case. It also
     * supplies its negative prompt whatever the style. An artwork with clip skip 0 changes
     * nothing, not even the negative prompt.
     */
    private DreamStyleItem buildStyleItem() {
        DreamStyleItem result = dreamVm.getEffectiveStyle().copyDreamStyleItem();
        Artwork artwork = dreamVm.artwork.getValue();
        if (artwork != null && artwork.getClipSkip() != 0) {
            if (artwork.getStyleId().equalsIgnoreCase(result.getStylesId())) {
                result.clipSkip = artwork.getClipSkip();
            }
            if (!TextUtils.isEmpty(artwork.getNegativePrompt())) {
                result.negativePrompt = artwork.getNegativePrompt();
            }
        }
        return result;
    }

    /**
     * Flux never gets a control image. Other models get whatever settingsVm has selected.
     */
    private Object getReferenceValue() {
        if (dreamVm.isFluxSelected()) return null;
        return settingsVm.getSelectedControlImage();
    }

    private float getStrength() {
        return settingsVm.getSimilarityThreshold();
    }

    /**
     * Returns settingsVm's image aspect type, which buildTaskData passes in the seed argument.
     */
    private int getSeed() {
        return settingsVm.getImageAspectType();
    }

    private int getDefaultSeed() {
        return 0;
    }

    /**
     * Applies an artwork picked elsewhere in the edit screen, but only on this tab and while a
     * context exists. It sets the artwork and its display prompt, resets the upload type to 0 and
     * takes its aspect. Resolving the style runs in the background and returns through
     * onStyleApplied.
     */
    private void applyArtworkSelection(Artwork artwork) {
        if (artwork == null) return;
        if (!isCurrentTab()) return;
        if (getContext() == null) return;
        dreamVm.artwork.setValue(artwork);
        epViewModel.updatePrompt(new PromptData(artwork.getDisplayPrompt(requireContext()), null), AIEditTabType.TXT_TO_IMAGE);
        settingsVm.getSelectUploadImageTypeLiveData().setValue(0);
        settingsVm.getImageAspectTypeLiveData().setValue(artwork.getImageAspectType());
        ThreadUtils.runOnBackground(() -> applyArtworkStyle(artwork));
    }

    /**
     * Wraps a bare image path, as returned under the imageCropResultBean extra, into a crop result
     * using controlModeVm's aspect type. It then follows the normal crop path.
     */
    private void applyCropResultFromPath(String path) {
        CropImageResultBean result = new CropImageResultBean();
        result.setImagePath(path);
        result.setCropRatio(controlModeVm.getAspectType());
        applyCropResult(result);
    }

    /**
     * Reference mode index comes straight from settingsVm and is passed to the task builder
     * unchanged.
     */
    private int getSelectedModeIndex() {
        return settingsVm.getReferenceMode();
    }

    /**
     * Observer of dreamVm.scrollOffset. It animates the style chooser's top margin from its
     * current value to the target over 200 ms. The layout params object is edited in place on
     * every frame, and end or cancel snaps it to the exact target so an interrupted animation
     * never leaves an in-between margin.
     */
    private void animateTopMargin(Integer targetMargin) {
        if (binding == null) return;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.vDreamStyleChoose.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.topMargin, targetMargin);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // Every write checks binding, because the animation can outlive the view;
                // onDestroyView sets binding to null.
                layoutParams.topMargin = targetMargin;
                if (binding != null && binding.vDreamStyleChoose != null) {
                    binding.vDreamStyleChoose.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                layoutParams.topMargin = targetMargin;
                if (binding != null && binding.vDreamStyleChoose != null) {
                    binding.vDreamStyleChoose.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animator.addUpdateListener(animation -> applyAnimatedMargin(layoutParams, animation));
        animator.setDuration(200L);
        animator.start();
    }

    /**
     * Update step of the margin animation. The params are written even after the view is gone, but
     * setLayoutParams runs only while the binding still exists.
     */
    private void applyAnimatedMargin(ViewGroup.MarginLayoutParams layoutParams, ValueAnimator animation) {
        layoutParams.topMargin = (Integer) animation.getAnimatedValue();
        if (binding == null || binding.vDreamStyleChoose == null) return;
        binding.vDreamStyleChoose.setLayoutParams(layoutParams);
    }

    /**
     * Persists the advanced-options switch before refreshing, because updateMenuVisibility reads
     * the stored value rather than a field.
     */
    private void setAdvancedExpandedState(boolean expanded) {
        UserPreferenceHelper.setT2iEditAdvancedOptionSwitch(expanded);
        updateMenuVisibility();
    }

    /**
     * Flips the stored switch, so the state survives across page visits.
     */
    private void toggleAdvancedExpanded() {
        UserPreferenceHelper.setT2iEditAdvancedOptionSwitch(!UserPreferenceHelper.isT2iEditAdvancedOptionSwitchOn());
        updateMenuVisibility();
    }

    /**
     * Flux hides the advanced section completely and shows a reason line instead, whatever the
     * switch says. Other models show the title, and the container and arrow state follow the
     * stored switch.
     */
    private void updateMenuVisibility() {
        if (binding == null) return;
        if (dreamVm.isFluxSelected()) {
            binding.llAdvancedOptionContainer.setVisibility(View.GONE);
            binding.llAdvancedOptionTitle.setVisibility(View.GONE);
            binding.tvF1AbsentReason.setVisibility(View.VISIBLE);
        } else {
            binding.llAdvancedOptionTitle.setVisibility(View.VISIBLE);
            binding.tvF1AbsentReason.setVisibility(View.GONE);
            if (UserPreferenceHelper.isT2iEditAdvancedOptionSwitchOn()) {
                binding.llAdvancedOptionContainer.setVisibility(View.VISIBLE);
                binding.ivAdvancedUnfold.setSelected(true);
            } else {
                binding.llAdvancedOptionContainer.setVisibility(View.GONE);
                binding.ivAdvancedUnfold.setSelected(false);
            }
        }
    }

    /**
     * Builds the horizontal canvas-ratio list. A ratio change writes the ratio at that position
     * into settingsVm, whose observer calls setAspectType and feeds the selection back to this
     * adapter. When a reference image type can be built, a toast warns about the canvas change.
     * Positions 0 to 4 are tracked as 1:1, 9:16, 16:9, 3:4 and 4:3, and later positions are not
     * tracked.
     */
    private void initCanvasList(List<DreamCanvasItem> items) {
        binding.rvCanvas.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        canvasAdapter = new RatioGridAdapter();
        canvasAdapter.setOnRatioChangedListener(new RatioGridAdapter.OnRatioChangedListener() {
            @Override
            public void onRatioChanged(boolean isUserAction, int position) {
                settingsVm.getImageAspectTypeLiveData().setValue(canvasAdapter.getRatioAt(position));
                if (isShowingCanvasTip()) {
                    ToastUtils.showToast(getString(R.string.img_to_img_change_canvas_tip));
                }
                if (position == 0) EventTracker.mainEditSize1x1();
                else if (position == 1) EventTracker.mainEditSize9x16();
                else if (position == 2) EventTracker.mainEditSize16x9();
                else if (position == 3) EventTracker.mainEditSize3x4();
                else if (position == 4) EventTracker.mainEditSize4x3();
            }
        });
        binding.rvCanvas.setAdapter(canvasAdapter);
        if (canvasAdapter != null) {
            canvasAdapter.setRatios(items);
        }
    }

    /**
     * Builds the horizontal list of control-image types, starting with the default types.
     * updateCanvasState later swaps in the advanced types for SDXL or Flux. A tap on a type goes
     * to switchControlMode, and each time the list comes to rest loadMoreIfAtEnd is checked.
     */
    private void initStyleRecycler() {
        binding.rvUploadImage.setLayoutManager(new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        uploadAdapter = new DreamUploadImageAdapter2(this);
        uploadAdapter.setItems(DreamUploadImageRegistry.INSTANCE.getDefaultTypes());
        uploadAdapter.setTypeSelectedListener(new DreamUploadImageAdapter2.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(int type) {
                switchControlMode(type);
            }
        });
        binding.rvUploadImage.setAdapter(uploadAdapter);
        binding.rvUploadImage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadMoreIfAtEnd();
                }
            }
        });
    }

    // Shows the control-mode guide once the page has been scrolled to the bottom and the list is idle.
    private void loadMoreIfAtEnd() {
        if (!isFragmentActive() || !isCurrentTab()) return;
        if (binding == null) return;
        View bottomView = binding.scrollView.getChildAt(0);
        // The page counts as at the bottom only when viewport height plus scroll offset equals the
        // content height exactly. For example, an 800 px viewport over 2000 px of content is at
        // the bottom at a scroll offset of 1200.
        boolean atBottom = bottomView != null
                && binding.scrollView.getHeight() + binding.scrollView.getScrollY() == bottomView.getHeight();
        // All three conditions are needed: page at the bottom, upload list at rest, and the guide
        // armed. The flag is cleared before posting, so the guide with the visible new-type views
        // is sent once.
        if (atBottom && binding.rvUploadImage.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && pendingLoadMore) {
            pendingLoadMore = false;
            aiEditViewModel.getShowNewControlGuide().setValue(new AiEditViewModel.ShowNewControlModeGuideEvent(findNewUploadViews()));
        }
    }

    /**
     * The cast picks NestedScrollView's own listener type for the lambda.
     */
    private void setupScrollListener() {
        binding.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (view, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    /**
     * Reacts only to downward scrolls that end exactly at the bottom. Upward moves and stops short
     * of the end are ignored.
     */
    private void onScrollChanged(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View childAt = view.getChildAt(0);
        if (childAt != null && view.getHeight() + scrollY == childAt.getHeight() && scrollY > oldScrollY) {
            loadMoreIfAtEnd();
        }
    }

    /**
     * One-time setup of the prompt area and lists, called from onCreateView. Text over 2000
     * characters cannot be typed, since the same limit drives the red text and the create check.
     * Section titles get their gradient and are invalidated to redraw. The icon animation is
     * loaded and started. The chooser, canvas list, upload list, detail-enhance card and cost are
     * built, and the menu refresh is posted to the root so it runs after this setup.
     */
    private void initPromptView() {
        binding.etPrompt.setTypeface(Typeface.createFromAsset(AppContext.appContext.getAssets(), "font/Rubik-Regular.ttf"));
        // The filter lets exactly 2000 characters in. updatePromptSubmitState accepts only fewer
        // than 2000, so a full-length prompt turns red and keeps create disabled.
        binding.etPrompt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
        binding.etPrompt.setPadding(DensityUtils.dp2px(15.0F), DensityUtils.dp2px(5.0F), DensityUtils.dp2px(40.0F), DensityUtils.dp2px(15.0F));

        TextViewUtil.applyDefaultGradient(binding.tvFeature);
        binding.tvFeature.invalidate();
        TextViewUtil.applyDefaultGradient(binding.tvCanvas);
        binding.tvCanvas.invalidate();
        TextViewUtil.applyDefaultGradient(binding.tvStyle);
        binding.tvStyle.invalidate();
        TextViewUtil.applyDefaultGradient(binding.tvUploadImage);
        binding.tvUploadImage.invalidate();
        TextViewUtil.applyDefaultGradient(binding.tvAdvancedUnfold);
        binding.tvAdvancedUnfold.invalidate();
        TextViewUtil.applyDefaultGradient(binding.tvDetailControl);
        binding.tvDetailControl.invalidate();

        binding.pagRandomInspirationIcon.setComposition(PAGFile.Load(requireActivity().getAssets(), "pag/t2i_tag_icon_animation.pag"));
        binding.pagRandomInspirationIcon.setRepeatCount(-1);
        binding.pagRandomInspirationIcon.play();

        initPullToRefresh();
        initCanvasList(ConfigManager2.getInstance().getBasicCanvasItems());
        initStyleRecycler();
        updateDetailEnhance();
        refreshRewardPoints();

        // Fills the Flux reason line with the default style id from ConfigManager2.
        binding.tvF1AbsentReason.setText(String.format(App.instance.getString(R.string.dream_edit_f1_advance_absent_reason),
                ConfigManager2.getInstance().getDefaultStyleId()));

        binding.getRoot().post(this::refreshMenu);
    }

    private void refreshMenu() {
        updateMenuVisibility();
    }

    /**
     * Observer of settingsVm's aspect type. It mirrors the value into the canvas list and does
     * nothing before the list exists.
     */
    private void setAspectType(Integer type) {
        if (canvasAdapter != null) {
            canvasAdapter.setSelectedRatio(type);
        }
    }

    /**
     * The detail-enhancer card is shown only when the server enables adetailer, and the
     * face-detail selection is synced only then. The level label is always updated.
     */
    private void updateDetailEnhance() {
        DetailEnhanceManager manager = DetailEnhanceManager.INSTANCE;
        boolean enabled = manager.isServerAdetailerEnabled();
        binding.clDetailEnhancer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (enabled) {
            setEnhanceSelected(manager.isFaceDetailEnabled());
        }
        setEnhanceLevel(manager.getSdxlDetailEnhance());
    }

    /**
     * The create button counts as selected only for a non-empty prompt under 2000 characters while
     * generation is not stopped. "a cat" enables it, and an empty box or a 2000-character text
     * does not. runAfterAdCheck reads this selected state.
     */
    private void updatePromptSubmitState() {
        if (binding == null) return;
        String prompt = getPromptText();
        boolean enabled = !TextUtils.isEmpty(prompt) && prompt.length() < 2000 && !GenerateManager.getInstance().isStopped();
        binding.rlCreateArea.rlBtnCreate.setSelected(enabled);
    }

    /**
     * VIP users lose the pro badge on detail enhancement and the VIP tip. Others see both.
     */
    private void updateEnhanceLockState() {
        if (binding == null) return;
        boolean vip = BillingCatalog.isVip();
        binding.tvDetailEnhancePro.setVisibility(vip ? View.GONE : View.VISIBLE);
        binding.llTipVip.setVisibility(!vip ? View.VISIBLE : View.GONE);
    }

    private void setEnhanceSelected(boolean selected) {
        if (binding == null) return;
        binding.tvDetailEnhance.setSelected(selected);
    }

    /**
     * Levels 0 to 3 map to none, low, medium and high. Any other value leaves the previous label
     * in place.
     */
    private void setEnhanceLevel(int level) {
        if (binding == null) return;
        switch (level) {
            case 0:
                binding.tvDetailEnhancementLevel.setText(R.string.detail_enhance_level_label_none);
                break;
            case 1:
                binding.tvDetailEnhancementLevel.setText(R.string.detail_enhance_level_label_low);
                break;
            case 2:
                binding.tvDetailEnhancementLevel.setText(R.string.detail_enhance_level_label_medium);
                break;
            case 3:
                binding.tvDetailEnhancementLevel.setText(R.string.detail_enhance_level_label_high);
                break;
        }
    }

    /**
     * Pushes the current point cost to the create button, then runs updateUi, which also refreshes
     * the lock state and the create button's selection.
     */
    private void refreshRewardPoints() {
        if (binding == null) return;
        binding.rlCreateArea.rlBtnCreate.setUseRewardPoints(getCostForMode());
        updateUi();
    }

    /**
     * Starts from the model's price (Flux, SDXL or base text-to-image). It adds the reference-mode
     * price when a reference image type can be built. A style with an IP adapter replaces the
     * whole amount with the IP-adapter price. With prices of 4 and 2, a Flux task with a reference
     * costs 6, but any IP-adapter style costs only the IP-adapter price.
     */
    private int getCostForMode() {
        int base;
        if (dreamVm.isFluxSelected()) {
            base = BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.FLUX_1_T2I);
        } else if (dreamVm.isSdxlSelected()) {
            base = BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.SDXL_TXT_TO_IMG);
        } else {
            base = BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.TXT_TO_IMG);
        }
        int cost = settingsVm.canBuildAiDreamImageType(dreamVm.isFluxSelected())
                ? base + BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.REFERENCE_MODE) : base;
        DreamStyleItem style = dreamVm.primaryStyle.getValue();
        return style != null && style.ipAdapter != null
                ? BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.IP_ADAPTER) : cost;
    }

    /**
     * Chooses the style applied at start-up and sets flag[0] when one is found. The order is the
     * artwork's style, then for no artwork a banner-specific style ("lineart" or "Illustration")
     * or the entry's style id. Next comes the first id in the chooser's list, or "NAI_None" if
     * that list is empty. When isVipStyleOrFree holds, "sdxl_anime" overrides everything.
     */
    private DreamStyleItem pickDefaultStyle(boolean[] flag) {
        DreamStyleItem result = null;
        String bannerFunc = null;
        String enterStyleId = null;
        if (enterParam != null) {
            bannerFunc = enterParam.getArtworkTopicFunc();
            enterStyleId = enterParam.getDefaultStyleId();
        }
        Artwork artwork = dreamVm.artwork.getValue();
        // Without an artwork this first lookup uses a null artwork. Its result is kept only when
        // neither banner function nor entry style id applies.
        DreamStyleItem style = ConfigManager2.getInstance().getStyleItemForArtwork(artwork);
        if (artwork == null) {
            if (!TextUtils.isEmpty(bannerFunc) && bannerFunc.equals(ArtworkTopic.BANNER_FUNC_GENERATE_LINEART)) {
                style = ConfigManager2.getInstance().getStyleItemById("lineart");
            } else if (!TextUtils.isEmpty(bannerFunc) && bannerFunc.equals(ArtworkTopic.BANNER_FUNC_POSTER)) {
                style = ConfigManager2.getInstance().getStyleItemById("Illustration");
            } else if (!TextUtils.isEmpty(enterStyleId)) {
                style = ConfigManager2.getInstance().getStyleItemById(enterStyleId);
            }
        }
        // A style that is not allowed is dropped here and falls through to the list fallback, as a
        // null style does.
        if (style == null || ConfigManager2.getInstance().isStyleAllowed(style.stylesId, 0)) {
            result = style;
        }
        if (result == null) {
            // Requires styleChooseData to hold a value at this point, which markStyleLoaded's
            // timing after the chooser loads is relied on for.
            List<String> list = dreamVm.styleChooseData.getValue().getDreamStyleIdList();
            if (list.isEmpty()) {
                result = ConfigManager2.getInstance().getStyleItemById("NAI_None");
            } else {
                result = ConfigManager2.getInstance().getStyleItemById(list.get(0));
            }
        }
        if (isVipStyleOrFree()) {
            result = ConfigManager2.getInstance().getStyleItemById("sdxl_anime");
        }
        if (result != null) {
            flag[0] = true;
        }
        return result;
    }

    /**
     * True only for users who are not old XL users, have seen the splash guide and have not yet
     * been shown the advanced tutor. It gates both the first-run auto tagging and the sdxl_anime
     * default.
     */
    private boolean isVipStyleOrFree() {
        return !AdConfigManager.getInstance().isOldXlUser()
                && UserPreferenceHelper.isSplashGuideShown()
                && !UserPreferenceHelper.isAdvancedTutorShown();
    }

    /**
     * Applies an artwork chosen on the style screen. It sets the chooser index and style, closes
     * the style dialog, fills the prompt, selects and scrolls to the artwork's ratio, stores the
     * artwork and shows the auto-set tip. The Boolean comes from handleActivityIntent and is not
     * read.
     */
    private void applyArtworkToEditor(int styleIndex, DreamStyleItem style, Artwork artwork, Boolean ready) {
        dreamVm.selectedIndex.setValue(styleIndex);
        dreamVm.setStyle(style, true);
        binding.vDreamStyleChoose.dismissStyleDialog();
        if (!TextUtils.isEmpty(artwork.getDisplayPrompt(getActivity()))) {
            epViewModel.updatePrompt(new PromptData(artwork.getDisplayPrompt(getActivity()), null), AIEditTabType.TXT_TO_IMAGE);
        } else if (!TextUtils.isEmpty(artwork.getPositivePrompt())) {
            epViewModel.updatePrompt(new PromptData(artwork.getPositivePrompt(), null), AIEditTabType.TXT_TO_IMAGE);
        }
        if (canvasAdapter != null) {
            canvasAdapter.setSelectedRatio(artwork.getImageAspectType());
            AnimationUtils2.scrollToItemDefault(binding.rvCanvas, canvasAdapter.getSelectedIndex(), false);
        }
        dreamVm.artwork.setValue(artwork);
        ToastUtils.showStyledSnackbar(binding.llPromptArea, getString(R.string.activity_edit_auto_set_prompt_tip), false);
    }

    /**
     * Runs in the background from applyArtworkSelection. NO_STYLE artworks switch to NAI_None when
     * that style exists, and the result is posted back to the main thread, where onStyleApplied
     * checks the tab again.
     */
    private void applyArtworkStyle(Artwork artwork) {
        DreamStyleItem style = ConfigManager2.getInstance().getStyleItemForArtwork(artwork);
        if (style == null) return;
        if ("NO_STYLE".equals(style.stylesId)) {
            DreamStyleItem fallback = ConfigManager2.getInstance().getStyleItemById("NAI_None");
            if (fallback != null) {
                style = fallback;
            }
        }
        DreamStyleItem finalStyle = style;
        ThreadUtils.postToMainThread(() -> onStyleApplied(finalStyle));
    }

    /**
     * Needs a crop result or a demo item. The selection is written to imageToImageVm before the
     * dialog check, so the values change even when an open dialog is kept. A dialog reference that
     * is no longer showing is discarded and a new one built. Confirm clears the crop and shows the
     * upload tip, cancel reopens the picker, and a pick stores the similarity and selects upload
     * type 2.
     */
    private void showSimilarityDialog(CropImageResultBean cropResult, DemoMediaItem demoItem, int aspectType) {
        if (cropResult == null && demoItem == null) return;
        imageToImageVm.selectedCropResult.setValue(cropResult);
        imageToImageVm.selectedDemoItem.setValue(demoItem);
        imageToImageVm.aspectType.setValue(aspectType);

        if (similarityDialog != null) {
            if (similarityDialog.isShow()) {
                return;
            }
            similarityDialog = null;
        }
        similarityDialog = new ImageToImageSimilarityDialog(getContext(), this);
        similarityDialog.setSelectPosition(settingsVm.getSimilarityTypeLiveData().getValue());
        similarityDialog.setCallback(new ImageToImageSimilarityDialog.SimilarityCallback() {
            @Override
            public void onConfirm() {
                imageToImageVm.selectedCropResult.setValue(null);
                showUploadTipDialog();
            }

            @Override
            public void onCancel() {
                fetchImageToImageDemos();
            }

            @Override
            public void onSelect(int value) {
                settingsVm.getSimilarityTypeLiveData().setValue(value);
                settingsVm.getSelectUploadImageTypeLiveData().setValue(2);
            }
        });
        // Back and outside taps cannot close the dialog, and it is destroyed on dismiss, which is
        // why a fresh instance is made for each showing.
        new XPopup.Builder(getContext())
                .shadowBgColor(Color.parseColor("#B3000000"))
                .hasShadowBg(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .navigationBarColor(Color.BLACK)
                .asCustom(similarityDialog)
                .show();
    }

    /**
     * Confirm clears the crop result and returns the upload type to 0. Re-upload opens the image
     * picker. The field keeps the dialog so applyDemoMedia and applyCropResult can close it once a
     * new image arrives.
     */
    private void showUploadTipDialog() {
        uploadTipDialog = new ImageToImageUploadTipDialog(getActivity());
        uploadTipDialog.setCallback(new ImageToImageUploadTipDialog.UploadTipCallback() {
            @Override
            public void onConfirm() {
                settingsVm.getCropImageResultLiveData().setValue(null);
                settingsVm.getSelectUploadImageTypeLiveData().setValue(0);
            }

            @Override
            public void onReupload() {
                fetchImageToImageDemos();
                EventTracker.mainEditDrawAsImageAdd();
            }
        });
        new XPopup.Builder(getActivity())
                .shadowBgColor(Color.parseColor("#B3000000"))
                .hasShadowBg(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .navigationBarColor(Color.BLACK)
                .asCustom(uploadTipDialog)
                .show();
    }

    /**
     * Hides and shows with INVISIBLE rather than GONE, so the tip keeps its size while the
     * mode-select dialog is on top. Nothing happens before any tip has been built.
     */
    private void showControlModeTip() {
        if (controlModeTipDialog == null) return;
        controlModeTipDialog.setVisibility(View.VISIBLE);
    }

    private void hideControlModeTip() {
        if (controlModeTipDialog == null) return;
        controlModeTipDialog.setVisibility(View.INVISIBLE);
    }

    private void showControlModeTipFor(int mode) {
        // A control type opened anew starts its reference state (its first preset and mode).
        if (controlModeVm.getDataStateFlow().getValue().getUploadImageType() != mode) {
            controlModeVm.sendIntent(new ControlModeIntent.InitializeIntent(mode, controlModeVm.getAspectType(), null, dreamVm.isSdxlSelected()));
        }
        // A new tip dialog is built on every call in view mode, limited to 340 dp each way, and
        // kept in the field so the mode-select dialog can hide and restore it.
        controlModeTipDialog = new ControlModeTipDialog(getContext(), this, mode);
        new XPopup.Builder(getActivity())
                .shadowBgColor(Color.parseColor("#B3000000"))
                .hasShadowBg(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .maxWidth(DensityUtils.dp2px(340.0F))
                .maxHeight(DensityUtils.dp2px(340.0F))
                .navigationBarColor(Color.BLACK)
                .asCustom(controlModeTipDialog)
                .show();
    }

    /**
     * Lists the current upload types in a tip dialog. Picking one there behaves like a tap in the
     * list.
     */
    private void showUploadTipForItems() {
        if (uploadAdapter != null && uploadAdapter.getItems() != null) {
            TextartUploadImageTipDialog.show(getActivity(), uploadAdapter.getItems(), this::onUploadItemTapped);
        }
    }

    private void onUploadItemTapped(DreamUploadImageItem item) {
        switchControlMode(item.getType());
    }

    /**
     * Records the tapped type as the last upload type, which the crop and demo handlers route on.
     * For a type other than 2, available types open the tip dialog and others are selected
     * directly. Type 2 opens the upload tip when no image exists, selects type 2 when an image
     * exists but another type is selected, and opens the similarity dialog when it is already
     * selected. Tapping 2 twice after an upload therefore selects it first and then opens the
     * dialog.
     */
    private void switchControlMode(int type) {
        settingsVm.getLastUploadImageTypeLiveData().setValue(type);
        if (type != 2) {
            if (settingsVm.isUploadImageTypeAvailable(type)) {
                showControlModeTipFor(type);
            } else {
                settingsVm.getSelectUploadImageTypeLiveData().setValue(type);
            }
        } else {
            CropImageResultBean image = settingsVm.getCropImageResultLiveData().getValue();
            DemoMediaItem item = settingsVm.getDemoMediaItemLiveData().getValue();
            if (image == null && item == null) {
                showUploadTipDialog();
            } else if (settingsVm.getSelectUploadImageTypeLiveData().getValue().intValue() != 2) {
                settingsVm.getSelectUploadImageTypeLiveData().setValue(2);
            } else {
                showSimilarityDialog(settingsVm.getCropImageResultLiveData().getValue(),
                        settingsVm.getDemoMediaItemLiveData().getValue(),
                        settingsVm.getImageAspectTypeLiveData().getValue());
            }
        }
    }

    /**
     * Works only for lineart (1), sketch (3) and pose (4); any other mode returns. The tip dialog
     * is hidden while this dialog is open. The action opens a picker with the control aspect, the
     * mode's title, request code 10000, 10001 or 10002, and the ratios the current style supports.
     * Dismissing the dialog brings the tip back.
     */
    private void showModeSelectDialog(int mode) {
        if (mode != 1 && mode != 3 && mode != 4) return;
        hideControlModeTip();
        Txt2ImgModeSelectDialog dialog = new Txt2ImgModeSelectDialog(getContext(), this);
        dialog.setCb(new Txt2ImgModeSelectDialog.ModeSelectListener() {
            @Override
            public void onAction() {
                int aspect = controlModeVm.getAspectType();
                String title = getTitleForMode(mode);
                int requestCode = getCropRequestCode(mode);
                List<Integer> list = ConfigManager2.getInstance().getSupportedRatios(dreamVm.primaryStyle.getValue());
                new MediaSelectLaunchBuilder(getActivity(), 1).setAspectType(aspect).setTitle(title)
                        .setCropRequestCode(requestCode).setAspectOptions(list).launch();
            }

            @Override
            public void onDismiss() {
                showControlModeTip();
            }
        });
        new XPopup.Builder(getContext())
                .shadowBgColor(Color.parseColor("#B3000000"))
                .hasShadowBg(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .navigationBarColor(Color.BLACK)
                .asCustom(dialog)
                .show();
    }

    private void showLineartModeSelect(Boolean state) {
        showModeSelectDialog(1);
    }

    private void showSketchModeSelect(Boolean state) {
        showModeSelectDialog(3);
    }

    private void showPoseModeDialog(Boolean state) {
        showModeSelectDialog(4);
    }

    /**
     * Applies a demo picked in the media picker. For any last type other than 2, it becomes the
     * control image in controlModeVm's aspect. For type 2, any open upload tip is closed and the
     * similarity dialog opens on the demo with the canvas aspect.
     */
    private void applyDemoMedia(DemoMediaItem demo) {
        if (settingsVm.getLastUploadImageTypeLiveData().getValue().intValue() != 2) {
            controlModeVm.sendIntent(new ControlModeIntent.UpdateUserImageIntent(demo, null, controlModeVm.getAspectType()));
        } else {
            if (uploadTipDialog != null && uploadTipDialog.isShow()) {
                uploadTipDialog.dismiss();
                uploadTipDialog = null;
            }
            showSimilarityDialog(null, demo, settingsVm.getImageAspectTypeLiveData().getValue());
        }
    }

    /**
     * Applies a cropped image. For any last type other than 2, it becomes the control image with
     * its own crop ratio and the mode-select dialog is offered, which only opens for types 1, 3
     * and 4. For type 2, the upload tip is closed and the similarity dialog opens on the image.
     */
    private void applyCropResult(CropImageResultBean result) {
        // Unboxes the last upload type, so that LiveData must already hold a value.
        int mode = settingsVm.getLastUploadImageTypeLiveData().getValue();
        if (mode != 2) {
            controlModeVm.sendIntent(new ControlModeIntent.UpdateUserImageIntent(null, result, result.getCropRatio()));
            showModeSelectDialog(mode);
        } else {
            if (uploadTipDialog != null && uploadTipDialog.isShow()) {
                uploadTipDialog.dismiss();
                uploadTipDialog = null;
            }
            showSimilarityDialog(result, null, result.getCropRatio());
            EventTracker.mainEditDrawAsImage();
        }
    }

    /**
     * Sketch uses 10001, pose 10002, and every other mode 10000. onGenerateResult handles all
     * three the same way.
     */
    private int getCropRequestCode(int mode) {
        switch (mode) {
            case 3:
                return 10001;
            case 4:
                return 10002;
            default:
                return 10000;
        }
    }

    /**
     * The picker runs in single-select mode. The requestCode argument becomes the demo type, not
     * an activity request code. The aspect is the canvas selection computed by the caller.
     */
    private void launchMediaPicker(int mode, List<MediaDemo> demoList, int aspectType, int requestCode, boolean longPress, String title) {
        new MediaSelectLaunchBuilder(getActivity(), 0)
                .setSelectType(getFuncCode(mode))
                .setDemoList(demoList)
                .setAspectType(aspectType)
                .setDemoType(requestCode)
                .setBottomTip(getFaceTip(mode))
                .setMultiSelect(false)
                .setNeedCrop(longPress)
                .setTitle(title)
                .launch();
    }

    /**
     * Returns 1 only for the face mode (8) and 0 for all others.
     */
    private int getFuncCode(int mode) {
        if (mode != 8) {
            return 0;
        }
        return 1;
    }

    /**
     * Only posture (4), sketch (3) and lineart (1) have titles; every other mode gets null.
     */
    private String getTitleForMode(int mode) {
        if (mode == 4) {
            return getString(R.string.title_upload_posture);
        }
        if (mode == 3) {
            return getString(R.string.title_upload_sketch);
        }
        if (mode == 1) {
            return getString(R.string.title_upload_lineart);
        }
        return null;
    }

    private String getFaceTip(int mode) {
        if (mode != 8) {
            return null;
        }
        return getString(R.string.face_media_selected_bottom_tip);
    }

    /**
     * Observer of the selected upload type. Switching type can change whether a reference is
     * built, so the cost and the list are recomputed.
     */
    private void onSelectedIndexChanged(Integer mode) {
        refreshRewardPoints();
        updateCanvasState();
    }

    /**
     * SD models without SDXL or Flux get the default types, and SDXL or Flux get the advanced set.
     * settingsVm then re-chooses a valid upload type for the model, and the menu follows the
     * model.
     */
    private void updateCanvasState() {
        if (!dreamVm.isSdxlSelected() && !dreamVm.isFluxSelected()) {
            uploadAdapter.setItems(DreamUploadImageRegistry.INSTANCE.getDefaultTypes());
        } else {
            uploadAdapter.setItems(DreamUploadImageRegistry.INSTANCE.getAdvancedTypes());
        }
        settingsVm.selectUploadImageType(dreamVm.isSdxlSelected(), dreamVm.isFluxSelected());
        updateMenuVisibility();
    }

    /**
     * The canvas-change toast appears exactly when a reference image type can be built for the
     * current model.
     */
    private boolean isShowingCanvasTip() {
        return settingsVm.canBuildAiDreamImageType(dreamVm.isFluxSelected());
    }

    /**
     * Handles illegal-prompt errors for this tab. CLEAR_ALL empties the prompt. An illegal prompt,
     * translation or image resets the box to the stop tip, but only when generation is stopped;
     * otherwise the text is left as it was.
     */
    private void onIllegalPrompt(TaskErrorCode errorCode) {
        if (!isCurrentTab()) return;
        if (errorCode == TaskErrorCode.ILLEGAL_PROMPT_CLEAR_ALL) {
            epViewModel.setPromptText("", AIEditTabType.TXT_TO_IMAGE);
        } else if ((errorCode == TaskErrorCode.ILLEGAL_PROMPT
                || errorCode == TaskErrorCode.ILLEGAL_TRANSLATE_PROMPT
                || errorCode == TaskErrorCode.ILLEGAL_IMAGE)
                && GenerateManager.getInstance().isStopped()) {
            resetPromptInput();
        }
    }

    /**
     * The force flag is not consulted. On the current tab, any prompt-generator event opens the
     * input.
     */
    private void notifyGenerationReady(boolean force) {
        if (!isCurrentTab()) return;
        notifyPromptEdited();
    }

    private void notifyPromptEdited() {
        aiEditViewModel.getShowInput().setValue(Boolean.TRUE);
    }

    /**
     * Returns "" once the view is destroyed. Submit checks and prompt comparisons then treat the
     * box as empty instead of failing.
     */
    public String getPromptText() {
        if (binding == null) return "";
        return binding.etPrompt.getText().toString();
    }

    /**
     * Opens the shop for a purchase with request code 202. requestVip below differs only in using
     * 201.
     */
    @Override
    protected void requestPurchase() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            new ShopLauncher(activity).setFromType(3).setFromType2(6).setRequestCode(202).startForResult();
        }
    }

    @Override
    protected void requestVip() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            new ShopLauncher(activity).setFromType(3).setFromType2(6).setRequestCode(201).startForResult();
        }
    }

    /**
     * Rebuilds the prompt from the chosen incantations. The last argument tells the helper whether
     * the box still shows an auto-filled prompt. The new text and items go to epViewModel, whose
     * observer writes them into the box.
     */
    private void applyIncantationChange(IncantationChangeItem item) {
        if (!isCurrentTab()) return;
        String result = IncantationPromptHelper.buildPrompt(item.getIncantationItems(), item.getPromptData(), isPromptUnchanged());
        epViewModel.updatePrompt(new PromptData(result, item.getIncantationItems()), AIEditTabType.TXT_TO_IMAGE);
    }

    /**
     * Opens the pose home on the current pose id with the canvas's selected ratio, or 0 before the
     * canvas list exists.
     */
    private void openPoseHome(Boolean state) {
        int poseId = controlModeVm.getPoseId();
        FragmentActivity activity = getActivity();
        PoseHomeActivity.start(activity, poseId, canvasAdapter != null ? canvasAdapter.getSelectedRatio() : 0);
    }

    @Override
    protected void generate() {
        generateFromEditor();
    }

    /**
     * A style counts as VIP-only when its extra info marks it VIP, unless its id equals the style
     * unlocked by the rate reward. That stored id must be non-null for the comparison.
     */
    @Override
    protected boolean isVipOnly() {
        DreamStyleItem style = dreamVm.primaryStyle.getValue();
        if (style != null) {
            DreamStyleExtraInfo info = ConfigManager2.getInstance().getStyleExtraInfo(style.stylesId);
            if (info != null && info.isVip() && !UserPreferenceHelper.getUnlockStyleFromRateReward().equals(style.getStylesId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The base refresh runs first, then the lock badges and the create button's selection are
     * updated.
     */
    @Override
    protected void updateUi() {
        super.updateUi();
        updateEnhanceLockState();
        updatePromptSubmitState();
    }

    /**
     * Lets the base class see every result first. The result is then consumed only by the tab that
     * is current, and routed by request code. Unknown codes are ignored.
     */
    @Override
    protected void onGenerateResult(ActivityResultData data) {
        super.onGenerateResult(data);
        if (!isCurrentTab()) return;
        data.markConsumed();
        int requestCode = data.getRequestCode();
        Intent intent = data.getData();
        switch (requestCode) {
            // From the upload picker. The extras are tried in order: a crop result as JSON, then a
            // demo item as JSON, then a bare path under imageCropResultBean. The first non-empty
            // one wins.
            case 1001: {
                if (intent == null) break;
                if (!TextUtils.isEmpty(intent.getStringExtra("cropImageResultBean"))) {
                    CropImageResultBean resultBean = JSON.parseObject(intent.getStringExtra("cropImageResultBean"), CropImageResultBean.class);
                    if (resultBean != null) {
                        applyCropResult(resultBean);
                    }
                } else if (!TextUtils.isEmpty(intent.getStringExtra("demoItem"))) {
                    applyDemoMedia(JSON.parseObject(intent.getStringExtra("demoItem"), DemoMediaItem.class));
                } else if (!TextUtils.isEmpty(intent.getStringExtra("imageCropResultBean"))) {
                    applyCropResultFromPath(intent.getStringExtra("imageCropResultBean"));
                }
                break;
            }
            // From the crop screen. While the similarity dialog is open, the new crop only
            // replaces its selection. Otherwise the selected upload type decides: 1, 3 and 4 take
            // the image and offer mode selection, 2 opens the similarity dialog, and 5, 6, 7 and 9
            // only take the image. Without a crop extra, the demoItem extra is applied instead.
            case 4001: {
                if (intent == null) break;
                if (!TextUtils.isEmpty(intent.getStringExtra("cropImageResultBean"))) {
                    CropImageResultBean resultBean = JSON.parseObject(intent.getStringExtra("cropImageResultBean"), CropImageResultBean.class);
                    if (resultBean == null) break;
                    if (similarityDialog != null && similarityDialog.isShow()) {
                        imageToImageVm.selectedCropResult.setValue(resultBean);
                        imageToImageVm.aspectType.setValue(resultBean.getCropRatio());
                    } else {
                        imageToImageVm.aspectType.setValue(resultBean.getCropRatio());
                        // Routes on the selected upload type, where the other handlers use the
                        // last tapped type.
                        int mode = settingsVm.getSelectUploadImageTypeLiveData().getValue();
                        switch (mode) {
                            case 1:
                            case 3:
                            case 4:
                                controlModeVm.sendIntent(new ControlModeIntent.UpdateUserImageIntent(null, resultBean, resultBean.getCropRatio()));
                                showModeSelectDialog(mode);
                                break;
                            case 2:
                                imageToImageVm.selectedCropResult.setValue(resultBean);
                                showSimilarityDialog(resultBean, null, resultBean.getCropRatio());
                                break;
                            case 5:
                            case 6:
                            case 7:
                            case 9:
                                controlModeVm.sendIntent(new ControlModeIntent.UpdateUserImageIntent(null, resultBean, resultBean.getCropRatio()));
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    applyDemoMedia(JSON.parseObject(intent.getStringExtra("demoItem"), DemoMediaItem.class));
                }
                break;
            }
            // From the doodle screen. The drawing is used only when the last upload type is sketch
            // (3) or pose (4). Both branches wrap the path and aspect, defaulting to the control
            // aspect, into editor data with id -1.
            case 4021: {
                if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("sketchImagePath"))
                        && settingsVm.getLastUploadImageTypeLiveData().getValue().intValue() == 3) {
                    String sketchPath = intent.getStringExtra("sketchImagePath");
                    int aspect = intent.getIntExtra("aspectType", controlModeVm.getAspectType());
                    CropImageResultBean sketchResult = new CropImageResultBean();
                    sketchResult.setImagePath(sketchPath);
                    sketchResult.setCropRatio(aspect);
                    controlModeVm.sendIntent(new ControlModeIntent.UpdateEditorIntent(new EditorImageData(-1, sketchResult), aspect));
                } else if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("sketchImagePath"))
                        && settingsVm.getLastUploadImageTypeLiveData().getValue().intValue() == 4) {
                    String sketchPath = intent.getStringExtra("sketchImagePath");
                    int aspect = intent.getIntExtra("aspectType", controlModeVm.getAspectType());
                    CropImageResultBean sketchResult = new CropImageResultBean();
                    sketchResult.setImagePath(sketchPath);
                    sketchResult.setCropRatio(aspect);
                    controlModeVm.sendIntent(new ControlModeIntent.UpdateEditorIntent(new EditorImageData(-1, sketchResult), aspect));
                }
                break;
            }
            // From the style screen, which sends back either a style id or an artwork id.
            case 10033: {
                if (intent != null) {
                    handleActivityIntent(intent);
                }
                break;
            }
            // From the picker launched in showModeSelectDialog, whichever mode it served. A parsed
            // crop result becomes the control image with its ratio.
            case 10000:
            case 10001:
            case 10002: {
                if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("cropImageResultBean"))) {
                    CropImageResultBean resultBean = JSON.parseObject(intent.getStringExtra("cropImageResultBean"), CropImageResultBean.class);
                    if (resultBean != null) {
                        controlModeVm.sendIntent(new ControlModeIntent.UpdateUserImageIntent(null, resultBean, resultBean.getCropRatio()));
                        EventTracker.imgEditDone();
                    }
                }
                break;
            }
            // From the pose screens. A pose id of -1 means nothing was chosen. The aspect defaults
            // to the canvas aspect, and the pose is pushed into controlModeVm before settingsVm
            // copies its state.
            case 20000:
            case 20001:
            case 20002: {
                if (intent != null) {
                    int poseId = intent.getIntExtra("poseId", -1);
                    int aspect = intent.getIntExtra("aspectType", settingsVm.getImageAspectTypeLiveData().getValue());
                    if (poseId != -1) {
                        controlModeVm.sendIntent(new ControlModeIntent.UpdateEditorIntent(new EditorImageData(poseId, null), aspect));
                        settingsVm.applyControlModeData(controlModeVm.getDataStateFlow().getValue()); // the tab takes the pose (nothing called this)
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * A style id takes priority over an artwork id. An artwork is searched by template id first,
     * then as a template artwork, and is applied only if its style is allowed. Both callbacks are
     * invoked at once with FALSE.
     */
    private void handleActivityIntent(Intent intent) {
        if (binding == null) return;
        String styleId = intent.getStringExtra("style_id");
        int styleIndex = intent.getIntExtra("style_idx", -1);
        String artworkId = intent.getStringExtra("artwork_id");
        if (!TextUtils.isEmpty(styleId)) {
            DreamStyleItem style = ConfigManager2.getInstance().getStyleItemById(styleId);
            ((ResultCallback<Boolean>) value -> selectStyle(style, styleIndex, value)).accept(Boolean.FALSE);
        } else if (!TextUtils.isEmpty(artworkId)) {
            Artwork artwork = ArtworkViewModel2.getInstance().findArtworkByTemplateId(artworkId);
            if (artwork == null) {
                artwork = ArtworkViewModel2.getInstance().findTemplateArtwork(artworkId);
            }
            if (artwork != null) {
                DreamStyleItem style = ConfigManager2.getInstance().getStyleItemForArtwork(artwork);
                if (style != null && ConfigManager2.getInstance().isStyleAllowed(style.stylesId, 0)) {
                    Artwork finalArtwork = artwork;
                    ((ResultCallback<Boolean>) value -> applyArtworkToEditor(styleIndex, style, finalArtwork, value)).accept(Boolean.FALSE);
                }
            }
        }
    }

    /**
     * Selects the style only if it exists and is allowed, closing the style dialog first.
     * Otherwise nothing changes.
     */
    private void selectStyle(DreamStyleItem style, int styleIndex, Boolean result) {
        if (style != null && ConfigManager2.getInstance().isStyleAllowed(style.stylesId, 0)) {
            binding.vDreamStyleChoose.dismissStyleDialog();
            dreamVm.selectedIndex.setValue(styleIndex);
            dreamVm.setStyle(style, true);
        }
    }

    /**
     * Null values from the face-detail observer are skipped, so the selection keeps its last
     * state.
     */
    private void updateEnhanceSelection(Boolean state) {
        if (state != null) {
            setEnhanceSelected(state);
        }
    }

    private void showSettingsDialog() {
        new FaceIntelEnhanceDialog(getContext(), this).show();
    }

    private void showTutorialDialog() {
        new DetailEnhanceDialog(this).show();
    }

    /**
     * Opens the style dialog only while the view exists and this tab is current.
     */
    private void expandStylePanel() {
        if (binding == null) return;
        if (!isCurrentTab()) return;
        binding.vDreamStyleChoose.showStyleDialog();
    }

    /**
     * Wires every view-model stream to this page. The upload, crop, doodle, pose and mode-select
     * events are bound to the view's lifecycle, so they stop with the view. Shared state such as
     * the tab type, billing updates, upload type and aspect uses getLifecycleOwner. Style events,
     * prompt events and the result streams use the fragment itself.
     */
    private void observeViewModels() {
        aiEditViewModel.getEditTabType().observe(getLifecycleOwner(), this::onTabChanged);
        BillingConfigManager.INSTANCE.getConfigUpdated().observe(getLifecycleOwner(), this::onBillingChanged);
        settingsVm.getSelectUploadImageTypeLiveData().observe(getLifecycleOwner(), this::onSelectedIndexChanged);
        settingsVm.getLineartUploadEvent().observe(getViewLifecycleOwner(), this::fetchLineartDemos);
        settingsVm.getLineartModeSelectEvent().observe(getViewLifecycleOwner(), this::showLineartModeSelect);
        settingsVm.getPoseHomeEvent().observe(getViewLifecycleOwner(), this::openPoseHome);
        settingsVm.getPoseEditEvent().observe(getViewLifecycleOwner(), this::openPoseEditor);
        settingsVm.getSketchUploadEvent().observe(getViewLifecycleOwner(), this::fetchSketchDemos);
        settingsVm.getSketchModeSelectEvent().observe(getViewLifecycleOwner(), this::showSketchModeSelect);
        settingsVm.getDoodleEvent().observe(getViewLifecycleOwner(), this::openDoodleEditor);
        settingsVm.getReferenceDoodleEvent().observe(getViewLifecycleOwner(), this::onReferenceDoodleRequested);
        settingsVm.getPoseUploadEvent().observe(getViewLifecycleOwner(), this::fetchPoseDemos);
        settingsVm.getPoseModeSelectEvent().observe(getViewLifecycleOwner(), this::showPoseModeDialog);
        settingsVm.getDoodleEditEvent().observe(getViewLifecycleOwner(), this::openDoodleEditorForEdit);
        settingsVm.getReferenceDoodleEditEvent().observe(getViewLifecycleOwner(), this::onControlModeDoodleRequested);
        settingsVm.getDepthUploadEvent().observe(getViewLifecycleOwner(), this::fetchDepthDemos);
        settingsVm.getDepthCropEvent().observe(getViewLifecycleOwner(), this::reopenCropForDepth);
        settingsVm.getCannyUploadEvent().observe(getViewLifecycleOwner(), this::fetchCannyDemos);
        settingsVm.getCannyCropEvent().observe(getViewLifecycleOwner(), this::reopenCropForCanny);
        settingsVm.getCharacterUploadEvent().observe(getViewLifecycleOwner(), this::fetchCharacterDemos);
        settingsVm.getCharacterCropEvent().observe(getViewLifecycleOwner(), this::reopenCropForCharacter);
        settingsVm.getFaceUploadEvent().observe(getViewLifecycleOwner(), this::fetchFaceDemos);
        settingsVm.getShotUploadEvent().observe(getViewLifecycleOwner(), this::fetchShotDemos);
        settingsVm.getShotCropEvent().observe(getViewLifecycleOwner(), this::reopenCropForShot);
        settingsVm.getImageAspectTypeLiveData().observe(getLifecycleOwner(), this::setAspectType);

        DetailEnhanceManager manager = DetailEnhanceManager.INSTANCE;
        // The level arrives untyped and is cast to int before updating the label.
        manager.observeSdxlDetailEnhance(this, level -> setEnhanceLevel((int) level));
        manager.observeFaceDetail(this, this::updateEnhanceSelection);

        dreamVm.primaryStyle.observe(getLifecycleOwner(), this::onStyleChanged);
        dreamVm.scrollOffset.observe(getLifecycleOwner(), this::animateTopMargin);
        dreamVm.refreshEvent.observe(this, this::onCanvasChanged);
        dreamVm.styleApplyEvent.observe(this, this::onStyleSelectedFromList);

        observeResults();

        dreamVm.stylePreviewEvent.observe(this, this::onStyleItemTapped);
        epViewModel.getPromptData().observe(getLifecycleOwner(), this::onPromptUpdated);
        epViewModel.getPromptGeneratorEvent().observe(this, state -> notifyGenerationReady((boolean) state));
        epViewModel.getRandomPromptEvent().observe(this, this::onRandomPromptRequested);
        epViewModel.getPromptEditedEvent().observe(this, this::markNeedsReload);
    }

    /**
     * Shared events from aiEditViewModel. The getScrollEvent stream carries the TaskErrorCode
     * values handled by onIllegalPrompt.
     */
    private void observeResults() {
        aiEditViewModel.getScrollEvent().observe(this, this::onIllegalPrompt);
        aiEditViewModel.getTouchEvent().observe(this, this::onRecyclerTouch);
        aiEditViewModel.getPageIndex().observe(this, this::onPromptEventChanged);
        aiEditViewModel.getShowLoading().observe(this, state -> onLoadingFinished((boolean) state));
        aiEditViewModel.getShowDialog().observe(this, this::onShowStylePanel);
        aiEditViewModel.getReplaceImageEvent().observe(this, this::onImageToImageUpload);
        aiEditViewModel.getArtwork().observe(this, this::applyArtworkSelection);
        aiEditViewModel.getIncantationChange().observe(this, this::applyIncantationChange);
    }

    /**
     * On any tab change, a preset style gives the first-run auto tagging another chance;
     * startAutoTagging still applies its own gate.
     */
    private void onTabChanged(AIEditTabType type) {
        if (dreamVm.hasPresetStyle.getValue().booleanValue()) {
            startAutoTagging();
        }
        if (isFragmentActive()) {
            isCurrentTab();
        }
    }

    private void onShowStylePanel(Boolean state) {
        expandStylePanel();
    }

    private void onImageToImageUpload(Boolean state) {
        if (!isCurrentTab()) return;
        fetchImageToImageDemos();
    }

    /**
     * Highlights the prompt box border while the assistant popup is open. onAssistantDismissed
     * restores it.
     */
    private void setInputBorder(boolean highlight) {
        if (binding == null) return;
        if (highlight) {
            binding.rlEditTextContainer.setBackgroundResource(R.drawable.shape_stroke_97adf4_a685f8_8_8_8_8dp);
        } else {
            binding.rlEditTextContainer.setBackgroundResource(R.drawable.shape_stroke_393941_b_9198a6_8_8_8_8dp);
        }
    }

    /**
     * Recomputes the chooser's span count whenever dreamVm.refreshEvent fires, passing whether the
     * chooser is on its first page.
     */
    private void onCanvasChanged(Boolean state) {
        dreamVm.updateSpanCount(binding.vDreamStyleChoose.isOnFirstPage(), false);
    }

    /**
     * Forwards a style picked in the list to the shared view model only from the current tab, so
     * hidden tabs do not overwrite it.
     */
    private void onStyleSelectedFromList(DreamStyleItem item) {
        if (isCurrentTab()) {
            aiEditViewModel.getDreamStyle().setValue(item);
        }
    }

    private void onRandomPromptRequested(Boolean state) {
        showDefaultTips();
    }

    /**
     * Edits on other tabs are ignored here.
     */
    private void markNeedsReload(Boolean state) {
        if (isCurrentTab()) {
            needsReload = true;
        }
    }

    private void onBillingChanged(Boolean state) {
        refreshRewardPoints();
    }

    /**
     * A style change can switch the model family or IP-adapter use. That changes the create state,
     * the upload types and the cost, so all three are refreshed.
     */
    private void onStyleChanged(DreamStyleItem item) {
        updateUi();
        updateCanvasState();
        refreshRewardPoints();
    }

    private void onLoadingFinished(boolean finished) {}

    private void onStyleItemTapped(DreamStyleAdapter3.PreviewEvent event) {
        if (event == null) return;
        showStylePopupAt(event.getStyle(), event.getRect());
    }

    /**
     * The help text takes three prices in order: base, SDXL and Flux. The literal "F.1" in it is
     * then replaced with the default style id from ConfigManager2.
     */
    private void showStyleHelpDialog() {
        String tips = getString(R.string.choose_style_desc);
        BillingConfigManager billingConfig = BillingConfigManager.INSTANCE;
        String message = String.format(tips, billingConfig.pointsForTaskType(FeatureType.TXT_TO_IMG),
                billingConfig.pointsForTaskType(FeatureType.SDXL_TXT_TO_IMG), billingConfig.pointsForTaskType(FeatureType.FLUX_1_T2I))
                .replace("F.1", ConfigManager2.getInstance().getDefaultStyleId());
        InfoDialog dialog = new InfoDialog(requireContext(), getString(R.string.CHOOSE_STYLE), message, null, getString(R.string.dialog_prompt_ok));
        dialog.setGravity(Gravity.START);
        dialog.show();
    }

    private void showDefaultTips() {
        EventTracker.dreamEditInputRefresh();
        updateDetailEnhanceDefaults();
    }

    // Requests a random prompt; style-specific when a preset style was applied, SDXL/Flux styles use their own helper.
    private void updateDetailEnhanceDefaults() {
        // Requests a random prompt and passes the answer to applyRandomPrompt on the main thread.
        // taskMode 1, set for the lineart banner, asks for lineart prompts. With a preset style,
        // the request is style-specific and the answer leaves the style alone. Otherwise a general
        // request is made whose answer may also set the style. SD models use RandomPromptHelper,
        // and SDXL or Flux styles use RandomPromptHelper2.
        DreamStyleItem item = dreamVm.primaryStyle.getValue();
        boolean lineart = dreamVm.taskMode.getValue().intValue() == 1;
        boolean sdxl = item != null && item.isSdxlStyle();
        boolean flux = item != null && item.isFluxStyle();
        if (dreamVm.hasPresetStyle.getValue().booleanValue() && item != null) {
            if (!sdxl && !flux) {
                RandomPromptHelper.getInstance().tryAsyncGetRandomPrompt(lineart, item.stylesId, item.mode, this::onStylePromptResult);
            } else {
                RandomPromptHelper2.getInstance().requestRandomPrompt(lineart, item.stylesId, item.mode, this::onSdxlStylePromptResult);
            }
        } else {
            // Only the first request of this fragment passes true. Every later refresh passes
            // false.
            boolean firstRequest = !promptRequested;
            if (!sdxl && !flux) {
                RandomPromptHelper.getInstance().tryAsyncGetAreaRandomPrompt(firstRequest, lineart, this::onRandomPromptResult);
            } else {
                RandomPromptHelper2.getInstance().requestRandomPromptOrFirst(lineart, firstRequest, this::onSdxlRandomPromptResult);
            }
        }
        promptRequested = true;
    }

    /**
     * The helper's callback type returns Kotlin Unit, so null is returned after posting the work
     * to the main thread. The same pattern holds for the three callbacks below.
     */
    private Unit onSdxlStylePromptResult(RandomPrompt prompt) {
        ThreadUtils.postToMainThread(() -> applySdxlStylePrompt(prompt));
        return null;
    }

    /**
     * Style-specific SDXL or Flux answer: it fills the prompt without touching the style.
     */
    private void applySdxlStylePrompt(RandomPrompt prompt) {
        applyRandomPrompt(prompt, false);
    }

    private Unit onStylePromptResult(RandomPrompt prompt) {
        ThreadUtils.postToMainThread(() -> applyStylePrompt(prompt));
        return null;
    }

    /**
     * Style-specific SD answer: it fills the prompt without touching the style.
     */
    private void applyStylePrompt(RandomPrompt prompt) {
        applyRandomPrompt(prompt, false);
    }

    private Unit onSdxlRandomPromptResult(RandomPrompt prompt) {
        ThreadUtils.postToMainThread(() -> applySdxlRandomPrompt(prompt));
        return null;
    }

    /**
     * General SDXL or Flux answer: it may also switch to the prompt's first style.
     */
    private void applySdxlRandomPrompt(RandomPrompt prompt) {
        applyRandomPrompt(prompt, true);
    }

    private Unit onRandomPromptResult(RandomPrompt prompt) {
        ThreadUtils.postToMainThread(() -> applyRandomPromptWithStyle(prompt));
        return null;
    }

    /**
     * General SD answer: it may also switch to the prompt's first style.
     */
    private void applyRandomPromptWithStyle(RandomPrompt prompt) {
        applyRandomPrompt(prompt, true);
    }

    @Override
    protected AIEditTabType getTabType() {
        return AIEditTabType.TXT_TO_IMAGE;
    }

    /**
     * The text watcher turns the text red at 2000 characters and back to white below that. The
     * clear button is white while there is text and generation is not stopped, and grey when the
     * box is empty. The create state is updated after every change. All listed views then share
     * clickListener3.
     */
    private void bindPromptListeners() {
        setupScrollListener();
        binding.etPrompt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String text = getPromptText();
                if (!TextUtils.isEmpty(text)) {
                    if (text.length() >= 2000) {
                        binding.etPrompt.setTextColor(Color.RED);
                    }
                    if (!GenerateManager.getInstance().isStopped()) {
                        binding.tvBrnClear.setTextColor(Color.WHITE);
                    }
                } else {
                    binding.tvBrnClear.setTextColor(Color.parseColor("#8C8C8C"));
                }
                if (TextUtils.isEmpty(text) || text.length() < 2000) {
                    binding.etPrompt.setTextColor(Color.parseColor("#ffffff"));
                }
                updatePromptSubmitState();
            }
        });
        binding.etPrompt.setOnClickListener(clickListener3);
        binding.llPromptArea.setOnClickListener(clickListener3);
        binding.ivPromptsHint.setOnClickListener(clickListener3);
        binding.ivStyleHint.setOnClickListener(clickListener3);
        binding.rlRefreshPrompt.setOnClickListener(clickListener3);
        binding.ivSwitchFaceIE.setOnClickListener(clickListener3);
        binding.rlAssistant.setOnClickListener(clickListener3);
        binding.tvBrnClear.setOnClickListener(clickListener3);
        binding.ivUploadImageTip.setOnClickListener(clickListener3);
        binding.tvDetailEnhance.setOnClickListener(clickListener3);
        binding.rlFaceDetail.setOnClickListener(clickListener3);
        binding.tvDetailEnhancementLevel.setOnClickListener(clickListener3);
        binding.ivDetailEnhanceHint.setOnClickListener(clickListener3);
        binding.llDetailTitle.setOnClickListener(clickListener3);
        binding.ivAdvancedUnfold.setOnClickListener(clickListener3);
        binding.tvAdvancedUnfold.setOnClickListener(clickListener3);
    }

    /**
     * Fast double clicks and clicks after the view is gone are dropped. A tap on the prompt opens
     * the prompt editor, whose flag is true only for SD models. Clear is ignored when the box is
     * empty or generation is stopped. The level label moves VIP users to the next enhancement
     * level, and the hint moves them back a level. Non-VIP users are sent to the shop or to VIP
     * screen 31.
     */
    private void handleClick(View view) {
        if (ClickUtils.isFastDoubleClick()) return;
        if (binding == null) return;
        ScrollableTextView promptEdit = binding.etPrompt;
        if (view == promptEdit) {
            aiEditViewModel.getShowEditPrompt().setValue(new AiEditViewModel.ShowEditPromptContainerBean(!(dreamVm.isSdxlSelected() || dreamVm.isFluxSelected())));
        } else if (view == binding.ivPromptsHint) {
            new SoftInputDialog(getContext()).show();
        } else if (view == binding.ivStyleHint) {
            showStyleHelpDialog();
        } else if (view == binding.rlRefreshPrompt) {
            showDefaultTips();
        } else if (view == binding.ivSwitchFaceIE) {
            aiEditViewModel.getShowSwitch().setValue(Boolean.TRUE);
        } else if (view == binding.rlAssistant) {
            showAssistantPopup();
        } else if (view == binding.tvBrnClear) {
            if (TextUtils.isEmpty(promptEdit.getText()) || GenerateManager.getInstance().isStopped()) return;
            epViewModel.updatePrompt(new PromptData("", null), AIEditTabType.TXT_TO_IMAGE);
            aiEditViewModel.getShowEditPrompt().setValue(new AiEditViewModel.ShowEditPromptContainerBean(!(dreamVm.isSdxlSelected() || dreamVm.isFluxSelected())));
        } else if (view == binding.ivUploadImageTip) {
            showUploadTipForItems();
        } else if (view == binding.tvDetailEnhance) {
            DetailEnhanceManager.INSTANCE.toggleFaceDetail();
        } else if (view == binding.rlFaceDetail) {
            showSettingsDialog();
        } else if (view == binding.llDetailTitle) {
            showTutorialDialog();
        } else if (view == binding.ivAdvancedUnfold || view == binding.tvAdvancedUnfold) {
            toggleAdvancedExpanded();
        } else if (view == binding.tvDetailEnhancementLevel) {
            if (BillingCatalog.isVip()) {
                DetailEnhanceManager.INSTANCE.nextSdxlDetailEnhance();
            } else {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    new ShopLauncher(activity).startForResult();
                }
            }
        } else if (view == binding.ivDetailEnhanceHint) {
            if (BillingCatalog.isVip()) {
                DetailEnhanceManager.INSTANCE.previousSdxlDetailEnhance();
            } else {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    VipLauncher.start(activity, 31);
                }
            }
        }
    }

    /**
     * Each assistant entry first calls showAssistantPopup. Because the popup is open at that
     * point, this dismisses it, and the entry's action follows.
     */
    private void onAssistantPromptGenerator(View view) {
        showAssistantPopup();
        notifyPromptEdited();
    }

    /**
     * Sends the current style's prompt to the chat assistant event.
     */
    private void onAssistantChatgpt(View view) {
        showAssistantPopup();
        aiEditViewModel.getChatAssistantEvent().setValue(dreamVm.getCurrentStylePrompt());
    }

    private void onAssistantImageTagger(View view) {
        showAssistantPopup();
        aiEditViewModel.getShowTips().setValue(Boolean.TRUE);
    }

    private void onAssistantFavorite(View view) {
        showAssistantPopup();
        aiEditViewModel.getShowConfirm().setValue(Boolean.TRUE);
    }

    /**
     * Hides the face tip on any touch on this tab. Only ACTION_DOWN decides whether the gesture is
     * inside the upload list, and every event republishes that answer so later events report the
     * same list state.
     */
    private void onRecyclerTouch(MotionEvent event) {
        if (binding == null) return;
        if (!isCurrentTab()) return;
        binding.ivFaceIETip.setVisibility(View.GONE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchOnList = AIEditBaseFragment.isTouchInside(binding.rvUploadImage, event);
        }
        aiEditViewModel.getTouchInList().setValue(touchOnList);
    }

    /**
     * Toggles the assistant popup. When no popup exists, it builds one 170 dp wide and shows it 10
     * dp below the assistant button, hiding the chat entry and its divider when chat is disabled,
     * and highlights the prompt border. When a popup reference exists, it dismisses that popup
     * instead.
     */
    private void showAssistantPopup() {
        PopupWindow popup = assistantPopup;
        if (popup == null) {
            View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_assistant, null);
            popupView.findViewById(R.id.btnPromptGenerator).setOnClickListener(this::onAssistantPromptGenerator);
            popupView.findViewById(R.id.btnChatgptAssistant).setOnClickListener(this::onAssistantChatgpt);
            popupView.findViewById(R.id.btnImageTagger).setOnClickListener(this::onAssistantImageTagger);
            popupView.findViewById(R.id.btnFavorite).setOnClickListener(this::onAssistantFavorite);
            if (!ProvisionalNoticeManager.getInstance().isChatGptEnabled()) {
                popupView.findViewById(R.id.btnChatgptAssistant).setVisibility(View.GONE);
                popupView.findViewById(R.id.vGPTSplit).setVisibility(View.GONE);
            }
            assistantPopup = new PopupWindow(popupView, ScreenUtils.dpToPx(170.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            assistantPopup.setOutsideTouchable(true);
            assistantPopup.showAsDropDown(binding.rlAssistant, 0, ScreenUtils.dpToPx(10.0F));
            assistantPopup.setOnDismissListener(this::onAssistantDismissed);
            setInputBorder(true);
        } else {
            popup.dismiss();
        }
    }

    /**
     * The popup reference is always cleared, so the next toggle builds a new popup.
     */
    private void dismissAssistantPopup() {
        assistantPopup = null;
    }

    /**
     * Resets the border at once but clears the popup reference 100 ms later. Until then, a tap on
     * the assistant button takes the dismiss branch, so the tap that closed the popup by touching
     * outside does not immediately reopen it.
     */
    private void onAssistantDismissed() {
        setInputBorder(false);
        ThreadUtils.postToMainThreadDelayed(this::dismissAssistantPopup, 100L);
    }

    /**
     * True when the box still shows the artwork's display prompt or the random prompt's localized
     * text. Unlike buildPrompt, both sources are checked, not just the artwork when one is
     * present.
     */
    private boolean isPromptUnchanged() {
        String userPrompt = getPromptText();
        Artwork artwork = dreamVm.artwork.getValue();
        if (artwork != null && getContext() != null) {
            String display = artwork.getDisplayPrompt(getContext());
            if (!TextUtils.isEmpty(display) && display.equals(userPrompt)) {
                return true;
            }
        }
        if (randomPrompt != null) {
            String current = randomPrompt.getTextDict().getName(getString(R.string.language_key));
            if (!TextUtils.isEmpty(current) && current.equals(userPrompt)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Analytics only. The style prompt is reported when non-empty. When incantations are present,
     * each matched incantation with a non-empty id is reported once.
     */
    private void applyPromptWithIncantations(String stylePrompt, boolean hasIncantations) {
        if (!TextUtils.isEmpty(stylePrompt)) {
            EventTracker.reportEditorChoiceSubmit(stylePrompt);
        }
        EventTracker.textToImageSubmitTask();
        if (hasIncantations) {
            EventTracker.dreamEditSpellGeneratorDone();
            for (IncantationWeightItem item : IncantationPromptHelper.matchIncantations(epViewModel.getPromptData().getValue())) {
                if (item != null && item.getIncantationItem() != null
                        && !TextUtils.isEmpty(item.getIncantationItem().getId())) {
                    EventTracker.reportSpellDrawDone(item.getIncantationItem().getId());
                }
            }
        }
    }

    /**
     * Writes prompt data from epViewModel into the box. It skips when generation is stopped (the
     * box holds the stop tip), when the view is gone, when the data is null, or when the text is
     * already the same, so the cursor is not reset. Setting the text runs the text watcher, which
     * updates the create state. Incantation ranges are then coloured.
     */
    public void onPromptUpdated(PromptData promptData) {
        if (GenerateManager.getInstance().isStopped()) return;
        if (binding == null) return;
        if (promptData == null) return;
        if (TextUtils.equals(promptData.getPrompt(), binding.etPrompt.getText())) return;
        binding.etPrompt.setText(promptData.getPrompt());
        List<Point> points = IncantationPromptHelper.findPromptPositions(promptData);
        TextViewUtil.setColorRanges(binding.etPrompt, promptData.getPrompt(), points, Color.parseColor("#A685F8"));
        needsReload = false;
    }

    public void onPromptEventChanged(int type) {
        isCurrentTab();
    }

    /**
     * Shows GenerateManager's stop tip in a taller, multi-line, disabled box. The clear button is
     * greyed and the create button made unclickable and unselected, so nothing can be typed or
     * submitted while generation is stopped.
     */
    private void resetPromptInput() {
        if (binding == null) return;
        binding.etPrompt.setText(GenerateManager.getInstance().getStopTipText());
        binding.rlCreateArea.getRoot().setVisibility(View.VISIBLE);
        binding.tvBrnClear.setTextColor(Color.parseColor("#8C8C8C"));
        binding.etPrompt.setClickable(false);
        binding.etPrompt.setEnabled(false);
        binding.rlCreateArea.rlBtnCreate.setClickable(false);
        binding.rlCreateArea.rlBtnCreate.setSelected(false);
        ViewGroup.LayoutParams params = binding.rlEditTextContainer.getLayoutParams();
        params.height = DensityUtils.dp2px(80.0F);
        binding.rlEditTextContainer.setLayoutParams(params);
        binding.etPrompt.setSingleLine(false);
    }

    /**
     * Creates the style preview bubble once and reuses it. Its dismiss fires dismissEvent only
     * while the style dialog is open. Each call moves the bubble into the right container, the
     * style dialog's decor when the dialog is showing or the activity's content otherwise. The
     * bubble is sized to that container's current width and height, and the move is skipped when
     * it is already there.
     */
    private void ensureStylePopup() {
        if (stylePopup == null) {
            stylePopup = new DreamStyleBubbleView(requireContext(), dreamVm);
            stylePopup.setCb(new DreamStyleBubbleView.Companion.DismissListener() {
                @Override
                public void onDismiss() {
                    if (binding.vDreamStyleChoose.isStyleDialogShowing()) {
                        dreamVm.dismissEvent.setValue(Boolean.TRUE);
                    }
                }
            });
        }
        ViewGroup container = getChooseDialogContainer();
        ViewParent parent = stylePopup.getParent();
        if (parent == container) return;
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(stylePopup);
        }
        if (container != null) {
            container.addView(stylePopup, new ViewGroup.LayoutParams(container.getWidth(), container.getHeight()));
            container.requestLayout();
        }
    }

    /**
     * Returns null without a view. The style dialog's container wins while the dialog is showing;
     * otherwise the activity content view is used.
     */
    private ViewGroup getChooseDialogContainer() {
        if (binding == null) return null;
        if (binding.vDreamStyleChoose.isStyleDialogShowing()) {
            return binding.vDreamStyleChoose.getStyleChooseDialogDecorViewContainer();
        }
        return getWindowContentView();
    }

    /**
     * Returns null when there is no activity or window, so the bubble is not attached anywhere.
     */
    private ViewGroup getWindowContentView() {
        Activity activity = getActivity();
        if (activity == null) return null;
        Window window = activity.getWindow();
        if (window == null) return null;
        return (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Clamps the anchor's top to the fragment root's top on screen, so the bubble never points
     * above this page. The Rect from the event is changed in place.
     */
    private void showStylePopupAt(DreamStyleItem style, Rect anchor) {
        if (binding == null) return;
        ensureStylePopup();
        binding.getRoot().getLocationOnScreen(viewLocation);
        anchor.top = Math.max(viewLocation[1], anchor.top);
        stylePopup.showAt(style, anchor);
    }

    /**
     * The four view models come from the base class's request state. The latch must exist before
     * onCreateView, whose background task waits on it and whose style view counts it down.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dreamVm = getRequestState().getValue().get(DreamStyleViewModel.class);
        settingsVm = getRequestState().getValue().get(DreamEditViewModel.class);
        imageToImageVm = getRequestState().getValue().get(ReferenceModeViewModel.class);
        controlModeVm = getRequestState().getValue().get(ControlModeUploadViewModel.class);
        promptReadyLatch = new CountDownLatch(1);
    }

    /**
     * Order matters here. readEnterParam starts the prompt wait, initPromptView builds the
     * adapters and registers the style callback that opens the latch, and observers attach last,
     * once the views they update exist. The layout is inflated without the container argument.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDreamEditBinding.inflate(getLayoutInflater());
        readEnterParam();
        initPromptView();
        bindPromptListeners();
        observeViewModels();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every helper that touches views checks binding, so callbacks arriving after this point do
     * nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
    }

    /**
     * resumeEvent fires only when returning from a pause. Each resume shows the guide, enables the
     * page, refreshes the menu and gives the clear button focus. If the style is ready but the
     * automatic prompt step was skipped earlier because the tab was not current, it runs now.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (wasPaused) {
            dreamVm.resumeEvent.setValue(Boolean.TRUE);
        }
        aiEditViewModel.getShowGuide().setValue(Boolean.TRUE);
        aiEditViewModel.getEnabledState().setValue(Boolean.TRUE);
        updateMenuVisibility();
        binding.tvBrnClear.setFocusable(true);
        binding.tvBrnClear.setClickable(true);
        binding.tvBrnClear.requestFocus();
        if (promptReadyLatch.getCount() <= 0L && !promptLoaded) {
            autoSetPrompt();
        }
        wasPaused = false;
    }

    /**
     * The base class reads the point cost through this override, so it always matches the create
     * button's cost.
     */
    @Override
    protected int getRewardPoints() {
        return getCostForMode();
    }

    /**
     * Exposes only the create-button area to the base class, or null once the view is destroyed.
     */
    @Override
    public TurboCreateBinding getBinding() {
        if (binding == null) return null;
        return binding.rlCreateArea;
    }
}
