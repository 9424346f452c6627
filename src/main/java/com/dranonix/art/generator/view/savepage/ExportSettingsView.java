/*
 * Builds the panel for exporting and sharing a generated image. One of two setup methods loads
 * either an AI dream draft with its project or a profile image with its style album. A background
 * pass then works out the export size shown in the quality tip. The user picks standard or high
 * quality, the watermark, which of two results to keep, and either plain images or one of four
 * comparison layouts. Plain saves go through saveWithEnhance and then saveImages, which writes
 * each chosen image through PictureSaver. Comparison saves compose a single 2000x2000 bitmap with
 * createExportBitmap. Non-VIP users are held at requireLogin, which keeps the requested action in
 * pendingAction so runPendingAction can replay it later.
 */
package com.dranonix.art.generator.view.savepage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.api.ServerConfig;

import com.bumptech.glide.Glide;
import com.duowan.vnnlib.R;
import com.dranonix.art.generator.activity.save.BitmapProcessor;
import com.dranonix.art.generator.activity.vip.VipLauncher;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject;
import com.dranonix.art.generator.dialog.LoadingDialog2;
import com.dranonix.art.generator.dialog.LoadingDialog3;
import com.dranonix.art.generator.helper.InterstitialAdHelper;
import com.dranonix.art.generator.helper.ProjectTaskHelper;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.manager.AiProfileProjectManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.repository.puzzle.PuzzleComposer;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.ShareHelper;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;
import com.dranonix.art.generator.view.puzzle.BasePuzzleView;
import com.dranonix.art.generator.view.puzzle.PuzzleView2;

import app.billing2.BillingCatalog;
import app.files.FileUtils;
import app.files.ScreenUtils;
import app.media.MediaSaver;
import app.save.EnhanceTaskListener;
import app.save.PictureSaver;
import app.ui.binding.ImageExportSettingBinding;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Works in one of two modes: setupDraft fills draft and project, and setupProfile fills imageBean
 * and styleAlbum. Most methods branch on which of these is non-null and check draft first. A setup
 * method must run before any save, because the save paths read hostActivity and the loaded paths.
 */
public class ExportSettingsView extends RelativeLayout {
    /**
     * Set by both setup methods. saveImages also casts it to BitmapProcessor, so the host activity
     * has to implement that type or the cast throws ClassCastException.
     */
    private Activity hostActivity;
    private final ImageExportSettingBinding binding;
    private AiDreamDraft draft;
    /**
     * Optional. When it is null, saveWithEnhance saves with an empty RectF and a watermark size of
     * 0, and refreshWatermarkState notifies nobody.
     */
    private WatermarkCallback watermarkCb;
    /**
     * Built on a background thread for the full-screen comparison preview and recycled again in
     * hidePreview.
     */
    private Bitmap previewBitmap;

    //保存画质 1-标准 2-高清画质
    private int qualityMode = 1;
    //放大倍数
    private int enhanceFactor = 2;
    //显示水印
    private boolean watermark = false;
    //图片原宽 高
    private int srcWidth = 640;
    private int srcHeight = 640;
    //放大画质后的宽 高
    private int exportWidth = 640;
    private int exportHeight = 640;
    /**
     * Supplies the result image paths in draft mode; it stays null in profile mode, and that alone
     * makes canShowPuzzle false.
     */
    private AiDreamProject project;
    //拼图用的原图路径
    private String beforePath;
    /**
     * First result image used by the comparison layouts; bindDraftData copies it from project.
     */
    private String srcPath;
    /**
     * Second result of a two-result draft, or null, which the layout views receive as is.
     */
    private String srcPath2;
    //当前选中的对比样式
    private int selectedMode = 0;
    /**
     * Set to true once a save through the loading dialog has finished, whether it succeeded or
     * not; callers read it through isSaved.
     */
    private boolean saved;

    /**
     * Runs only after a successful saveAllImages, never after a failure or a share.
     */
    private Runnable completionCallback;
    /**
     * Created lazily by getAiDreamSaveLoadingDialog and reset to null when it is dismissed, so the
     * next save gets a new dialog.
     */
    private LoadingDialog2 aiDreamSaveLoadingDialog;

    /**
     * Action held back while a non-VIP user is sent to the VIP page. requireLogin clears it at the
     * start of every call.
     */
    private Runnable pendingAction = null;

    /**
     * Profile-mode image. It supplies the save sources and the ids added to the recent-save list.
     */
    private AiProfileProject.ImageBean imageBean;

    private AiProfileProject.StyleAlbum styleAlbum;

    public ExportSettingsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExportSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflate call attaches the layout to this view. It must come before initView, which
        // reads the binding right away.
        binding = ImageExportSettingBinding.inflate(LayoutInflater.from(context), this, true);
        initView();
    }

    /**
     * Assign the fields before the calls below. loadSizesAsync and bindDraftData both read draft
     * and project.
     */
    public void setupDraft(Activity activity, AiDreamDraft aiDreamDraft, AiDreamProject aiDreamProject, Runnable onCompletion) {
        this.hostActivity = activity;
        draft = aiDreamDraft;
        project = aiDreamProject;
        completionCallback = onCompletion;

        // Gives factor 2 when the draft needs local enhancement and 1 otherwise. computeExportSize
        // doubles the export size once more for 2, and EnhanceTaskListener receives this value.
        if (aiDreamDraft.needLocalEnhance()) {
            enhanceFactor = 2;
        } else {
            enhanceFactor = 1;
        }

        // Only two-result drafts show the picker with both thumbnails. The count label and the
        // file names in saveAllImages depend on which selection overlays are visible.
        if (aiDreamDraft.isTwoResultAiDraft()) {
            binding.rlChooseImage.setVisibility(View.VISIBLE);
            Glide.with(binding.ivImage1).load(aiDreamProject.getSrcPath()).into(binding.ivImage1);
            Glide.with(binding.ivImage2).load(aiDreamProject.getSrcPath2()).into(binding.ivImage2);
        } else {
            binding.rlChooseImage.setVisibility(View.GONE);
        }

        loadSizesAsync();
        bindDraftData();

        // Despite its name, this call hides or shows the watermark option row.
        updateTutorialVisibility();
        hideForHiresDraft(aiDreamDraft);
    }

    /**
     * Profile images never use local enhancement and have no second result. Because project stays
     * null, bindDraftData hides the comparison row.
     */
    public void setupProfile(Activity activity, AiProfileProject.ImageBean imageBean, AiProfileProject.StyleAlbum styleAlbum) {
        this.hostActivity = activity;
        this.imageBean = imageBean;
        this.styleAlbum = styleAlbum;

        enhanceFactor = 1;
        binding.rlChooseImage.setVisibility(View.GONE);

        loadSizesAsync();
        bindDraftData();
    }

    /**
     * Hides the watermark row for drafts that SavePageHelper.isDreamWatermark marks. It does
     * nothing in profile mode.
     */
    private void updateTutorialVisibility() {
        if (draft == null) {
            return;
        }
        if (SavePageHelper.isDreamWatermark(draft)) {
            binding.rlWatermarkOption.setVisibility(GONE);
        } else {
            binding.rlWatermarkOption.setVisibility(VISIBLE);
        }
    }

    /**
     * Hires drafts get no quality choice, so the quality row and its size tip are both hidden.
     */
    private void hideForHiresDraft(AiDreamDraft draft) {
        if (draft.isHiresDraft()) {
            binding.rlSaveQuality.setVisibility(View.GONE);
            binding.tvSaveQuality.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from the constructor before any setup call, so draft, project and hostActivity are
     * still null here. The tutorial video download starts straight away, whatever mode follows.
     */
    private void initView() {
        // The quality area opens expanded with the tutorial video; updateWatermarkVisibility later
        // collapses it for VIP users.
        setTutorialExpanded(true);

        binding.esClose.setOnClickListener(this::onCloseClicked);
        binding.esQuality1.setSelected(qualityMode == 1);
        binding.esQuality2.setSelected(qualityMode == 2);
        binding.esQuality1.setOnClickListener(this::onStandardQualitySelected);
        binding.esQuality2.setOnClickListener(this::onHighQualitySelected);

        binding.btnWatermarkSwitch.setOnClickListener(this::onWatermarkToggleClicked);
        binding.esWatermarkVip.setOnClickListener(this::onWatermarkLocked);
        binding.esVipBtn.setOnClickListener(this::onVipLockedClicked);

        binding.btnSaveGallery.setOnClickListener(this::onSaveButtonClicked);
        binding.esQualityFold.setOnClickListener(this::onTutorialToggle);

        binding.esShareBtn.setOnClickListener(this::onSaveClicked);
        binding.ivImage1.setOnClickListener(this::onFirstResultToggled);
        binding.ivImage2.setOnClickListener(this::onSecondResultToggled);

        startTutorialDownload();

        // The listener does nothing, but it makes the root clickable, so taps on empty parts of
        // the panel are consumed and do not reach views behind it.
        binding.getRoot().setOnClickListener(ExportSettingsView::ignoreClick);

        // Also puts the panel in normal mode, which decides which save path the save and share
        // buttons take.
        bindClickListeners();
    }

    /**
     * Metadata for the saved file, built from the draft first, then from the style album, and null
     * when neither is set.
     */
    private MediaSaver.ExtraData getSaveExtraData() {
        if (draft != null) {
            return ProjectTaskHelper.Companion.buildDreamMeta(draft);
        } else if (styleAlbum != null) {
            return ProjectTaskHelper.Companion.buildStyleAlbumMeta(styleAlbum);
        }
        return null;
    }

    private void onStandardQualitySelected(View v) {
        qualityMode = 1;
        refreshQualityTip();
        binding.esQuality1.setSelected(true);
        binding.esQuality2.setSelected(false);
    }

    /**
     * Non-VIP users are sent to the VIP page with code 12, and qualityMode stays unchanged.
     */
    private void onHighQualitySelected(View v) {
        if (!BillingCatalog.isVip()) {
            VipLauncher.start(hostActivity, 12);
            return;
        }
        qualityMode = 2;
        refreshQualityTip();
        binding.esQuality2.setSelected(true);
        binding.esQuality1.setSelected(false);
    }

    /**
     * Only VIP users can toggle the watermark. Everyone else goes to the VIP page with code 8.
     */
    private void onWatermarkToggleClicked(View v) {
        if (BillingCatalog.isVip()) {
            watermark = !watermark;
            refreshWatermarkState();
            return;
        }
        VipLauncher.start(hostActivity, 8);
    }

    private void onWatermarkLocked(View v) {
        VipLauncher.start(hostActivity, 8);
    }

    private void onVipLockedClicked(View v) {
        VipLauncher.start(hostActivity, 12);
    }

    /**
     * The panel hides right after requireLogin returns. For a non-VIP user that is before the save
     * runs, since the action is only stored.
     */
    private void onSaveButtonClicked(View v) {
        requireLogin(this::onSaveRequested);
        setShow(false);
    }

    private void onSaveRequested() {
        runWhenAttached(this::onSaveDialogChoice);
    }

    /**
     * Normal mode saves the selected result images at the chosen quality. Comparison mode saves a
     * single composed layout bitmap.
     */
    private void onSaveDialogChoice() {
        if (binding.btnNormalMode.isSelected()) {
            saveAllImages();
        } else {
            saveHdWithDialog();
        }
    }

    /**
     * Used when enhancement is cancelled or needs a retry. callOnClick goes through
     * onStandardQualitySelected, so qualityMode is set back to 1 and the tip is refreshed.
     */
    private void onSaveFailedMessage() {
        getAiDreamSaveLoadingDialog().dismiss();
        ToastUtils.showToast(getContext().getString(com.dranonix.art.generator.cn.R.string.dialog_ai_dream_save_title4));
        binding.esQuality1.callOnClick();
    }

    /**
     * The fold button's selected state mirrors the expanded state, because setTutorialExpanded
     * sets it.
     */
    private void onTutorialToggle(View v) {
        setTutorialExpanded(!binding.esQualityFold.isSelected());
    }

    /**
     * At least one result always stays selected. If both are selected, tapping the first deselects
     * it. If only the second is selected, tapping the first selects it. If only the first is
     * selected, the tap does nothing.
     */
    private void onFirstResultToggled(View view) {
        if (isVisibleView(binding.vSelect1) && isVisibleView(binding.vSelect2)) {
            binding.vSelect1.setVisibility(View.GONE);
        } else if (!isVisibleView(binding.vSelect1)) {
            binding.vSelect1.setVisibility(View.VISIBLE);
        }
        updateCountLabel();
    }

    /**
     * Mirror of the first toggle, with the same rule that the last selected result cannot be
     * deselected.
     */
    private void onSecondResultToggled(View view) {
        if (isVisibleView(binding.vSelect2) && isVisibleView(binding.vSelect1)) {
            binding.vSelect2.setVisibility(View.GONE);
        } else if (!isVisibleView(binding.vSelect2)) {
            binding.vSelect2.setVisibility(View.VISIBLE);
        }
        updateCountLabel();
    }

    /**
     * Counts the visible selection overlays, giving a label such as "1/2" or "2/2".
     */
    private void updateCountLabel() {
        int count = 0;
        if (isVisibleView(binding.vSelect1)) {
            count++;
        }
        if (isVisibleView(binding.vSelect2)) {
            count++;
        }
        binding.ivChooseImageCount.setText(count + "/2");
    }

    private boolean isVisibleView(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Expanded is 230dp with the video visible. Collapsed is 50dp with the video gone. The height
     * change only takes effect once the params are set back on the view.
     */
    private void setTutorialExpanded(boolean expanded) {
        ViewGroup.LayoutParams params = binding.rlSaveQuality.getLayoutParams();
        if (expanded) {
            binding.textureVV.setVisibility(View.VISIBLE);
            params.height = ScreenUtils.dpToPx(230.0F);
        } else {
            params.height = ScreenUtils.dpToPx(50.0F);
            binding.textureVV.setVisibility(View.GONE);
        }
        binding.rlSaveQuality.setLayoutParams(params);
        binding.esQualityFold.setSelected(expanded);
    }

    /**
     * Normal mode: the layout chooser is hidden and the save actions write the result images
     * themselves.
     */
    private void showEditMode() {
        binding.btnNormalMode.setSelected(true);
        binding.btnContrastPuzzle.setSelected(false);
        binding.rlPuzzle.setVisibility(GONE);
        binding.llMode1Container.setVisibility(VISIBLE);
    }

    /**
     * Comparison mode: the layout chooser is shown and the save actions compose the chosen layout
     * into one bitmap.
     */
    private void showPreviewMode() {
        binding.btnContrastPuzzle.setSelected(true);
        binding.btnNormalMode.setSelected(false);
        binding.rlPuzzle.setVisibility(VISIBLE);
        binding.llMode1Container.setVisibility(GONE);
    }

    /**
     * Comparison mode starts deselected every time this runs. The second thumbnail has its
     * interaction disabled; the large copy placed in the container is the one the user adjusts.
     */
    private void bindClickListeners() {
        showEditMode();

        binding.btnNormalMode.setOnClickListener(this::onEditModeClicked);
        binding.btnContrastPuzzle.setOnClickListener(this::onOriginalClicked);
        binding.vPuzzle1.setOnClickListener(this::onModeOneClicked);
        binding.vPuzzle2.setOnClickListener(this::onModeTwoClicked);
        binding.vPuzzle3.setOnClickListener(this::onModeThreeClicked);
        binding.vPuzzle4.setOnClickListener(this::onModeFourClicked);
        binding.vPuzzle2.disableInteraction();
        binding.btnFullScreen.setOnClickListener(this::onPreviewClicked);
        binding.flFullScreen.setOnClickListener(this::hidePreview);
    }

    private void onEditModeClicked(View v) {
        showEditMode();
    }

    /**
     * Records that the user has opened comparison mode, which stops setShow from scheduling the
     * tip again.
     */
    private void onOriginalClicked(View v) {
        UserPreferenceHelper.setExportPuzzleSelected(true);
        showPreviewMode();
    }

    private void onModeOneClicked(View v) {
        switchPuzzleMode((BasePuzzleView) v, 1);
    }

    private void onModeTwoClicked(View v) {
        switchPuzzleMode((BasePuzzleView) v, 2);
    }

    private void onModeThreeClicked(View v) {
        switchPuzzleMode((BasePuzzleView) v, 3);
    }

    private void onModeFourClicked(View v) {
        switchPuzzleMode((BasePuzzleView) v, 4);
    }

    /**
     * Picking the current mode again does nothing. Otherwise the chosen thumbnail is highlighted
     * and the container gets a new instance of the thumbnail's own class, built through its
     * (Context, AttributeSet) constructor. Any reflection failure is rethrown as a
     * RuntimeException. createExportBitmap reads this container child for mode 2.
     */
    private void switchPuzzleMode(BasePuzzleView target, int mode) {
        if (selectedMode == mode) {
            return;
        }
        selectedMode = mode;
        resetModeSelection();
        target.setSelectedView(true);
        binding.flPuzzleViewContainer.removeAllViews();

        BasePuzzleView clone;
        try {
            clone = (BasePuzzleView) target.getClass()
                    .getConstructor(Context.class, AttributeSet.class)
                    .newInstance(getContext(), null);
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        // The large copy is given the same three paths the thumbnails received in bindDraftData.
        clone.loadImages(beforePath, srcPath, srcPath2);
        binding.flPuzzleViewContainer.addView(clone);
    }

    private void resetModeSelection() {
        binding.vPuzzle1.setSelectedView(false);
        binding.vPuzzle2.setSelectedView(false);
        binding.vPuzzle3.setSelectedView(false);
        binding.vPuzzle4.setSelectedView(false);
    }

    /**
     * Composes the layout at screen size on a background thread, so building the bitmap does not
     * block the UI.
     */
    private void onPreviewClicked(View v) {
        ThreadUtils.runOnBackground(this::loadPreviewBitmap);
    }

    private void loadPreviewBitmap() {
        // Written on the background thread and read only after the post, so showPreview sees the
        // new bitmap.
        previewBitmap = createExportBitmap(selectedMode, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), beforePath, srcPath, srcPath2);
        ThreadUtils.postToMainThread(this::showPreview);
    }

    /**
     * If composing returned null, for example with no mode chosen, the overlay still opens with no
     * image.
     */
    private void showPreview() {
        binding.flFullScreen.setVisibility(View.VISIBLE);
        if (previewBitmap != null) {
            binding.ivFullScreenImage.setImageBitmap(previewBitmap);
        }
    }

    /**
     * The bitmap is removed from the ImageView before it is recycled, so the view never draws a
     * recycled bitmap.
     */
    private void hidePreview(View v) {
        if (binding.flFullScreen.getVisibility() == View.VISIBLE) {
            binding.flFullScreen.setVisibility(View.GONE);
            binding.ivFullScreenImage.setImageBitmap(null);
            BitmapUtil.recycle(previewBitmap);
            previewBitmap = null;
        }

    }

    //mode 1-4 对应四种拼图样式
    private Bitmap createExportBitmap(int mode, int width, int height, String before, String src1, String src2) {
        Bitmap bitmap = null;
        if (mode == 1) {
            //默认
            bitmap = PuzzleComposer.INSTANCE.composeShadowed(width, height, before, src1, src2);
        } else if (mode == 2) {
            if (binding.flPuzzleViewContainer.getChildCount() > 0) {
                PuzzleView2 child = (PuzzleView2) binding.flPuzzleViewContainer.getChildAt(0);
                Matrix matrix = child.getImageMatrix();
                int wd = child.getWidth();
                bitmap = PuzzleComposer.INSTANCE.composeTransformed(width, height, before, src1, src2, matrix, wd);
            }
        } else if (mode == 3) {
            bitmap = PuzzleComposer.INSTANCE.composeVertical(width, height, before, src1, src2);
        } else if (mode == 4) {
            bitmap = PuzzleComposer.INSTANCE.composeHorizontal(width, height, before, src1, src2);
        }
        return bitmap;
    }

    /**
     * Resets the shared dialog before showing it, so a result left from an earlier save is not
     * shown again.
     */
    private void saveHdWithDialog() {
        getAiDreamSaveLoadingDialog().resetState();
        getAiDreamSaveLoadingDialog().show();
        ThreadUtils.runOnBackground(this::saveHdAsync);
    }

    /**
     * Comparison mode is only reachable when canShowPuzzle held, which requires a draft, so
     * draft.getImplicitKey has a draft to read here. The composed image is fixed at 2000x2000 and
     * named with the current time in milliseconds.
     */
    private void saveHdAsync() {
        int wd = 2000;
        int ht = 2000;
        Bitmap bitmap = createExportBitmap(selectedMode, wd, ht, beforePath, srcPath, srcPath2);
        if (BitmapUtil.isValid(bitmap)) {
            String name = "AI_Generative_Art-" + System.currentTimeMillis() + ".png";
            String path = AppDirectories.getInstance().getDcimDir() + name;
            String implicitKey = draft.getImplicitKey();
            boolean vipSave = isVipSave();
            // The save callback recycles the composed bitmap, then moves to the main thread to
            // update the dialog.
            PictureSaver.saveBitmapAsync(hostActivity, bitmap, path, implicitKey, vipSave, true, false
                    , null, getSaveExtraData(), resultCode -> {
                        BitmapUtil.recycle(bitmap);
                        ThreadUtils.postToMainThread(() -> finishSaveDialog(resultCode));
                    });
        }
    }

    /**
     * Sets the saved flag even on failure; the dialog shows which of the two outcomes occurred.
     */
    private void finishSaveDialog(boolean resultCode) {
        saved = true;
        getAiDreamSaveLoadingDialog().showSaveResult(resultCode);
    }

    /**
     * Does nothing while the comparison row is hidden. The button's window position minus the
     * root's window position gives its place inside this view. For example, a button at (300, 900)
     * with the root at (0, 100) gives (200, 800), shifted by half of 46dp to the right and 30dp
     * down.
     */
    private void showPuzzleTip() {
        if (binding.rlMode.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] topLoc = new int[2];
        binding.btnContrastPuzzle.getLocationInWindow(topLoc);

        Log.e("TAG", "showPuzzleTip: " + topLoc[1]);

        int[] rootLoc = new int[2];
        binding.getRoot().getLocationInWindow(rootLoc);

        int x = topLoc[0] - rootLoc[0];
        int y = topLoc[1] - rootLoc[1];
        showTipAt(com.dranonix.art.generator.cn.R.string.puzzle_contrast_tip,
                x + ScreenUtils.dpToPx(46.0F) / 2f,
                y + ScreenUtils.dpToPx(30.0F)
        );

        // The tip hides itself after five seconds unless a touch hides it first.
        binding.arrowTipView.postDelayed(this::hideTipOnDelay, 5000L);
    }

    private void hideTipOnDelay() {
        binding.arrowTipView.setVisibility(INVISIBLE);
    }

    /**
     * Posting waits for the button's layout pass, so getLocationInWindow returns its final
     * position.
     */
    private void scheduleTipShow() {
        binding.btnContrastPuzzle.post(this::showPuzzleTip);
    }

    private void showTipAt(int stringRes, float x, float y) {
        binding.arrowTipView.showTip(getContext().getString(stringRes), x, y);
    }


    private void hidePuzzleTip() {
        binding.arrowTipView.setVisibility(INVISIBLE);
    }

    /**
     * Any touch on the panel hides the tip, and the event then goes on to the children as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        hidePuzzleTip();
        return super.dispatchTouchEvent(event);
    }

    private void playTutorial() {
        ThreadUtils.runOnBackground(this::playTutorialIfExists);
    }

    /**
     * The file check runs on a background thread; only the player setup is posted to the main
     * thread.
     */
    private void playTutorialIfExists() {
        if (tutorialFileExists()) {
            ThreadUtils.postToMainThread(this::setupTutorialVideo);
        }
    }

    /**
     * The video starts and loops once it is prepared, so a new path can be set before it is ready.
     */
    private void setupTutorialVideo() {
        binding.textureVV.setOnPreparedListener(mp -> startLooping(mp));
        binding.textureVV.setVideoPath(getVideoPath());
    }

    private static void startLooping(MediaPlayer mp) {
        mp.setLooping(true);
        mp.start();
    }

    /**
     * The local copy sits under the thumbnail directory at tutorial/save_quality.mp4, the same
     * relative name getVideUrl requests from the server.
     */
    private String getVideoPath() {
        return AppDirectories.getInstance().getThumbnailPath("tutorial/" + getVideoName());
    }

    private Boolean tutorialFileExists() {
        File file = new File(getVideoPath());
        return file.exists();
    }

    private void startTutorialDownload() {
        ThreadUtils.runOnBackground(this::downloadTutorialVideo);
    }

    /**
     * Plays the file if it is already on disk. Otherwise the download is queued, with the URL
     * passed as both of the first two arguments.
     */
    private void downloadTutorialVideo() {
        if (tutorialFileExists()) {
            playTutorial();
        } else {
            DownloadHelper.getInstance().enqueue2(getVideUrl(), getVideUrl(), getVideoPath(), this::onDownloadProgress);
        }
    }

    /**
     * Progress updates are ignored. Only the final state is posted to the main thread.
     */
    private void onDownloadProgress(String url, long progress, long total, DownloadState state) {
        if (state != DownloadState.ING) {
            ThreadUtils.postToMainThread(() -> onDownloadResult(state));
        }
    }

    /**
     * Any final state other than SUCCESS shows the network error toast.
     */
    private void onDownloadResult(DownloadState state) {
        if (state == DownloadState.SUCCESS) {
            playTutorial();
        } else {
            ToastUtils.showResToast(R.string.network_error);
        }
    }

    private String getVideUrl() {
        return ServerConfig.getApiUrl("thumbnail/tutorial/" + getVideoName());
    }

    private String getVideoName() {
        return "save_quality.mp4";
    }

    private void saveImageToGallery(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        new ShareHelper(hostActivity).shareFile(path, false, "image/*", null, "", null);
    }

    /**
     * The share button goes through the same VIP gate and hiding as the save button, but ends in
     * onSaveAction.
     */
    private void onSaveClicked(View v) {
        requireLogin(this::onShareRequested);
        setShow(false);
    }

    private void onShareRequested() {
        runWhenAttached(this::onSaveAction);
    }

    /**
     * Normal mode writes a temporary copy and shares it. Comparison mode composes the layout at
     * 2000x2000 and shares that.
     */
    public void onSaveAction() {
        if (binding.btnNormalMode.isSelected()) {
            saveNonVipImages();
        } else {
            showSaveDialog();
        }
    }

    /**
     * The callback marks the export as saved, adds the profile image to recent saves off the main
     * thread, and shows the result. completionCallback runs only on success. A cancel or retry
     * resets to standard quality with one toast, and a failure does the same with another.
     */
    private void saveAllImages() {
        getAiDreamSaveLoadingDialog().resetState();
        getAiDreamSaveLoadingDialog().show();
        SaveCallback callback = new SaveCallback() {
            @Override
            public void onSaveDone(boolean result) {
                saved = true;
                if (imageBean != null) {
                    ThreadUtils.runOnBackground(this::addRecentSave);
                }
                getAiDreamSaveLoadingDialog().showSaveResult(result);
                if (result && completionCallback != null) {
                    completionCallback.run();
                }
            }

            @Override
            public void onSaveCancelled() {
                onSaveFailedMessage();
            }

            @Override
            public void onSaveFailed() {
                onEnhanceFailed();
            }

            private void addRecentSave() {
                ArrayList<Long> ids = new ArrayList<>();
                ids.add(imageBean.id);
                AiProfileProjectManager.getInstance().addRecentSaveIds(imageBean.projectId, ids);
            }
        };
        // Two-result drafts get one path per selected result. The "1" and "2" suffixes keep the
        // names apart even when both use the same millisecond. Single-result drafts and profile
        // images get one path.
        String impath1 = null;
        String impath2 = null;
        if (draft != null && draft.isTwoResultAiDraft()) {
            if (isVisibleView(binding.vSelect1)) {
                String name = "AI_Generative_Art-" + System.currentTimeMillis() + "1.png";
                String path = AppDirectories.getInstance().getDcimDir() + name;
                impath1 = path;
            }
            if (isVisibleView(binding.vSelect2)) {
                String name = "AI_Generative_Art-" + System.currentTimeMillis() + "2.png";
                String path = AppDirectories.getInstance().getDcimDir() + name;
                impath2 = path;
            }
        } else {
            String name = "AI_Generative_Art-" + System.currentTimeMillis() + ".png";
            String path = AppDirectories.getInstance().getDcimDir() + name;
            impath1 = path;
        }
        saveWithEnhance(impath1, impath2, callback);
    }

    /**
     * Sent here when enhancement fails: closes the dialog, shows the enhance error and drops back
     * to standard quality.
     */
    private void onEnhanceFailed() {
        getAiDreamSaveLoadingDialog().dismiss();
        ToastUtils.showToast(getContext().getString(com.dranonix.art.generator.cn.R.string.hd_pic_enhance_error));
        binding.esQuality1.callOnClick();
    }

    /**
     * Writes to the temp directory rather than DCIM, and always passes one path with no second
     * one. When the callback finishes, the file is handed to the share sheet.
     */
    public void saveNonVipImages() {
        LoadingDialog3 dialog = new LoadingDialog3(hostActivity);

        dialog.show();

        String name = "AI_Generative_Art-" + System.currentTimeMillis() + ".png";
        String path = AppDirectories.getInstance().getTempDir() + name;

        SaveCallback callback = new SaveCallback() {
            @Override
            public void onSaveDone(boolean result) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Shares the path whatever the result is; saveImageToGallery only checks that the
                // path is not empty.
                saveImageToGallery(path);
            }

            @Override
            public void onSaveCancelled() {
                ToastUtils.showToast(getContext().getString(com.dranonix.art.generator.cn.R.string.dialog_ai_dream_save_title4));
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSaveFailed() {
                ToastUtils.showToast(getContext().getString(com.dranonix.art.generator.cn.R.string.hd_pic_enhance_error));
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        if (draft != null && draft.isTwoResultAiDraft()) {
            saveWithEnhance(path, null, callback);
        } else {
            saveWithEnhance(path, null, callback);
        }
    }

    /**
     * Standard quality saves the untouched sources. High quality has two routes. Drafts that
     * cannot enhance from the original use a cutout save or the existing HD copy. All others run
     * an enhancement task first. Either route ends in saveImages.
     */
    public void saveWithEnhance(String savePath1, String savePath2, SaveCallback callback) {
        RectF waterMarkRect;
        int size;
        if (watermarkCb != null) {
            waterMarkRect = watermarkCb.getWatermarkRect();
            size = watermarkCb.getWatermarkSize();
        } else {
            waterMarkRect = new RectF();
            size = 0;
        }
        // Standard quality uses the original sources with no HD image and no cutout.
        if (qualityMode == 1) {
            saveImages(savePath1, savePath2, false, false, size, waterMarkRect, callback);
        } else {
            //保存高清画质
            if (draft != null && draft.cannotUseOriginImageForEnhance()) {
                //原图扣图只能用放大后的 且不能重复放大
                saveImages(savePath1, savePath2, draft.hasBeenEnhanced(), !draft.hasBeenEnhanced(), size, waterMarkRect, new SaveCallback() {
                    @Override
                    public void onSaveDone(boolean result) {
                        // On success only the first file is copied to the draft's enhance save
                        // path and recorded with setEnhanceTaskPath.
                        if (result && !TextUtils.isEmpty(savePath1)) {
                            String path = ProjectManager.getInstance().getEnhanceSavePath(draft);
                            FileUtils.copyFilePath(savePath1, path);
                            ProjectManager.getInstance().setEnhanceTaskPath(draft, path);
                        }
                        if (callback != null) {
                            callback.onSaveDone(result);
                        }
                    }

                    @Override
                    public void onSaveCancelled() {
                        if (callback != null) {
                            callback.onSaveCancelled();
                        }
                    }

                    @Override
                    public void onSaveFailed() {
                        if (callback != null) {
                            callback.onSaveFailed();
                        }
                    }
                });
            } else {
                // With neither a draft nor a profile image there is nothing to enhance, and the
                // method returns without calling the callback.
                EnhanceTaskListener enhanceTaskListener = null;
                if (draft != null) {
                    enhanceTaskListener = new EnhanceTaskListener(draft, enhanceFactor);
                } else if (imageBean != null) {
                    enhanceTaskListener = new EnhanceTaskListener(imageBean, enhanceFactor);
                }
                if (enhanceTaskListener == null) {
                    return;
                }
                int finalSize = size;
                RectF finalWaterMarkRect = waterMarkRect;
                // Ready saves from the HD images. Failure goes to onSaveFailed. Retry goes to
                // onSaveCancelled, which saveAllImages treats as a cancel.
                enhanceTaskListener.setListener(new EnhanceTaskListener.EnhanceCallback() {
                    @Override
                    public void onFailed() {

                        if (callback != null) {
                            callback.onSaveFailed();
                        }
                    }

                    @Override
                    public void onReady() {

                        saveImages(savePath1, savePath2, true, false, finalSize, finalWaterMarkRect, callback);
                    }

                    @Override
                    public void onRetry() {

                        if (callback != null) {
                            callback.onSaveCancelled();
                        }
                    }
                });

                EnhanceTaskListener finalEnhanceTaskListener = enhanceTaskListener;
                // The runnable given to downloadHdIfNeeded switches the loading dialog to its
                // enhance-progress display.
                enhanceTaskListener.downloadHdIfNeeded(() -> {
                    showEnhanceLoading(finalEnhanceTaskListener);
                });
            }
        }
    }

    /**
     * Replaces the dialog listener, so cancelling unregisters this enhance task, and dismissing
     * still clears the cached dialog.
     */
    private void showEnhanceLoading(EnhanceTaskListener itemListener) {
        getAiDreamSaveLoadingDialog().setListener(new LoadingDialog2.Listener() {
            @Override
            public void onCancel() {
                itemListener.unregister();
            }

            @Override
            public void onDismiss() {
                aiDreamSaveLoadingDialog = null;
            }
        });
        getAiDreamSaveLoadingDialog().showEnhanceProgress();
    }

    /**
     * Creates the dialog when none is cached. The default listener ignores cancel and clears the
     * field on dismiss.
     */
    private LoadingDialog2 getAiDreamSaveLoadingDialog() {
        if (aiDreamSaveLoadingDialog == null) {
            aiDreamSaveLoadingDialog = new LoadingDialog2(getContext(), new LoadingDialog2.Listener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                    aiDreamSaveLoadingDialog = null;
                }
            });
        }
        return aiDreamSaveLoadingDialog;
    }

    /**
     * The expected total is the number of non-empty paths: 0, 1 or 2. Every finished save adds one
     * to the shared counter, and the callback fires once the counter reaches the total, with the
     * result of that last save. With two paths, a first failure followed by a success reports
     * true. With no paths, nothing is saved and the callback never runs.
     */
    public void saveImages(String savePath1, String savePath2, boolean useHdImage, boolean saveCutout,
                           int size, RectF waterMarkRect, SaveCallback callback) {
        AtomicInteger saveResultNum = new AtomicInteger(0);
        int saveItemNum = 0;
        if (!TextUtils.isEmpty(savePath1)) {
            saveItemNum++;
        }
        if (!TextUtils.isEmpty(savePath2)) {
            saveItemNum++;
        }
        String from;
        // Defaults used in profile mode, where there is no implicit key and no implicit watermark.
        String implicitKey = "";
        boolean needImplicitWatermark = false;
        if (!TextUtils.isEmpty(savePath1)) {
            if (project != null && draft != null) {
                // HD saves read the draft's local HD file; otherwise the project's result image is
                // used.
                from = useHdImage ? draft.hdLocalPath : project.getSrcPath();
                implicitKey = draft.getImplicitKey();
                needImplicitWatermark = draft.needImplicitWatermark();
            } else if (imageBean != null) {
                // Profile mode has one image, so both paths use the same source.
                from = useHdImage ? imageBean.hdImage : imageBean.getDisplayImagePath();
            } else {
                from = "";
            }
            if (saveCutout) {
                int finalSaveItemNum = saveItemNum;
                PictureSaver.saveCutoutAsync(from, savePath1, getSaveExtraData(), resultCode -> tallySaveOne(saveResultNum, finalSaveItemNum, callback, resultCode));
            } else {
                int finalSaveItemNum1 = saveItemNum;
                // The host activity is passed twice, once as the context and once cast to
                // BitmapProcessor.
                PictureSaver.saveHdAsync(hostActivity, (BitmapProcessor) hostActivity, from, savePath1,
                        implicitKey,
                        isVipSave(),
                        needImplicitWatermark,
                        watermark, size, waterMarkRect, getSaveExtraData(), resultCode -> tallySaveTwo(saveResultNum, finalSaveItemNum1, callback, resultCode));
            }
        }
        if (!TextUtils.isEmpty(savePath2)) {
            if (project != null && draft != null) {
                // The second path always reads the second result, either its HD copy or the
                // project's second source.
                from = useHdImage ? draft.hdLocalPath2 : project.getSrcPath2();
                implicitKey = draft.getImplicitKey();
                needImplicitWatermark = draft.needImplicitWatermark();
            } else if (imageBean != null) {
                from = useHdImage ? imageBean.hdImage : imageBean.getDisplayImagePath();
            } else {
                from = "";
            }
            if (saveCutout) {
                int finalSaveItemNum2 = saveItemNum;
                PictureSaver.saveCutoutAsync(from, savePath2, getSaveExtraData(), resultCode -> tallySaveThree(saveResultNum, finalSaveItemNum2, callback, resultCode));
            } else {
                int finalSaveItemNum3 = saveItemNum;
                PictureSaver.saveHdAsync(hostActivity, (BitmapProcessor) hostActivity, from, savePath2,
                        implicitKey,
                        isVipSave(),
                        needImplicitWatermark,
                        watermark, size, waterMarkRect, getSaveExtraData(), resultCode -> tallySaveFour(saveResultNum, finalSaveItemNum3, callback, resultCode));
            }
        }
    }

    /**
     * All four tally methods do the same thing, so whichever save finishes last triggers the
     * callback exactly once.
     */
    private static void tallySaveOne(AtomicInteger saveResultNum, int totalNum, SaveCallback callback,
                                     boolean resultCode) {
        if (saveResultNum.incrementAndGet() == totalNum) {
            callback.onSaveDone(resultCode);
        }
    }

    private static void tallySaveTwo(AtomicInteger saveResultNum, int totalNum, SaveCallback callback,
                                     boolean resultCode) {
        if (saveResultNum.incrementAndGet() == totalNum) {
            callback.onSaveDone(resultCode);
        }
    }

    private static void tallySaveThree(AtomicInteger saveResultNum, int totalNum, SaveCallback callback,
                                       boolean resultCode) {
        if (saveResultNum.incrementAndGet() == totalNum) {
            callback.onSaveDone(resultCode);
        }
    }

    private static void tallySaveFour(AtomicInteger saveResultNum, int totalNum, SaveCallback callback,
                                      boolean resultCode) {
        if (saveResultNum.incrementAndGet() == totalNum) {
            callback.onSaveDone(resultCode);
        }
    }

    private void onCloseClicked(View v) {
        setShow(false);
    }

    /**
     * Kept empty on purpose: it only makes the root clickable.
     */
    private static void ignoreClick(View view) {

    }

    private void showSaveDialog() {
        LoadingDialog3 dialog = new LoadingDialog3(hostActivity);
        dialog.show();
        ThreadUtils.runOnBackground(() -> saveHdFromDialog(dialog));
    }

    /**
     * Like saveHdAsync, but writes to the temp directory for sharing. A null or invalid composed
     * bitmap closes the dialog and shows the save-failed toast on the main thread.
     */
    private void saveHdFromDialog(LoadingDialog3 dialog) {
        int wd = 2000;
        int ht = 2000;
        Bitmap bitmap = createExportBitmap(selectedMode, wd, ht, beforePath, srcPath, srcPath2);
        if (BitmapUtil.isValid(bitmap)) {
            String name = "AI_Generative_Art-" + System.currentTimeMillis() + ".png";
            String path = AppDirectories.getInstance().getTempDir() + name;
            String implicitKey = draft.getImplicitKey();
            boolean vipSave = isVipSave();
            PictureSaver.saveBitmapAsync(hostActivity, bitmap, path, implicitKey, vipSave, true, false,
                    null, getSaveExtraData(), resultCode -> {
                        BitmapUtil.recycle(bitmap);
                        ThreadUtils.postToMainThread(() -> dismissAndSave(dialog, path));
                    });
        } else {
            ThreadUtils.postToMainThread(() -> {
                dialog.dismiss();
                ToastUtils.showToast(getContext().getString(com.dranonix.art.generator.cn.R.string.dialog_ai_dream_save_title4));
            });
        }
    }

    /**
     * The share sheet opens with the temp file once its loading dialog is closed.
     */
    private void dismissAndSave(LoadingDialog3 dialog, String path) {
        if (dialog != null) {
            dialog.dismiss();
        }
        saveImageToGallery(path);
    }

    /**
     * Standard quality shows the source image size. High quality shows the computed export size.
     * Both use the same text template.
     */
    private void updateQualityTip() {
        if (qualityMode == 1) {
            binding.tvSaveQuality.setText(String.format(getContext().getString(com.dranonix.art.generator.cn.R.string.image_export_settings_save_quality_tip), srcWidth, srcHeight));
        } else {
            binding.tvSaveQuality.setText(String.format(getContext().getString(com.dranonix.art.generator.cn.R.string.image_export_settings_save_quality_tip), exportWidth, exportHeight));
        }
    }

    private void refreshQualityTip() {
        updateQualityTip();
    }

    private void loadSizesAsync() {
        ThreadUtils.runOnBackground(this::computeExportSize);
    }

    /**
     * The size comes from the compare image. The export size is the origin size doubled, and
     * doubled again when enhanceFactor is 2. The long side is then capped at 4096, keeping the
     * aspect ratio. For example, an origin of 1024x1536 with factor 2 becomes 4096x6144. The ratio
     * is about 0.667, so the height becomes 4096 and the width (int)(4096*0.667) = 2730.
     */
    private void computeExportSize() {
        String originPath;
        String compareImagePath;
        if (draft != null && project != null) {
            originPath = draft.orign;
            compareImagePath = project.getSrcPath();
        } else if (imageBean != null) {
            originPath = imageBean.getDisplayImagePath();
            compareImagePath = imageBean.getDisplayImagePath();
        } else {
            originPath = "";
            compareImagePath = "";
        }
        // Missing paths or an unreadable compare image leave the 640x640 defaults in place.
        if (TextUtils.isEmpty(originPath) || TextUtils.isEmpty(compareImagePath)) {
            return;
        }
        int[] compareSize = BitmapUtil.getImageSize(compareImagePath);
        int[] originSize = BitmapUtil.getImageSize(originPath);
        if (compareSize[0] <= 0 || compareSize[1] <= 0) {
            return;
        }
        // An unreadable origin falls back to the compare image size.
        if (originSize[0] <= 0 || originSize[1] <= 0) {
            originSize = compareSize;
        }
        srcWidth = compareSize[0];
        srcHeight = compareSize[1];
        exportWidth = originSize[0] * 2;
        exportHeight = originSize[1] * 2;
        if (enhanceFactor == 2) {
            exportWidth = exportWidth * 2;
            exportHeight = exportHeight * 2;
        }

        //长边不超过 4096
        float ratio = exportWidth * 1f / exportHeight;
        if (exportWidth > 4096 || exportHeight > 4096) {
            if (exportWidth > exportHeight) {
                exportWidth = 4096;
                exportHeight = (int) (4096 / ratio);
            } else {
                exportHeight = 4096;
                exportWidth = (int) (4096 * ratio);
            }
        }
        // The size fields are written on this background thread. The tip reads them only after
        // this post reaches the main thread.
        ThreadUtils.postToMainThread(this::refreshQualityTip);
    }

    /**
     * Turns the watermark off and tells the callback, without checking VIP status.
     */
    public void resetWatermark() {
        watermark = false;
        refreshWatermarkState();
    }

    public boolean isSaved() {
        return saved;
    }

    /**
     * Runs the action that requireLogin stored for a non-VIP user, if any.
     */
    public void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
        }
    }

    public boolean isWatermarkEnabled() {
        return watermark;
    }

    /**
     * Non-VIP users always get the watermark and the locked badge; VIP users start without it. VIP
     * users also see the fold button, and the tutorial collapses. For others the fold button is
     * hidden and the tutorial keeps its current size.
     */
    public void updateWatermarkVisibility() {
        watermark = !BillingCatalog.isVip();
        binding.esVipBtn.setVisibility(BillingCatalog.isVip() ? GONE : VISIBLE);
        binding.esWatermarkVip.setVisibility(watermark ? VISIBLE : GONE);

        if (BillingCatalog.isVip()) {
            binding.esQualityFold.setVisibility(VISIBLE);
            setTutorialExpanded(false);
        } else {
            binding.esQualityFold.setVisibility(GONE);
        }
        refreshWatermarkState();
    }

    /**
     * The switch's selected state follows the flag, and the callback learns of every change,
     * including resets.
     */
    private void refreshWatermarkState() {
        binding.btnWatermarkSwitch.setSelected(watermark);
        if (watermarkCb != null) {
            watermarkCb.onWatermarkChanged(watermark);
        }
    }

    public void onResumeHook() {
    }

    /**
     * Each time the panel is shown with comparison available, an entry counter is raised. The tip
     * is scheduled only when the counter becomes exactly 2 and the user has never opened
     * comparison mode. The first show gives 1 and no tip, the second gives 2 and a tip, and later
     * shows never show it.
     */
    public void setShow(boolean show) {
        if (show) {
            setVisibility(VISIBLE);
            if (canShowPuzzle()) {
                int enterCount = UserPreferenceHelper.getExportPuzzleEnterCount() + 1;
                UserPreferenceHelper.setExportPuzzleEnterCount(enterCount);
                if (enterCount == 2 && !UserPreferenceHelper.isExportPuzzleSelected()) {
                    scheduleTipShow();
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    public void setWatermarkCb(WatermarkCallback watermarkCb) {
        this.watermarkCb = watermarkCb;
    }

    /**
     * Comparison stays hidden unless canShowPuzzle holds and both a before image and a first
     * result exist. beforePath is only set for before/after drafts that have crop info.
     */
    private void bindDraftData() {
        if (!canShowPuzzle()) {
            binding.rlMode.setVisibility(GONE);
            return;
        }
        if (draft.isBeforeAfterDraft()) {
            if (draft.imageCropInfo != null) {
                beforePath = draft.getSavePageBeforePath();
            }
        }
        srcPath = project.getSrcPath();
        if (draft.isTwoResultAiDraft()) {
            srcPath2 = project.getSrcPath2();
        } else {
            srcPath2 = null;
        }
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(beforePath)) {
            binding.rlMode.setVisibility(GONE);
            return;
        }
        // When the style's source and target ratios differ, the second layout is hidden. The first
        // and third thumbnails are constrained to each other to close the gap.
        if (draft.getDreamStyle().srcRatioNotMatchDstRatio()) {
            ViewGroup.LayoutParams layoutParams = binding.vPuzzle1.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) layoutParams;
                layoutParams2.endToStart = binding.vPuzzle3.getId();
            }
            layoutParams = binding.vPuzzle3.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) layoutParams;
                layoutParams2.startToEnd = binding.vPuzzle1.getId();
            }
            binding.vPuzzle2.setVisibility(GONE);
        }
        binding.vPuzzle1.loadImages(beforePath, srcPath, srcPath2);
        binding.vPuzzle2.loadImages(beforePath, srcPath, srcPath2);
        binding.vPuzzle3.loadImages(beforePath, srcPath, srcPath2);
        binding.vPuzzle4.loadImages(beforePath, srcPath, srcPath2);
        // selectedMode is still 0 the first time, so this call does select the first layout and
        // fill the container.
        switchPuzzleMode(binding.vPuzzle1, 1);
    }

    /**
     * Because && binds tighter than ||, a draft qualifies when it is a before/after text-art
     * draft, an image-to-image draft with an image, or a line-art draft. It must also have a
     * project and be neither a micro nor a SfName2HeadIcon draft.
     */
    private boolean canShowPuzzle() {
        return draft != null && project != null && !draft.isMicroDraft() && !draft.isSfName2HeadIconDraft()
                && (draft.isTextartDraft() && draft.isBeforeAfterDraft() || draft.isImg2ImgDraft() && draft.isHasImage() || draft.isLineartDraft());
    }

    /**
     * Every save ends in one of three calls: done with a success flag, cancelled (also used for an
     * enhancement retry), or failed enhancement.
     */
    public interface SaveCallback {
        void onSaveCancelled();

        void onSaveDone(boolean result);

        void onSaveFailed();
    }

    /**
     * Implemented by the host to draw the watermark and to report where and how large it should be
     * burned into saved images.
     */
    public interface WatermarkCallback {
        void onWatermarkChanged(boolean show);

        RectF getWatermarkRect();

        int getWatermarkSize();
    }

    /**
     * Chooses the VIP flag passed to PictureSaver from the compliance-tip rules: the draft's own
     * check first, then the style album check, otherwise false.
     */
    private boolean isVipSave() {
        if (draft != null) {
            return SavePageHelper.hasStrongComplianceTip(draft);
        } else if (styleAlbum != null) {
            return SavePageHelper.isStrongComplianceTip(SavePageHelper.getSecondComplianceTipType());
        }
        return false;
    }

    /**
     * Hands the runnable to InterstitialAdHelper.showAdIfEligible, which decides when it runs.
     */
    private void runWhenAttached(Runnable runnable) {
        InterstitialAdHelper.showAdIfEligible(this, runnable);
    }

    /**
     * VIP users run the action at once. Others have it stored in pendingAction, and the VIP page
     * opens for a result with codes 12 and 9007; runPendingAction replays the stored action.
     */
    private void requireLogin(Runnable runnable) {
        pendingAction = null;
        if (BillingCatalog.isVip()) {
            if (runnable != null) {
                runnable.run();
            }
        } else {
            pendingAction = runnable;
            VipLauncher.startForResult(hostActivity, 12, 9007);
        }
    }
}
