/*
 * Shows a full-width popup that plays a promotional video, downloading it first if it is not yet
 * stored in the app's files directory. onCreate binds the layout and calls loadVideo, which plays
 * the local file if it exists and otherwise queues a download through DownloadScheduler. Download
 * callbacks are posted to the main thread: success calls loadVideo again, and failure or timeout
 * clears the task entry so a later attempt can retry. The downloadTasks map is the shared state
 * between these callbacks and onDestroy, which cancels and clears every task so no listener
 * outlives the popup.
 */
package com.dranonix.art.generator.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import app.api.ServerConfig;
import app.download2.DownloadScheduler;
import app.download2.DownloadTask;
import app.download2.FileDownloader;
import app.files.ClickThrottle;
import app.files.ScreenUtils;
import app.ui.binding.VideoPurchaseBinding;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.lxj.xpopup.core.CenterPopupView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;

/**
 * 风格Pro视频弹窗
 */
public class StyleProDialog extends CenterPopupView implements OnPreparedListener, OnCompletionListener {

    private VideoPurchaseBinding binding;
    /**
     * Keyed by file name and holding at most one task per name, so startDownload can reuse a
     * pending task instead of queueing a duplicate.
     */
    private Map<String, DownloadTask> downloadTasks = new HashMap<>();
    private VideoView videoView;
    /**
     * Hidden once playback completes.
     */
    private ImageView coverView;

    private void startDownload() {
        // └ 初始化下载监听器
        DownloadScheduler.WatchdogListener listener = new DownloadScheduler.WatchdogListener() {
            // └ 清理下载任务
            private void removeTask(String fileName) {
                downloadTasks.remove(fileName);
            }

            // └ 完成下载任务
            private void finishTask(String fileName) {
                downloadTasks.remove(fileName);
                // If the popup has already closed, the entry is still dropped but no playback is
                // attempted.
                if (!isShow()) {
                    return;
                }
                // Re-entering loadVideo finds the file now on disk and plays it instead of
                // downloading again.
                loadVideo();
            }

            // └ 取消下载
            private void registerTask(String fileName) {
                // On timeout the in-flight download is cancelled; the cancel reports onFailure,
                // which removes the map entry, so a later startDownload queues a new task.
                FileDownloader.getInstance().cancel(buildVideoUrl(fileName));
            }

            @Override
            public void onSuccess(String filePath) {
                super.onSuccess(filePath);
                ThreadUtils.postToMainThread(() -> finishTask("propoint_style_batch.mp4"));
            }

            @Override
            public void onFailure(int errorType) {
                super.onFailure(errorType);
                ThreadUtils.postToMainThread(() -> removeTask("propoint_style_batch.mp4"));
            }

            @Override
            public void onTimeout() {
                ThreadUtils.postToMainThread(() -> registerTask("propoint_style_batch.mp4"));
            }
        };

        // └ 已有下载任务时更新其监听器
        DownloadTask hobbyTask = downloadTasks.get("propoint_style_batch.mp4");
        if (hobbyTask != null) {
            hobbyTask.setListener(listener);
        } else {
            // └ 任务不存在时创建新任务并加入
            DownloadTask task = new DownloadTask(
                    buildVideoUrl("propoint_style_batch.mp4"),
                    getSaveVideoDir(),
                    "propoint_style_batch.mp4",
                    listener
            );
            downloadTasks.put("propoint_style_batch.mp4", task);
            // After enqueueing, the map entry stays until success, failure or onDestroy removes
            // it.
            DownloadScheduler.getInstance().enqueue(task, 1);
        }
    }

    private String buildVideoUrl(String fileName) {
        // The file name is appended to a fixed folder and resolved to a full URL by
        // ServerConfig.getApiUrl.
        return ServerConfig.getApiUrl("propoint_video/" + fileName);
    }

    private void bindClicks() {
        binding.btnPurchase.setOnClickListener(this::onCancelClick);
        binding.btnClose.setOnClickListener(this::onCloseClick);
    }

    private void bindViews() {
        videoView = binding.vvPlayer;
        coverView = binding.ivPlaceholder;
        // Called during onCreate, so a file already on disk starts playing as soon as the popup is
        // set up.
        loadVideo();
    }

    private void onCloseClick(View v) {
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        dismiss();
    }

    private void onCancelClick(View v) {
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        dismiss();
    }

    private void playVideo(File file) {
        // Returns quietly when the view is gone or the file is missing, so a failed lookup never
        // throws here.
        if (videoView == null || file == null || !file.exists()) {
            return;
        }
        // An active playback is left alone rather than restarted.
        if (videoView.isPlaying()) {
            return;
        }
        // └ 绑定播放事件
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);

        try {
            // An IllegalStateException from setMedia is caught and logged, so the popup stays open
            // without playback.
            videoView.setMedia(android.net.Uri.fromFile(file));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void loadVideo() {
        // The cast holds because the constructor only accepts an Activity; a destroyed or
        // finishing activity ends the attempt here.
        if (((Activity) getContext()).isDestroyed() || ((Activity) getContext()).isFinishing()) {
            return;
        }
        if (!isShow()) {
            return;
        }
        String filePath = getSaveVideoDir() + "propoint_style_batch.mp4";
        if (videoView != null) {
            // Stopping and clearing the listeners first means no stale prepared or completion
            // callback fires while the new source is set.
            videoView.stop();
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
        }
        File videoFile = new File(filePath);
        if (videoFile.exists()) {
            playVideo(videoFile);
        } else {
            startDownload();
        }
    }

    /**
     * 获取保存目录
     *
     * @return 保存目录
     */
    private String getSaveVideoDir() {
        // The directory ends with a separator, so appending the file name forms a full path, for
        // example <filesDir>/pro_point/propoint_style_batch.mp4.
        return App.appContext.getFilesDir() + File.separator + "pro_point" + File.separator;
    }

    public void setCallback(Listener listener) {
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        binding = VideoPurchaseBinding.bind(this);
        bindViews();
        bindClicks();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_style_pro;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // └ 取消并清理所有下载任务
        for (DownloadTask task : downloadTasks.values()) {
            // Marking the task cancelled and removing its listener keeps a late callback from
            // touching the destroyed popup.
            task.setCancelled(true);
            task.setListener(null);
            DownloadScheduler.getInstance().removeUrl(task.getFileName());
            if (FileDownloader.getInstance().isDownloading(task.getUrl())) {
                FileDownloader.getInstance().cancel(task.getUrl());
            }
        }
        // Clearing the map means a new instance of this popup starts with no pending tasks.
        downloadTasks.clear();
    }

    @Override
    public void onCompletion() {
        if (videoView != null) {
            // Playback pauses on its last frame instead of looping.
            videoView.pause(false);
        }
        if (coverView != null) {
            coverView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPrepared() {
        if (videoView != null) {
            // Once the video is prepared, playback starts from position 0.
            videoView.seekTo(0);
            videoView.start();
        }
    }

    protected StyleProDialog(Activity context) {
        super(context);
    }

    public interface Listener {

    }

}
