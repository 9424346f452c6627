/*
 * Downloads the zip for each style album on a worker thread fed by a blocking queue, trying the
 * album's URLs in turn until one succeeds. The worker takes an album and, if it has no local zip,
 * schedules startDownload after a delay that grows with downloadFailTime. downloadAllUrls enqueues
 * one download per URL through DownloadHelper and waits on a latch that onDownloadStatus releases.
 * A good file is unpacked into ImageBean entries, marked taskState 5, saved and passed to
 * AiProfilePostProcessor; if no URL succeeds, the album is queued again.
 */
package com.dranonix.art.generator.http.polling;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import com.dranonix.art.generator.bean.aiprofile.AiProfileDraft;
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject;
import com.dranonix.art.generator.manager.AiProfileProjectManager;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.utils.DelayedExecutor;
import com.dranonix.art.generator.utils.FileUtils;
import com.dranonix.art.generator.utils.ZipExtractor;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;

import event.IdTitlePair;
import event.ProjectItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public class StyleAlbumDownloader {

    private Thread workerThread;
    /**
     * Unbounded, so put never waits for space. Albums are taken in insertion order, and
     * resumeDownloads sorts its batch before adding it.
     */
    private final LinkedBlockingQueue<AiProfileProject.StyleAlbum> taskQueue = new LinkedBlockingQueue<>();//待下载队列
    private boolean stopped;

    private StyleAlbumDownloader(){
        startWorker();
    }

    private void runWorkerLoop(){
        LoggerManager.getInstance().logError("AiProfile下载任务管理", "任务开启");
        while (!stopped){
            try {
                // take blocks until an album is queued; an interrupt is caught below and the loop
                // keeps running.
                AiProfileProject.StyleAlbum task = taskQueue.take();
                if (task != null) {
                    LoggerManager.getInstance().logError("AiProfile下载任务管理", "获取下载任务:"+task.taskId+" url:"+task.getDownloadResUrlList());
                    // Albums that already have a local zip are not downloaded again; a completed
                    // album carries the path set by processDownloadedZip.
                    if (TextUtils.isEmpty(task.localZipPath)){
                        // Backoff: a downloadFailTime of 0 starts at once, 1 waits 5 s, 2 waits 10
                        // s, and 3 or more are capped at 15 s. The download is scheduled through
                        // DelayedExecutor rather than run here, so this thread goes on to the next
                        // album.
                        long delay = 5000L * task.downloadFailTime;
                        delay = delay > 15000 ? 15000: delay;
                        DelayedExecutor.scheduleDelayed(() -> startDownload(task), delay);
                    }else{
                        List<AiProfileProject.ImageBean> imageBeans = task.imageBeans;
                        int size = imageBeans != null ? imageBeans.size() : 0;
                    }
                }
            }catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Newest first: m2 is compared to m1, so commit times 100 and 200 sort as 200, 100. A null
     * album compares equal to anything.
     */
    private static int compareByCommitTime(AiProfileProject.StyleAlbum m1, AiProfileProject.StyleAlbum m2) {
        if (m1 == null || m2 == null){
            return 0;
        }
        return  Long.compare(m2.taskCommitTime, m1.taskCommitTime);
    }

    private void startWorker() {
        workerThread = new Thread(() -> runWorkerLoop());
        workerThread.start();
    }

    /**
     * Posts the current time with the album's task id before the blocking download attempts begin.
     */
    private void startDownload(AiProfileProject.StyleAlbum task) {
        EventBus.getDefault().post(new IdTitlePair(System.currentTimeMillis(), task.taskId));
        downloadAllUrls(task);
    }

    /**
     * Static entry point used by AlbumDownloadListener to reach the private status handler.
     */
    public static void dispatchStatus(StyleAlbumDownloader downloader, AiProfileProject.StyleAlbum album, String zipPath, CountDownLatch latch, String url, String localPath, long done, long total, DownloadState state){
        downloader.onDownloadStatus(album, zipPath, latch, url, localPath, done, total, state);
    }

    private static class DownloaderHolder {
        private static final StyleAlbumDownloader instance = new StyleAlbumDownloader();
    }
    public static StyleAlbumDownloader getInstance(){
        return StyleAlbumDownloader.DownloaderHolder.instance;
    }

    private void onDownloadStatus(AiProfileProject.StyleAlbum task,
                                 String zipPath,
                                 CountDownLatch latch,
                                 String url,
                                 String localPath,
                                 long done,
                                 long total,
                                 DownloadState state) {
        // The latch is released whether processing succeeds or throws. On failure downloadAllUrls
        // tries the next URL and requeues the album if none succeeds.
        if (state == DownloadState.SUCCESS) {
            // processDownloadedZip sets taskState to 5 before the countDown, so downloadAllUrls
            // can read the outcome as soon as await returns.
            try {
                processDownloadedZip(task, zipPath);
                latch.countDown();
            }catch (Exception ex){
                latch.countDown();
            }
        } else if (state == DownloadState.ING) {
            // Float division gives a percentage capped at 60, the same value posted on completion:
            // 30 of 100 gives 30, and 90 of 100 gives 60. With total 0, a done above 0 gives
            // infinity, which casts to Integer.MAX_VALUE and is capped to 60; 0 of 0 gives NaN,
            // which casts to 0.
            int progress = (int) (((float) done / (float) total) * 100);
            if (progress > 60){
                progress = 60;
            }
            EventBus.getDefault().post(new ProjectItem(task, progress, url));
        } else if (state == DownloadState.FAIL) {
            latch.countDown();
        }else if (state == DownloadState.INVALID_URL) {
            latch.countDown();
        }
    }

    /**
     * Success is signalled only by taskState 5 being set. An early return, or an exception before
     * that point, leaves the state as it was, so downloadAllUrls tries the next URL.
     */
    private void processDownloadedZip(AiProfileProject.StyleAlbum task, String zipPath) {
        // 验证图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This decodes bounds only, so a file that is not a readable image gets 0 width or height
        // and the next URL is tried.
        BitmapFactory.decodeFile(zipPath, options);
        options.inJustDecodeBounds = false;
        if (options.outWidth == 0 || options.outHeight == 0) {
            LoggerManager.getInstance().logError("AiProfile下载任务管理",
                    "下载完成但加载图片width/height==0重新添加下载任务:" + task.taskId+" 切换下载服务器");
            return;
        }

        File targetDir = new File(task.getImageDirPath());
        if (!targetDir.exists() || targetDir.isFile()) {
            targetDir.mkdirs();
        }

        // 解压 ZIP
        ZipExtractor.INSTANCE.unzip(new File(zipPath), targetDir);

        // 构建 ImageBean 列表
        List<String> imagePaths = FileUtils.listImageFiles(targetDir.getAbsolutePath());
        // Rebuilt from the image files found after unzipping, replacing any earlier entries. Each
        // bean gets an id from the low 64 bits of a random UUID, plus the album's project and
        // style ids and its file path.
        task.imageBeans = new ArrayList<>();
        for (String p : imagePaths) {
            AiProfileProject.ImageBean imageBean = new AiProfileProject.ImageBean();
            imageBean.id = UUID.randomUUID().getLeastSignificantBits();
            imageBean.projectId = task.projectId;
            imageBean.styleId = task.aiProfileStyle.getStyleId();
            imageBean.srcImage = p;
            task.imageBeans.add(imageBean);
        }

        // 更新状态
        task.localZipPath = zipPath;
        // downloadAllUrls checks for state 5 after the latch to stop trying URLs; the localZipPath
        // set above makes the worker skip the album if it is queued again.
        task.taskState = 5;

        // Saves the album state and the draft, then reports progress 60, matching the cap on live
        // progress, before passing the album to post-processing.
        AiProfileProjectManager.getInstance().updateAlbumTaskState(task);
        AiProfileProjectManager.getInstance().updateDraftFromAlbum(task);
        LoggerManager.getInstance().logError("AiProfile下载任务管理", "下载完成:" + task.taskId);
        EventBus.getDefault().post(new ProjectItem(task, 60, task.getDownloadResUrl()));
        AiProfilePostProcessor.getInstance().enqueue(task);
    }


    /**
     * Collects albums with taskState 1 from each draft's loaded project, sorts them newest commit
     * first and queues them. Null drafts and projects without albums are skipped. Unlike
     * addDownloadTask, this does not check for download URLs.
     */
    public void resumeDownloads(List<AiProfileDraft> drafts) {
        // 把待下载的专辑添加到下载队列
        if (drafts == null || drafts.size() == 0){
            return;
        }
        List<AiProfileProject.StyleAlbum> resumableTasks = new ArrayList<>();
        for (int i=0; i<drafts.size(); i++){
            AiProfileDraft draft = drafts.get(i);
            if (draft == null){
                continue;
            }
            AiProfileProject load = AiProfileProjectManager.getInstance().loadProject(draft);
            if (load == null || load.styleAlbums == null){
                continue;
            }
            for (AiProfileProject.StyleAlbum album: load.styleAlbums) {
                if (1 == album.taskState) {
                    resumableTasks.add(album);
                }
            }
        }
        if (resumableTasks.isEmpty()){
            return;
        }
        // 按提交时间倒序排列
        Collections.sort(resumableTasks, (o1, o2) -> compareByCommitTime(o1, o2));
        // 安全添加到队列中
        for (AiProfileProject.StyleAlbum task : resumableTasks) {
            try {
                LoggerManager.getInstance().logError("AiProfile下载任务管理", "添加下载任务taskId:" + task.taskId + "(setData)");
                taskQueue.put(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /** 依次尝试各下载地址，直到成功 */
    private void downloadAllUrls(AiProfileProject.StyleAlbum album) {
        List<String> urls = album.getDownloadResUrlList();
        String zipFileName = "ai_profile_" + album.taskId + ".zip";
        // Every URL attempt writes to the same file: the draft's project folder plus
        // ai_profile_<taskId>.zip. findDraftById must return a draft for projectId.
        String localZip = AiProfileProjectManager.getInstance().findDraftById(album.projectId).getProjectPath() + File.separator+ zipFileName;

        LoggerManager.getInstance().logError("AiProfile下载任务管理", "开始下载任务:"+album.taskId+" url:"+urls);
        // An empty URL list skips the loop and goes straight to the failure branch below.
        for (String url : urls) {
            LoggerManager.getInstance().logError("AiProfile下载任务管理", "开始下载任务:"+album.taskId+" url:"+url);
            // A fresh latch for each URL makes each attempt block until its listener reports
            // success, failure or an invalid URL.
            CountDownLatch latch = new CountDownLatch(1);
            DownloadHelper.getInstance().enqueueSafely(
                    url,
                    url,
                    localZip,           // 保存路径
                    new AlbumDownloadListener(this, album, localZip, latch, url)
            );
            try {
                // await has no timeout, so the calling thread blocks until the listener releases
                // the latch; an interrupt is rethrown unchecked and ends the attempts.
                latch.await();
                LoggerManager.getInstance().logError("AiProfile下载任务管理", "开始下载任务:"+album.taskId+" url:"+url+ " success:"+(album.taskState == 5));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            if (album.taskState == 5) {
                break; // 成功则结束
            }
        }
        if (album.taskState != 5) {
            // 下载失败，重新加入队列
            // The counter is incremented before the album is queued, so the worker computes the
            // delay from the new count when it takes the album again.
            album.downloadFailTime++;
            // addDownloadTask drops albums without URLs, so such an album is not retried.
            addDownloadTask(album);
            LoggerManager.getInstance().logError("AiProfile下载任务管理", "下载失败重提交任务:" +album.taskId);
        }
    }

    /**
     * Ignores null albums and albums with an empty URL list; getDownloadResUrlList must not return
     * null.
     */
    public void addDownloadTask(AiProfileProject.StyleAlbum task) {
        if (task == null || task.getDownloadResUrlList().isEmpty()) {
            return;
        }
        LoggerManager.getInstance().logError("AiProfile下载任务管理", "添加下载任务taskId:"+task.taskId+"(addDownloadTask)");
        try {
            taskQueue.put(task);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
