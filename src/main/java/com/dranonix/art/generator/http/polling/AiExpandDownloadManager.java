/*
 * Runs one background thread that takes expand drafts from a blocking queue and, for each draft
 * whose result file is not already present, schedules two parallel downloads of its result image
 * after a delay that grows with earlier failures. One download uses the stored URL and the other
 * uses the URL with its host swapped for an alternate CDN host. Whichever attempt finishes first
 * copies its temp file to the draft's output path, and the later one finds that file and discards
 * its own copy. A decodable result is saved and handed to AiExpandSuperResManager. Each source has
 * its own failure flag, and once both are set the draft is queued again with a higher failure
 * count.
 */
package com.dranonix.art.generator.http.polling;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.api.ServerConfig;

import org.greenrobot.eventbus.EventBus;

import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft;
import com.dranonix.art.generator.bean.aiexpand.AiExpandProject;
import com.dranonix.art.generator.helper.ExpandDraftHelper;
import com.dranonix.art.generator.manager.AiExpandProjectManager;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.DelayedExecutor;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;
import com.dranonix.art.generator.vm.AppConfigManager;

import event.IdHolder;
import event.IdTitlePair;
import event.PresetImageEvent;
import event.ProjectSummary;
import event.ProjectTypeValue;

import analytics.EventTracker;

import app.files.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * AI扩图下载管理器
 */
public class AiExpandDownloadManager {
    /**
     * Filled by addDownloadTask and addDownloadTasks and drained only by runDownloadLoop. It is
     * unbounded, so put does not block in practice.
     */
    private final LinkedBlockingQueue<AiExpandDraft> draftQueue = new LinkedBlockingQueue<>();
    private Thread downloadThread;
    private boolean stopped;

    /**
     * Returns true when the output file exists. If it also decodes to non-zero bounds, the draft
     * is queued for super-resolution as a side effect. A file that exists but reads as 0x0 still
     * returns true, without that queueing, so the loop schedules no download for it.
     */
    private boolean isDownloadedImageValid(AiExpandDraft item) {
        String outputPath = item.getExpandImgPath();
        boolean fileExists = new File(outputPath).exists();

        if (fileExists) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With inJustDecodeBounds only the header is read, so no pixels are allocated.
            // outWidth and outHeight stay 0 when the file is not a decodable image.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(outputPath, opts);
            opts.inJustDecodeBounds = false;

            if (opts.outWidth != 0 && opts.outHeight != 0) {
                AiExpandSuperResManager.getInstance().addSuperResTask(item);
                return true;
            }
        }

        return fileExists;
    }

    /**
     * 开始下载结果图，downloadFromCn 为 true 时改用 CDN 源地址
     */
    private void startDownload(AiExpandDraft item, boolean downloadFromCn) {
        // Runs once per source for the same draft object, so both attempts share its failure flags
        // and failure count.
        String url = item.getImageUrl();
        // If the URL lacks the primary host, the CDN attempt is counted as failed at once. The
        // download below still proceeds with the unchanged URL.
        if (downloadFromCn && !TextUtils.isEmpty(url)) {
            String originPath = "primary-cdn.example";
            String cnPath = "origin-cdn.example";
            if (url.contains(originPath)) {
                url = url.replace(originPath, cnPath);
            } else {
                item.setDownloadCdnFail(true);
                LoggerManager.getInstance().logError("下载任务管理", "下载CnCdn失败:" + item.getTaskId());

                // Re-queues only when the other source has already failed. Both flags are cleared
                // and the count goes up, for example from 1 to 2, which makes the next delay 10000
                // ms.
                if (item.getDownloadCdnFail() && item.getDownloadFail()) {
                    item.setDownloadCdnFail(false);
                    item.setDownloadFail(false);
                    int DownloadFailTime1 = item.getDownloadFailTime();
                    int DownloadFailTime = (DownloadFailTime1 + 1);
                    item.setDownloadFailTime(DownloadFailTime);
                    addDownloadTask(item);

                    LoggerManager.getInstance().logError("下载任务管理", "下载失败重提交任务:" + item.getTaskId());
                }
            }
        }
        // A URL with this scheme prefix has every occurrence of the prefix removed, and the rest
        // is resolved through ServerConfig.getApiUrl before downloading.
        String scheme = "alvibex://";
        if (url.startsWith(scheme)) {
            url = url.replace(scheme, "");
            url = ServerConfig.getApiUrl(url);
            EventBus.getDefault().post(new PresetImageEvent());
            LoggerManager.getInstance().logError("下载任务管理", "下载预设图片:" + item.getTaskId() + " url:" + url);
        }
        // The task id plus the current milliseconds keep retry temp paths apart. The extra "_cdn"
        // prefix keeps the two parallel attempts apart even within the same millisecond.
        String fileName = "ai_dream_pic" + item.getTaskId() + System.currentTimeMillis() + ".raw";
        if (downloadFromCn) {
            fileName = "ai_dream_pic_cdn" + item.getTaskId() + System.currentTimeMillis() + ".raw";
        }
        String savePath = AppDirectories.getInstance().getTempDir() + fileName;
        EventBus.getDefault().post(new IdHolder(item.getId()));
        LoggerManager.getInstance().logError("下载任务管理", "开始下载任务(useCnCdn " + downloadFromCn + "):" + item.getTaskId() + " url:" + url);
        // Start time of this single attempt. It is used for recordDownloadFileTime, unlike
        // reportDownloadTime, which measures from downloadDraft.
        long downloadFileTime = System.currentTimeMillis();
        // url is reassigned above, so the lambda needs this effectively final copy.
        String finalUrl = url;
        DownloadHelper.getInstance().enqueueSafely(url, url, savePath, (feedback, downloaded, total, state) -> {
            if (state == DownloadState.SUCCESS) {
                String outputPath = item.getExpandImgPath();
                File file = new File(outputPath);
                // The other attempt already produced the output. This temp file is dropped and the
                // callback returns before any state branch runs, so no flag is set and no event is
                // posted.
                if (file.exists()) {
                    File savePathFile = new File(savePath);
                    savePathFile.delete();
                    return;
                }
                // Only the attempt that reaches the copy records its time.
                long downloadTime = (System.currentTimeMillis() - downloadFileTime);
                recordDownloadFileTime(item, downloadTime);
                boolean copy = FileUtils.copyFilePath(savePath, outputPath);
                // The temp file is removed whether or not the copy succeeded.
                new File(savePath).delete();
                if (!copy) {
                    // Reassigning the lambda parameter sends a failed copy into the FAIL branch
                    // below.
                    state = DownloadState.FAIL;
                } else {
                    BitmapFactory.Options opts1 = new BitmapFactory.Options();
                    opts1.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(outputPath, opts1);
                    opts1.inJustDecodeBounds = false;

                    // The bytes arrived but are not a decodable image. The broken output is
                    // removed and, like a failed copy, this runs the FAIL branch below, which
                    // queues the draft again once both attempts have failed. The draft is neither
                    // saved nor sent to super-resolution.
                    if (opts1.outWidth == 0 || opts1.outHeight == 0) {
                        file.delete();
                        LoggerManager.getInstance().logError("下载任务管理", "下载完成但加载图片width/height==0重新添加下载任务:" + item.getTaskId() + " 切换下载服务器");
                        state = DownloadState.FAIL;
                    } else {
                        // Only a copied file that also decodes to non-zero bounds is reported,
                        // saved and passed to super-resolution.
                        reportDownloadTime(item);
                        ExpandDraftHelper.saveDraft(item);
                        AiExpandSuperResManager.getInstance().addSuperResTask(item);
                    }
                }
            }
            // Progress events are posted only while the project can still be loaded.
            if (state == DownloadState.ING) {
                AiExpandProject loadProject1 = AiExpandProjectManager.getInstance().loadProject(item);
                if (loadProject1 == null) {
                    return;
                }
                // Example: 512 of 2048 bytes gives 25. A total of 0 gives 0.
                int percent = total > 0 ? (int) (downloaded * 1f / total * 100) : 0;
                // Carries the temp path, the source and the resolved URL, so listeners can tell
                // the two parallel attempts apart.
                EventBus.getDefault().post(new ProjectSummary(item.getTaskId(), item.getId(), savePath, percent, downloadFromCn, finalUrl));
                LoggerManager.getInstance().logError("下载任务管理", "下载中:" + loadProject1.getTaskId() + " percent:" + percent + "  useCnCdn:" + downloadFromCn);
            } else if (state == DownloadState.FAIL) {
                // Marks only the source this attempt used, so a single failure waits for the other
                // attempt before any retry.
                if (downloadFromCn) {
                    item.setDownloadCdnFail(true);
                    LoggerManager.getInstance().logError("下载任务管理", "下载CnCdn失败:" + item.getTaskId());
                } else {
                    item.setDownloadFail(true);
                    LoggerManager.getInstance().logError("下载任务管理", "下载外网失败:" + item.getTaskId());
                }

                // Same retry rule as the CDN host check above. Example: a fail count of 0 becomes
                // 1, and the draft is taken again with a 5000 ms delay.
                if (item.getDownloadCdnFail() && item.getDownloadFail()) {
                    item.setDownloadCdnFail(false);
                    item.setDownloadFail(false);

                    int DownloadFailTime1 = item.getDownloadFailTime();
                    int downloadFailTime = (DownloadFailTime1 + 1);
                    item.setDownloadFailTime(downloadFailTime);
                    addDownloadTask(item);
                }
                // Tracked on every failed attempt, including ones that do not trigger a re-queue.
                EventTracker.downloadFailed();
            } else if (state == DownloadState.INVALID_URL) {
                LoggerManager.getInstance().logError("下载任务管理",
                        "下载失败:" + item.getTaskId() + "非法url：" + item.getImageUrl());
                item.setStateCode(3);
                AiExpandProject loadProject = AiExpandProjectManager.getInstance().loadProject(item);
                if (loadProject != null) {
                    loadProject.setTaskState(2);
                    AiExpandProjectManager.getInstance().saveProjectFile(loadProject, item);
                }
                // The notice flag is set only when the app is not in the foreground.
                item.setNeedNotice(!AppConfigManager.getInstance().appInForeground.getValue());
                // With an empty URL, both addDownloadTask and addDownloadTasks reject the draft,
                // so it cannot be queued again.
                item.setImageUrl("");
                ExpandDraftHelper.saveDraft(item);
                EventBus.getDefault().post(new ProjectTypeValue(1));
                EventBus.getDefault().post(new ProjectSummary(item.getTaskId(), true));
                EventTracker.downloadFailed();
            }
        });
    }

    /**
     * The holder class is initialized on the first call. This creates the single instance and
     * starts its worker thread, and JVM class initialization makes it run once.
     */
    public static AiExpandDownloadManager getSelf() {
        return InstanceHolder.instance;
    }

    /**
     * Sorts newest first. Example: commit times 100 and 200 give 200 before 100. A null on either
     * side compares as equal.
     */
    private static int compareByCommitTime(AiExpandDraft item1, AiExpandDraft item2) {
        if (item1 == null || item2 == null) {
            return 0;
        }
        return Long.compare(item2.getTaskCommitTime(), item1.getTaskCommitTime());
    }

    /**
     * Stamps the overall start time read by reportDownloadTime, then launches both source attempts
     * back to back without waiting on either.
     */
    private void downloadDraft(AiExpandDraft item) {
        EventBus.getDefault().post(new IdTitlePair(System.currentTimeMillis(), item.getTaskId()));
        item.setDownloadTime(System.currentTimeMillis());
        startDownload(item, false);
        startDownload(item, true);
    }

    /**
     * The loop only schedules work and does not wait for the delay or the download. It goes
     * straight back to take for the next draft.
     */
    private void runDownloadLoop() {
        LoggerManager loggerManager = LoggerManager.getInstance();
        String tag = "下载任务管理";
        loggerManager.logError(tag, "任务开启");
        while (!stopped) {
            try {
                AiExpandDraft draft = this.draftQueue.take();
                if (draft == null) continue;
                LoggerManager.getInstance().logError(tag, "获取下载任务:" + draft.getTaskId() + " url:" + draft.getImageUrl());
                // Drafts whose output file already exists are not downloaded again.
                boolean isDownloadedImageValid = isDownloadedImageValid(draft);
                if (!isDownloadedImageValid) {
                    int downloadFailTime = draft.getDownloadFailTime();
                    // Delay is 5000 ms times the failure count, capped at 15000 ms. Counts 0, 1, 2
                    // and 4 give 0, 5000, 10000 and 15000 ms.
                    long delayValue = 5000L * downloadFailTime;
                    long maxDelayMs = 15000L;
                    long delay = delayValue > maxDelayMs ? maxDelayMs : delayValue;
                    DelayedExecutor.scheduleDelayed(() -> {
                        downloadDraft(draft);
                    }, delay);
                }
            } catch (InterruptedException e) {
                // An interrupt is logged and the loop keeps running while stopped is false.
                e.printStackTrace();
            }
        }
    }

    /**
     * Skips drafts that downloadDraft never stamped, which have a download time of 0.
     */
    private void reportDownloadTime(AiExpandDraft item) {
        if (item == null || item.getDownloadTime() == 0) {
            return;
        }
        long downloadTime = (System.currentTimeMillis() - item.getDownloadTime());
        if (downloadTime > 0) {
            // Integer division truncates, so 10999 ms becomes 10 s and falls in the 0 to 10
            // bucket, while 11000 ms falls in the 11 to 20 bucket.
            downloadTime /= 1000;
            if (downloadTime <= 10) {
                EventTracker.downloadDone0To10s();
            } else if (downloadTime <= 20) {
                EventTracker.downloadDone11To20s();
            } else if (downloadTime <= 30) {
                EventTracker.downloadDone21To30s();
            } else if (downloadTime <= 60) {
                EventTracker.downloadDone31To60s();
            } else if (downloadTime <= 180) {
                EventTracker.downloadDone61To3Min();
            } else {
                EventTracker.downloadDoneOver3Min();
            }
        }
    }

    /**
     * Building the singleton starts the worker, so the first getSelf call begins draining the
     * queue.
     */
    private AiExpandDownloadManager() {
        startWorkerThread();
    }

    /**
     * 启动工作线程
     */
    private void startWorkerThread() {
        downloadThread = new Thread(() -> {
            runDownloadLoop();
        });
        downloadThread.start();
    }

    private static class InstanceHolder {
        private static final AiExpandDownloadManager instance = new AiExpandDownloadManager();
    }

    /**
     * Does nothing when the draft has no consume-time record.
     */
    private void recordDownloadFileTime(AiExpandDraft draft, long time) {
        if (draft == null || draft.getTaskConsumeTimeOutput() == null) {
            return;
        }
        draft.getTaskConsumeTimeOutput().setAppDownloadFileTime(time);
    }

    /**
     * Also used for retries from the download callbacks. Drafts with no URL are dropped, which is
     * how drafts with an invalid URL stay out of the queue.
     */
    public void addDownloadTask(AiExpandDraft item) {
        if (item == null || TextUtils.isEmpty(item.getImageUrl())) {
            return;
        }
        LoggerManager.getInstance().logError("下载任务管理", "添加下载任务taskId:" + item.getTaskId() + "(addDownloadTask)");
        try {
            draftQueue.put(item);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对外提供的任务提交接口
     */
    public void addDownloadTasks(List<AiExpandDraft> list) {
        // Only non-null drafts with a URL and state code 1 are kept. They are queued newest commit
        // first, behind anything already waiting in the queue.
        if (list == null || list.size() == 0) {
            return;
        }
        ArrayList<AiExpandDraft> validList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AiExpandDraft item = list.get(i);
            if (item != null && !TextUtils.isEmpty(item.getImageUrl())) {
                if (item.getStateCode() == 1) {
                    validList.add(item);
                }
            }
        }

        Collections.sort(validList, (o1, o2) -> AiExpandDownloadManager.compareByCommitTime(o1, o2));

        for (AiExpandDraft item : validList) {
            try {
                LoggerManager.getInstance().logError("下载任务管理", "添加下载任务taskId:" + item.getTaskId() + "(setData)");
                draftQueue.put(item);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
