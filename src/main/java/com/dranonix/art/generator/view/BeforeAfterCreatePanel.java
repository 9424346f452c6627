/*
 * Slides a full-size panel up over a parent view, previews the selected before/after template on a
 * SurfaceView through TemplatePlayer, and exports it to a video file. A change of current template
 * or of download progress reaches updateDownloadHint, which either shows the download hint or
 * starts a player whose template data is loaded on a background thread. That thread waits on
 * readyLatch until the surface layout and the player's end callback have both counted it down,
 * then posts onPreviewReady, which enables the create button. Export releases the preview player
 * and hands the parsed template to a DualRendererBase fed by a frame source and a PCM source. The
 * aspectRatio value in the view model carries export progress, with -1 hiding the export overlay.
 */
package com.dranonix.art.generator.view;

import player.TemplatePlayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranonix.art.generator.activity.ViewModelActivity;
import com.dranonix.art.generator.bean.config.BeforeAfterTemplate;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.CollagePathManager;
import com.dranonix.art.generator.utils.AnimationUtils2;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.TextViewUtil;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.StringUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.ListUtils;
import com.dranonix.art.generator.utils.VideoUtils;
import com.dranonix.art.generator.vm.BeforeAfterTemplateViewModel;
import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.export.ExportPlayer;
import app.export.TemplateAudioMixer;

import app.video.ExportListener;
import app.video.DualRendererBase;
import app.video.EndCause;
import app.video.PcmSource;
import app.video.FrameSink;

import adapter.TemplateListAdapter;
import app.gl.RenderTarget;
import app.listener.TimeListener;
import app.listener.LifecycleListener;
import mime.MediaTypeResolver;
import app.model.MediaType2;
import app.model.ResourceType;
import app.util2.FilePaths;
import app.config.EffectParams;
import app.ui.binding.BeforeAfterCreatePanelBinding;
import analytics.EventTracker;
import app.files.FileUtils;
import app.files.LogUtils;
import egl.EglCore;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class BeforeAfterCreatePanel extends ConstraintLayout {
    /**
     * Distance the inner panel is moved down when hidden: the parent's height at construction time
     * minus 40 dp. The parent must already be laid out, or the height reads as 0 and the offset
     * becomes negative.
     */
    private final int panelHeight;
    private final BeforeAfterCreatePanelBinding binding;

    private final Activity activity;
    private final ViewGroup parentView;
    private final BeforeAfterTemplateViewModel viewModel;
    /**
     * Non-null means a preview player exists; createPlayerSurface refuses to build another until
     * releasePlayer, dismiss or onDoneClicked clears this field.
     */
    public TemplatePlayer player;
    private SurfaceView playerSurface;
    /**
     * Surface of the previous player, kept attached until the next preview is ready and then
     * removed in onPreviewReady.
     */
    private SurfaceView oldPlayerSurface;
    /**
     * True only from the start of the slide-in in showPanel until that animation ends.
     */
    private boolean isShowing;
    /**
     * Needs two counts before loadTemplateData continues: one from onCanvasSizeReady after the
     * surface is sized, one from playerListener.onEnd. releasePlayer and showPanel replace it with
     * a fresh latch; dismiss drains it and sets it to null.
     */
    private CountDownLatch readyLatch = new CountDownLatch(2);
    private boolean playerReady;
    /**
     * Set by runExport and cleared in handleFinished; while true, toggleMute does nothing and
     * cancelExport cancels the session.
     */
    private boolean exporting;
    /**
     * Written by loadTemplateData on a background thread and read later by onDoneClicked,
     * handleFinished and the export frame and audio sources.
     */
    private TemplateBean template;

    private DualRendererBase exportSession;

    /**
     * True only when the template has a progress entry below 90; a missing map or entry counts as
     * not downloading. For example 45 gives true and 90 gives false.
     */
    private boolean isLowProgress(String templateId) {
        HashMap<String, Integer> downloadProgressMap = viewModel.downloadProgress.getValue();
        if (downloadProgressMap == null) return false;  // 大概率不可能
        if (!downloadProgressMap.containsKey(templateId)) return false;
        Integer progressObj = downloadProgressMap.get(templateId);
        return progressObj != null && progressObj < 90;   // 需要被下载
    }

    /**
     * Covers the 90 to 99 band, so together with isLowProgress any recorded progress under 100
     * counts as still downloading, while 100 or no entry does not.
     */
    private boolean isNearlyDone(String templateId) {
        HashMap<String, Integer> downloadProgressMap = viewModel.downloadProgress.getValue();
        if (downloadProgressMap == null) return false;
        if (!downloadProgressMap.containsKey(templateId)) return false;
        Integer progress = downloadProgressMap.get(templateId);
        return progress != null && progress >= 90 && progress < 100;
    }

    /**
     * Decides whether the panel shows the download hint instead of starting a preview.
     */
    private boolean needsDownload(BeforeAfterTemplate template) {
        String templateId = template.getTemplateId();
        String saveDirPath = FilePaths.getResPath(templateId);
        String w2sTemplateId = template.getResource();
        String w2sSaveDirPath = FilePaths.getResPath(w2sTemplateId);
        File w2sSaveDir = new File(w2sSaveDirPath);
        File saveDir = new File(saveDirPath);

        // 两个目录都不存在 || 模板目录不存在
        if (!w2sSaveDir.exists() && !saveDir.exists() || (!saveDir.exists())) return true;
        // Reached only when the template directory exists, because the condition above is true
        // whenever it is absent. An existing directory with a recorded progress below 100 still
        // needs download.
        return isNearlyDone(templateId) || isLowProgress(templateId);
    }




    /**
     * Registered as a pending task on each new player and again on each true refresh event. onEnd
     * supplies one of the two readyLatch counts; the null check is needed because dismiss sets the
     * latch to null.
     */
    LifecycleListener playerListener = new LifecycleListener() {
        @Override
        public void onStart() {
            playerReady = true;
        }

        @Override
        public void onEnd() {
            playerReady = false;
            if (readyLatch != null) readyLatch.countDown();
        }
    };

    /**
     * Every observer uses the activity as lifecycle owner, so the handlers run only while it is
     * active, on the main thread.
     */
    private void observeViewModel() {
        viewModel.currentTemplate.observe(getLifecycleOwner(), this::onTemplateChanged);
        viewModel.downloadProgress.observe(getLifecycleOwner(), this::restoreProgress);
        viewModel.aspectRatio.observe(getLifecycleOwner(), this::onProgressChanged);
        viewModel.selectTemplateEvent.observe(getLifecycleOwner(), this::onTemplateSelected);
        viewModel.isLoadingEnabled.observe(getLifecycleOwner(), this::onMuteChanged);
        viewModel.toastEvent.observe(getLifecycleOwner(),this::onDownloadFailed);
        viewModel.refreshEvent.observe(getLifecycleOwner(), this::onReadyChanged);
    }

    /**
     * Ignores its argument and reads the map again from the view model; only the current
     * template's entry moves the circle. The updateDownloadHint call starts the preview once that
     * entry reaches 100 and the template directory exists.
     */
    private void restoreProgress(HashMap<String, Integer> map) {
        HashMap<String, Integer> downloadProgressMap = viewModel.downloadProgress.getValue();
        BeforeAfterTemplate template = viewModel.currentTemplate.getValue();
        if (template == null || downloadProgressMap == null || !downloadProgressMap.containsKey(template.getTemplateId())) return; // 没有要恢复的
        Integer progressObj = downloadProgressMap.get(template.getTemplateId());
        if (progressObj == null) return;
        binding.circleProgress.setProgress(progressObj);
        updateDownloadHint();
    }

    private void onProgressChanged(Float progress) {
        if(progress == null) return; // 初始化时取值为null
        showProgress(progress);
    }

    /**
     * The old player is released before the new template is published, so the observer chain
     * through updateDownloadHint finds player null and createPlayerSurface builds a fresh one.
     */
    private void onTemplateSelected(BeforeAfterTemplate template) {
        releasePlayer();
        viewModel.currentTemplate.setValue(template);
    }

    /**
     * A true value selects the switch and sets volume 1, false sets 0; onPreviewReady applies the
     * same mapping to a newly loaded player.
     */
    private void onMuteChanged(Boolean isMute) {
        binding.ivMusicSwitch.setSelected(isMute);
        float volume = isMute ? 1f : 0f;
        if (player != null)
            player.setVolume(volume);
    }

    /**
     * Acts only on a true event with a player present; playerListener is added again before play
     * so its next end callback can count readyLatch down.
     */
    private void onReadyChanged(Boolean ready) {
        if (!ready) return;
        if (player!=null){
            player.addPendingTask(playerListener);
            player.play();
        }
    }

    /**
     * Runs on the named background thread started by onExportClicked.
     */
    private void startExport() {
        onDoneClicked();
    }

    /**
     * Runs on the main thread after preparePlayer; it sizes the surface to the canvas and gives
     * readyLatch its layout count. Returning early for a finishing activity skips that count, so
     * the loader waits for another count or for dismiss.
     */
    private void onCanvasSizeReady(TemplateBean template) {
        if (activity.isDestroyed() || activity.isFinishing()) return;
        layoutPlayerSurface(template.getCanvasSize());
        if (readyLatch != null) readyLatch.countDown();
    }

    private void onTemplateChanged(BeforeAfterTemplate template) {
        updateDownloadHint();
    }


    /**
     * An export in progress is cancelled unless already ended and its overlay hidden with -1; the
     * panel is dismissed in every case.
     */
    private void cancelExport() {
        if (exporting) {
            if (exportSession != null && !exportSession.isEnded()) {
                exportSession.cancel();
            }
            viewModel.aspectRatio.setValue(-1f); // 关闭显示
        }
        dismiss();
    }

    /**
     * Registering this listener makes the root clickable, so taps on empty panel areas are
     * consumed instead of reaching views underneath.
     */
    private static void onRootClicked(View v) {
    }

    private void onCancelClicked(View v) {
        ClickUtils.runIfAllowedDefault(this::cancelExport);
    }

    private void onMuteClicked(View v) {
        ClickUtils.runIfAllowedDefault(this::toggleMute);
    }

    /**
     * A null or -1 progress means no export is running; any other value, including the 0 set by
     * onExportClicked, makes further taps do nothing.
     */
    private void onExportButtonClicked(View v) {
        Float progress = viewModel.aspectRatio.getValue();
        if(progress == null || progress == -1f){ // 导出按钮是否可触发回调, 此时导出未开始
            ClickUtils.runIfAllowedDefault(this::onExportClicked);
        }
    }

    /**
     * The create button is selected only by onPreviewReady, so this refuses to export before a
     * preview has loaded. Setting progress to 0 shows the overlay through onProgressChanged before
     * the export work moves to a background thread.
     */
    private void onExportClicked() {
         if(!binding.tvBfCreateBtn.isSelected()) return;
         viewModel.aspectRatio.setValue(0f); // 显示ProgressBar,进度为0
         pausePlayer();
         EventTracker.dreamBeforeAfterExport();
         BeforeAfterTemplate value = viewModel.currentTemplate.getValue();
         if(value!=null) EventTracker.reportCompareExport(value.getTemplateId());
        ThreadUtils.runOnBackgroundNamed(
                "T_image2image video export",
                this::startExport
        );
    }

    /**
     * The context is the activity passed to the constructor, so that activity must implement
     * LifecycleOwner or this cast throws.
     */
    private LifecycleOwner getLifecycleOwner() {
        return (LifecycleOwner) getContext();
    }

    /**
     * Inflates the layout into this view, reads parentView's current height for panelHeight and
     * attaches the observers; the panel is placed on screen only by showPanel.
     */
    public BeforeAfterCreatePanel(ViewModelActivity activity, ViewGroup parentView) {
        super(activity);
        this.activity = activity;
        binding = BeforeAfterCreatePanelBinding.inflate(LayoutInflater.from(getContext()), this, true);
        this.parentView = parentView;
        panelHeight = parentView.getHeight() - DensityUtils.dpToPx(40f);

        viewModel = activity.getViewModelHolder().getValue().get(BeforeAfterTemplateViewModel.class);

        // 先设置Click跟随数据
        setupViews();
        observeViewModel();
    }

    /**
     * Besides releasing the player, a fresh two-count latch is installed so the next load waits
     * for its own layout and end callback.
     */
    private void releasePlayer() {
        if (player != null) {
            player.pause();
            player.release(false);
            player = null;
        }
        readyLatch = new CountDownLatch(2);
    }


    private boolean isActivityAlive() {
        return activity != null && !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * Only a failure for the current template shows the toast. Removing its entry and posting the
     * map back means isLowProgress and isNearlyDone no longer treat it as downloading;
     * restoreProgress returns early for the missing entry.
     */
    private void onDownloadFailed(String templateId) {
        BeforeAfterTemplate t = viewModel.currentTemplate.getValue(); // 当前值
        if(t == null) return;
        if (!StringUtils.isSameNonEmpty(templateId, t.getTemplateId())) return;  // 当前失败的不是来自当前
        Toast.makeText(getContext(), "Network Error. Download Failed.", Toast.LENGTH_SHORT).show();
        HashMap<String, Integer> progressMap = viewModel.downloadProgress.getValue();
        if (progressMap == null) progressMap = new HashMap<>();
        progressMap.remove(templateId); // 将此失败的移除
        viewModel.downloadProgress.setValue(progressMap);
    }

    /**
     * Shows the failure toast only while the activity is alive.
     */
    private void showExportFailed(EndCause endCause) {
        if (!isActivityAlive()) return;
        ToastUtils.showToast(activity.getString(R.string.toast_img2img_export_failed_text));
    }

    /**
     * Whenever the player reports a range, a restart from time 0 over the full duration is posted
     * to the main thread; per-time updates are ignored.
     */
    private TimeListener getBaseOnPlayListener() {
        return new TimeListener() {
            @Override
            public void onTime(long localTime) {

            }
            @Override
            public void onRange(long start, long end) {
                ThreadUtils.postToMainThread(this::seekToStart);
            }
            private void seekToStart() {
                seekPlayerToStart();
            }
        };
    }

    /**
     * Called from the background loader: the template is handed to the player there, while the
     * surface layout is posted to the main thread because view layout params must be changed on
     * that thread.
     */
    private void preparePlayer(TemplateBean template) {
        if (player != null) player.setTemplate(template);
        ThreadUtils.postToMainThread(() -> onCanvasSizeReady(template));
    }

    /**
     * -1 hides the overlay while keeping its space in the layout; any other value, e.g. 0 from
     * onExportClicked, shows it at that percentage.
     */
    private void showProgress(float progress) {
        if(progress != -1f){
            binding.rlBfExporting.setVisibility(VISIBLE);
            binding.exportProgressViewBf.setProgress(progress);
        }else{
            binding.rlBfExporting.setVisibility(INVISIBLE); // 此处要保持原布局占位
        }
    }

    /**
     * Called on template change and on every progress update. When no download is needed it calls
     * refreshPlayer, which returns at once if a player already exists, so repeated progress events
     * do not rebuild the preview.
     */
    private void updateDownloadHint() {
        BeforeAfterTemplate template = viewModel.currentTemplate.getValue();
        if (template == null) return;
        String id = template.getTemplateId();
        if (TextUtils.isEmpty(id)) return;
        if (needsDownload(template)) {
            binding.rlBfContainDownload.setVisibility(View.VISIBLE);
        } else {
            binding.rlBfContainDownload.setVisibility(INVISIBLE);
            refreshPlayer();
        }
    }

    private void refreshPlayer() {
        startPlayer();
    }

    /**
     * Returns false when a player already exists, which is how startPlayer avoids a second one.
     * The new surface starts GONE and becomes visible in layoutPlayerSurface; the previous surface
     * is remembered only if a surface with the tag is still in the container.
     */
    private boolean createPlayerSurface() {
        if (binding == null || player != null) {
            return false;
        }

        // 1. 保留旧的surface，新的准备好后再移除
        if (playerSurface != null) {
            View oldView = binding.flBfContainDisplay.findViewWithTag("playerSurfaceView");
            if (oldView != null) {
                oldPlayerSurface = playerSurface;
            }
        }

        // 2. 初始化新的surface & player
        playerSurface = new SurfaceView(activity);
        playerSurface.setTag("playerSurfaceView");
        playerSurface.setVisibility(View.GONE);
        playerSurface.setZOrderOnTop(true);
        playerSurface.setZOrderMediaOverlay(true);
        playerSurface.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        player = new TemplatePlayer(playerSurface);
        player.addTimeListener(getBaseOnPlayListener(), 0);

        // 3. 监听player
        player.addPendingTask(playerListener);

        // 4. 使用附加的FrameLayout布局
        binding.flBfContainDisplay.addView(playerSurface);
        return true;
    }

    /**
     * The create button is deselected first, so export stays blocked until onPreviewReady selects
     * it again, even when no new player is built.
     */
    private void startPlayer() {
        binding.tvBfCreateBtn.setSelected(false);
        boolean ok = createPlayerSurface();
        if (!ok) { // 不需要创建
            return;
        }
        showLoading(true);

        ThreadUtils.runOnBackground(this::loadTemplateData);
    }

    private void showLoading(boolean isLoading) {
        if (isLoading) {
            binding.rlBfContainLoading.setVisibility(VISIBLE);
            Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            binding.ivBfContainLoading.startAnimation(rotateAnimation);
        } else {
            binding.rlBfContainLoading.setVisibility(GONE);
            binding.ivBfContainLoading.clearAnimation();
        }
    }

    /**
     * Fills in resource paths and media types. Fixed resources point into the template's own
     * folder, while user-input resources, keyed by resource ID, take their path from the
     * EffectParams whose label matches. Each bound user input also gets a display size that fits
     * its media inside the canvas while keeping its aspect ratio.
     */
    @SuppressLint("DefaultLocale")
    private void bindUserInputs(TemplateBean template, List<EffectParams> userInputList, Map<String, EffectParams> mediaMap) {
        if (template.getResources() == null) return;
        Map<String, ClipResBean> resMap = new HashMap<>();
        for (ClipResBean res : template.getResources()) {
            res.setTemplateId(template.getTpID());

            if (res.isIsUserInput()) {
                resMap.put(res.getResID(), res);
            } else {
                res.resInfo.resPath = FilePaths.getResFilePath(template.getTpID(), res.getResName());
                MediaType2 cResType = MediaType2.getMediaTypeByResType(res.getClassName());
                res.resInfo.clipMediaType = cResType;
            }
        }

        // For each EffectParams whose name matches a user-input resource ID, the resource's start
        // frame, end frame and input type are copied into its version, mode and variant; entries
        // without a match stay unchanged.
        for (int i = 0; i < userInputList.size(); i++) {
            ClipResBean clipRes = resMap.get(userInputList.get(i).getName());
            if (clipRes != null) {
                userInputList.get(i).setVersion(clipRes.getStartFrame());
                userInputList.get(i).setMode(clipRes.getEndFrame());
                userInputList.get(i).setVariant(clipRes.getInputType());
            }
        }

        String[] inputIDs = template.getUserInputIDs();
        if (inputIDs == null) return;

        for (String inputID : inputIDs) {
            ClipResBean clipRes = resMap.get(inputID);
            if (clipRes != null) {
                EffectParams mediaItem = mediaMap.get(clipRes.getLabel());
                if (mediaItem != null) {
                    String resPath = mediaItem.selectPath(clipRes.getInputType(), clipRes.getMaskMode());
                    if (!StringUtils.isBlank(resPath)) {
                        clipRes.resInfo.resPath = resPath;
                        // The media type comes from the EffectParams' own path, not the selected
                        // path, while an .mp4 selected path switches the resource to the video
                        // class so its size is read as a video below.
                        int mimeType = MediaTypeResolver.getMimeType(mediaItem.getPath());
                        MediaType2 type = CollagePathManager.toMediaType(mimeType);
                        clipRes.resInfo.clipMediaType = type;
                        if (resPath.endsWith(".mp4")) {
                            clipRes.setClassName(ResourceType.MNTPVideoResource);
                        }
                        int[] resSize;
                        if (clipRes.getClassName() == ResourceType.MNTPDrawableResource)
                            resSize = BitmapUtil.getImageSize(resPath);
                        else
                            resSize = VideoUtils.getVideoSize(resPath);
                        int[] canvasSize = template.getCanvasSize();
                        // A canvas that is missing or not two values skips sizing for this input
                        // only; its path and type are already set.
                        if(canvasSize == null || canvasSize.length != 2) continue;
                        // Fits inside the canvas. With canvas 1080x1920 (ratio 0.5625), media
                        // 1000x500 (ratio 2) is wider, so size becomes 1080x540; media 500x1000
                        // (ratio 0.5) is narrower, so size becomes 960x1920.
                        float resRatio = resSize[0] * 1.0f / resSize[1];
                        float canvasRatio = canvasSize[0] * 1.0f / canvasSize[1];
                        int[] size = new int[2];
                        if(resRatio > canvasRatio){
                            size[0] = canvasSize[0];
                            size[1] = (int)(canvasSize[0]/resRatio);
                        }else{
                            size[1] = canvasSize[1];
                            size[0] = (int)(canvasSize[1]*resRatio);
                        }
                        clipRes.setDisplaySize(size);
                    }
                }
            }
        }
    }


    /**
     * Width is the root width less 80 dp and height follows the canvas ratio, centred horizontally
     * and, vertically, within the root height less 300 dp. For example a 1080 px root with 80 dp
     * as 240 px gives width 840, and a 9:16 canvas gives height 1493.
     */
    private void layoutPlayerSurface(int[] canvasSize) {
        if (binding == null || playerSurface == null) {
            return;
        }
        View root = binding.getRoot();
        int rootWidth = root.getWidth();
        int rootHeight = binding.getRoot().getHeight() - DensityUtils.dpToPx(300f);// 僵硬的尺寸，但是先这样吧
        float canvasRatio = canvasSize[0] * 1.0f / canvasSize[1];
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) playerSurface.getLayoutParams();
        int horizontalPadding = DensityUtils.dpToPx(80f);
        int newSurfaceWidth = rootWidth - horizontalPadding;
        int newSurfaceHeight = (int) (newSurfaceWidth / canvasRatio);
        lp.width = newSurfaceWidth;
        lp.height = newSurfaceHeight;
        lp.leftMargin = (rootWidth - newSurfaceWidth) / 2;
        lp.topMargin = (rootHeight - newSurfaceHeight) / 2;
        playerSurface.requestLayout();
        playerSurface.setVisibility(VISIBLE);
    }


    /**
     * Final main-thread step of a load. It also runs after dismiss drains the latch, which is why
     * it checks the activity first and guards the player with a null check.
     */
    private void onPreviewReady() {
        if (activity.isDestroyed() || activity.isFinishing()) return;
        showLoading(false);
        boolean musicOn = viewModel.isLoadingEnabled.getValue();
        float volume = musicOn ? 1f : 0f;
        if (player != null)
            player.setVolume(volume);
        seekPlayerToStart();
        if (oldPlayerSurface != null) {
            binding.flBfContainDisplay.removeView(oldPlayerSurface);
            oldPlayerSurface = null;
        }
        binding.tvBfCreateBtn.setSelected(true);
    }

    /**
     * This runs on a background thread and blocks in readyLatch.await. A template that is missing
     * or empty returns before preparePlayer and hides the loading spinner.
     */
    private void loadTemplateData() {
        // 当前请求从viewModel获取 会是最新的
        BeforeAfterTemplate t = viewModel.currentTemplate.getValue();
        // A null current template returns without posting showLoading(false), unlike the two
        // checks below.
        if (t == null) return;
        String config = CollagePathManager.readConfigJson(t.getTemplateId());
        if (TextUtils.isEmpty(config)) {
            ThreadUtils.postToMainThread(() -> showLoading(false));
            return;
        }
        this.template = CollagePathManager.parseTemplate(config);
        if (this.template == null || this.template.getResources() == null || template.getMedias().size() == 0) {
            ThreadUtils.postToMainThread(() -> showLoading(false));
            return;
        }

        Map<String, EffectParams> mediaMap = new HashMap<>(template.getMedias().size()); // label -> EffectParams
        int size = template.getUserInputIDs().length;
        List<EffectParams> userInputList = new ArrayList<>(size);
        // One EffectParams per user-input resource, typed image/png; the same object goes into the
        // list and into mediaMap under the resource label, so bindUserInputs updates both.
        for (ClipResBean resource : template.getResources()) {
            if (resource.isIsUserInput()) {
                // Resources labelled "Img2Img before" take resourcePath from the view model; all
                // others take templateName.
                String resPath = "Img2Img before".equals(resource.getLabel()) ? viewModel.resourcePath.getValue() : viewModel.templateName.getValue();
                EffectParams effectParams = new EffectParams("image/png", resPath);
                userInputList.add(effectParams);
                mediaMap.put(resource.getLabel(), effectParams);
            }
        }
        bindUserInputs(template, userInputList, mediaMap);
        // 是时候告诉player了
        preparePlayer(template);

        // 等待player回调和画布布局完成
        try {
            // The latch is copied to a local because dismiss may set the field to null during the
            // wait; dismiss's draining also ends this wait.
            CountDownLatch latch = readyLatch;
            if (latch != null) latch.await();
        } catch (InterruptedException e) {
            Log.e("BeforeAfterCreatePanel", "initTemplateData: ", e);
        }
        // Posted even after an interrupt or a drained latch; onPreviewReady decides whether views
        // may still be touched.
        ThreadUtils.postToMainThread(this::onPreviewReady);
    }

    /**
     * Only the root, back, music and create buttons get listeners here; the template list gets a
     * horizontal layout and an adapter built from the context.
     */
    private void setupViews() {
        TextViewUtil.setHighlightedText(
                binding.tvBfTitle,
                getContext().getString(R.string.one_click_to_create_before_after_compare_video),
                getContext().getString(R.string.one_click_to_create_before_after_compare_video_highlight_key),
                Color.parseColor("#BBD0F5")    // 速配创作的高亮处理
        );
        binding.exportProgressViewBf.setCornerRadii(
                DensityUtils.dpToPx(8f), DensityUtils.dpToPx(8f),
                DensityUtils.dpToPx(0f), DensityUtils.dpToPx(8f)
        );

        binding.getRoot().setOnClickListener(BeforeAfterCreatePanel::onRootClicked);
        binding.ivBfBackBtn.setOnClickListener(this::onCancelClicked);
        binding.ivMusicSwitch.setOnClickListener(this::onMuteClicked);
        TemplateListAdapter adapter = new TemplateListAdapter(getContext());

        binding.recyclerViewBfTemplate.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.recyclerViewBfTemplate.setAdapter(adapter);

        int startColor = Color.parseColor("#97ADF4");
        int endColor = Color.parseColor("#A685F8");
        binding.circleProgress.setGradientColors(startColor, endColor);
        binding.tvBfCreateBtn.setOnClickListener(this::onExportButtonClicked);
    }

    /**
     * If the panel is already a child of parentView it is neither re-added nor re-animated; when
     * no slide-in is running the inner panel is snapped back to 0. Otherwise it is added
     * panelHeight below, given a fresh latch, the first template in the list becomes current, and
     * the panel slides up to 0.
     */
    public void showPanel(@Nullable Runnable onEnd) {
        if (parentView == null) return;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,  // panel跟父容器一样大
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        boolean isAdded = false;
        for (int i = parentView.getChildCount() - 1; i >= 0; i--) {
            if (parentView.getChildAt(i) == this) {
                isAdded = true;
                break;
            }
        }

        if (!isAdded) {
            parentView.addView(this, params);
            binding.clBfPanel.setTranslationY(panelHeight);
        } else {
            if (!isShowing) binding.clBfPanel.setTranslationY(0);
            return;
        }
        isShowing = true;
        readyLatch = new CountDownLatch(2);
        // 默认选中第一个模板
        ListUtils.getElementResult(viewModel.templateList.getValue(), 0)
                .ifPresent(viewModel.currentTemplate::setValue);

        AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets this view's own translation, not the inner panel's, clears isShowing and
                // then runs onEnd; any exception is only logged.
                try {
                    super.onAnimationEnd(animation);
                    setTranslationY(0);
                    isShowing = false;
                    if (onEnd != null) onEnd.run();
                } catch (Exception e) {
                    LogUtils.logInfo("BeforeAfterCreatePanel", "onAnimationEnd: " + e);
                }
            }
        };
        AnimationUtils2.animateTranslationRange(binding.clBfPanel, panelHeight, 0, 200, animatorListenerAdapter);
    }

    /**
     * Draining the latch lets a loader blocked in loadTemplateData finish, and dropping it makes
     * later countDown calls fall through their null checks. isLoadingEnabled is reset to true for
     * the next opening, and the panel leaves parentView only after the slide-down ends.
     */
    public void dismiss() {
        if (readyLatch != null) {
            // 释放所有等待中的线程
            while (readyLatch.getCount() != 0) {
                readyLatch.countDown();
            }
            readyLatch = null;
        }
        if (player != null) {
            player.release(false);
            player = null;
        }
        viewModel.isLoadingEnabled.setValue(Boolean.TRUE);
        AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    parentView.removeView(BeforeAfterCreatePanel.this);
                } catch (Exception e) {
                    LogUtils.logInfo("BeforeAfterCreatePanel", "onAnimationEnd: " + e);
                }
            }
        };
        AnimationUtils2.animateTranslationRange(binding.clBfPanel, 0, panelHeight, 200, animatorListenerAdapter);
    }

    /**
     * Ignored during export; the flip goes through the view model so onMuteChanged updates both
     * the switch and the volume.
     */
    private void toggleMute() {
        if (exporting) return;
        boolean musicOn = viewModel.isLoadingEnabled.getValue();
        viewModel.isLoadingEnabled.setValue(!musicOn);
    }

    private void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Plays the whole range from 0 to the player's duration.
     */
    private void seekPlayerToStart() {
        if (player != null) {
            player.play(0, player.getDuration());
        }
    }

    /**
     * Runs on the export background thread. It reads the settings it needs from the preview
     * player, then releases it and clears the field before posting the export to the main thread;
     * the export renders through its own ExportPlayer.
     */
    private void onDoneClicked() {
        TemplatePlayer curPlayer = player;
        if (curPlayer == null || template==null){
            return;
        }
        long exportStartTime = curPlayer.getCurrentTime();
        int[] canvasSize = template.getCanvasSize();
        String destPath = FilePaths.getExportVideoPath(true);
        try {
            FileUtils.ensureFilePath(destPath);
        } catch (RuntimeException e) {
            Log.e("BeforeAfterCreatePanel", "onDoneClicked: ", e);
            return;
        }
        // The aspect ratio comes from the canvas and the length from the preview player's
        // duration, and audio is included only if the player has audio and isLoadingEnabled is
        // true.
        ExportConfig exportConfig = ExportConfig.ExportConfigFactory.create(
                10,
                canvasSize[0] * 1.0f / canvasSize[1],
                destPath,
                false,
                "",
                "",
                curPlayer.getDuration(),
                30f,
                curPlayer.hasAudio() && viewModel.isLoadingEnabled.getValue()
        );
        curPlayer.release(true);
        // 导出结束后，前端显式重开
        player = null;

        ThreadUtils.postToMainThread(
                () -> startExportIfAlive(exportConfig, exportStartTime)
        );
    }

    private void startExportIfAlive(ExportConfig exportConfig, long exportStartTime) {
        if (!isActivityAlive()) return;
        runExport(exportConfig, exportStartTime);
    }

    /**
     * exporting is set after the inputs are attached and before export starts, so the back button
     * during export cancels this session.
     */
    private void runExport(ExportConfig exportConfig, long exportStartTime) {
        exportSession = new DualRendererBase();
        exportSession.setInputs(createVideoSource(), createAudioSource());
        exporting = true;
        exportSession.export(exportConfig, new ExportListener() {
            long lastReportTime = 0;

            @Override
            public void onProgress(long current, long size) {
                // At most one update is posted per 40 ms of wall time; calls at t, t+10 and t+45
                // ms post only the first and third, and skipped calls are dropped.
                long now = System.currentTimeMillis();
                long delayFromLastTime = now - lastReportTime;
                if (delayFromLastTime > 40) {
                    ThreadUtils.postToMainThread(() -> reportProgress(current, size));
                    lastReportTime = now;
                }
            }

            // Converts to a percentage for the view, e.g. 30 of 120 gives 25.
            private void reportProgress(long current, long size) {
                if (!isActivityAlive()) return;
                Log.e("BeforeAfterCreatePanel", "img2img export progress: " + 1f * current / size);
                binding.exportProgressViewBf.setProgress(current * 100f / size);
            }

            @Override
            public void onFinished(ExportConfig finishedConfig, EndCause endCause, @Nullable Uri uri) {
                // Handling moves to the main thread, where the session is released and exporting
                // cleared before any other step.
                ThreadUtils.postToMainThread(() -> handleFinished(finishedConfig, endCause, exportConfig));
            }

            // With the activity gone or template null the output file is deleted and nothing else
            // runs. Code 1000 shows success, hides the overlay and dismisses the panel; 1001
            // leaves everything as is; any other code shows the failure toast and hides the
            // overlay. Every code except 1000 also deletes the output.
            private void handleFinished(ExportConfig exportConfigToUse, EndCause endCause, ExportConfig exportConfig) {
                exportSession.release();
                exporting = false;
                if (!isActivityAlive() || template == null) {
                    FileUtils.deleteFile(exportConfigToUse.destPath);
                    return;
                }

                switch (endCause.errCode) {
                    case 1000:
                        if (isActivityAlive()) {
                            ToastUtils.showToast(activity.getString(R.string.toast_img2img_export_success_text));    // 导出成功！
                        }
                        EventTracker.dreamBeforeAfterExport();        // 导出动画成功
                        viewModel.aspectRatio.setValue(-1f);   // 隐藏导出进度
                        dismiss(); // 只有成功时panel需要销毁
                        break;
                    case 1001:
                        // 取消导出
                        break;
                    default:
                        showExportFailed(endCause);
                        viewModel.aspectRatio.setValue(-1f);   // 隐藏导出进度
                        break;
                }

                if (endCause.errCode != 1000) {
                    new File(exportConfig.destPath).delete();
                }
            }
        });
    }

    /**
     * The mixer exists only between init and release; a writeSamples call outside that window
     * writes nothing and leaves point untouched.
     */
    private PcmSource createAudioSource() {
        return new PcmSource() {
            TemplateAudioMixer audioMixer;

            @Override
            public void writeSamples(ExportConfig exportConfigToUse, ByteBuffer bb, int[] point, long timeUs) {
                TemplateAudioMixer localMixer = audioMixer;
                if (localMixer == null) return;
                byte[] audio = localMixer.readAudio(timeUs);
                if (audio == null) {
                    // 尾巴时间段可以没声音，直接置0
                    point[0] = 0;
                } else {
                    // point[0] takes the mixer's chunk length, while the copy stops at the
                    // buffer's capacity.
                    point[0] = audio.length;
                    bb.put(audio, 0, Math.min(bb.capacity(), audio.length));
                }
            }

            @Override
            public AudioFormat init() {
                audioMixer = new TemplateAudioMixer();
                audioMixer.loadTemplate(BeforeAfterCreatePanel.this.template);
                audioMixer.rewind();
                return AudioMixer.DEFAULT_FORMAT;
            }

            @Override
            public void release() {
                TemplateAudioMixer audioMixer1 = audioMixer;
                if (audioMixer1 != null) {
                    audioMixer1.release();
                    audioMixer = null;
                }
            }

        };
    }

    /**
     * onEncodeFrame builds the ExportPlayer on the EGL context current on the calling thread, so
     * it has to run on the thread that later draws frames; onFrame returns without drawing until
     * then.
     */
    private FrameSink createVideoSource() {
        return new FrameSink() {
            ExportPlayer exportPlayer;

            @Override
            public void onEncodeFrame(EglCore eglCore, ExportConfig exportConfig, int videoFilterHeight, int videoFilterWidth) {
                exportPlayer = new ExportPlayer(EGL14.eglGetCurrentContext());
                exportPlayer.loadTemplate(BeforeAfterCreatePanel.this.template);
            }

            @Override
            public void onFrame(ExportConfig exportConfig, RenderTarget dstFbTarget, long currentUs) {
                ExportPlayer tem = exportPlayer;
                if (tem == null) return;
                // Each frame seeks the template to currentUs, sets the viewport to the export size
                // and draws the resulting texture into the destination target between bind2 and
                // unbind.
                int texId = tem.seekFrame(currentUs);
                GLES20.glViewport(0, 0, exportConfig.vWidth, exportConfig.vHeight);
                dstFbTarget.bind2();
                exportPlayer.drawTexture(texId);
                dstFbTarget.unbind();
            }

            @Override
            public void release() {
                if (exportPlayer != null) {
                    exportPlayer.release(true);
                    exportPlayer = null;
                }
            }
        };
    }

}
