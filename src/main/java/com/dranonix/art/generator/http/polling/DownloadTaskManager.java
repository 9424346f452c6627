/*
 * Downloads the result images of AI dream drafts on one background worker thread and hands each
 * finished draft on to EnhanceTaskPoller. Callers add drafts through addDownloadTask, redownload
 * or enqueueRestoredTasks into pendingDrafts. The static queuedTaskIds set, locked on itself,
 * keeps a taskId from being queued twice until it is released. The worker takes drafts one at a
 * time. A draft whose local file already decodes is passed on at once; for any other draft a retry
 * is scheduled that tries each download URL in turn. A round with no result releases the taskId
 * and puts the draft back with a higher fail count, so retries continue with a growing delay.
 */
package com.dranonix.art.generator.http.polling;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.helper.AiDreamDraftHelper;
import com.dranonix.art.generator.helper.AiDreamDraftStoreKt;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.repository.taskData.TaskConsumeTimeOutput;
import com.dranonix.art.generator.utils.download.DownloadState;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.DelayedExecutor;
import com.dranonix.art.generator.utils.ZipExtractor;

import app.files.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import event.IdHolder;

import analytics.EventTracker;

import event.IdTitlePair;
import event.ProjectItem;

public class DownloadTaskManager {
    private final LinkedBlockingQueue<AiDreamDraft> pendingDrafts = new LinkedBlockingQueue<>();
    /**
     * Static and shared by all callers, and every read and write is inside synchronized
     * (queuedTaskIds). A taskId is removed only when a download round ends without a result or
     * through redownload, so after a success it stays and addDownloadTask ignores it.
     */
    private static final HashSet<String> queuedTaskIds = new HashSet<>();
    private final long pollIntervalMs = 5000;
    private Thread workerThread;
    private boolean stopped = false;

    private static class InstanceHolder {
        private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();
    }
    
    /**
     * The holder class is loaded on the first call, so that call also creates the instance and
     * starts the worker thread.
     */
    public static DownloadTaskManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    private DownloadTaskManager() {
        // 启动轮询线程
        startWorkerThread();
    }

    /**
     * Returns true and enqueues the draft to EnhanceTaskPoller only when getOriginOnTask names an
     * existing file whose decoded bounds have nonzero width and height. A null draft, an empty
     * path, a missing file or any exception gives false.
     */
    private boolean saveIfImageValid(final AiDreamDraft dreamDraft) {
        try {
            if (dreamDraft == null || TextUtils.isEmpty(dreamDraft.getOriginOnTask()) || !new File(dreamDraft.getOriginOnTask()).exists()) {
                return false;
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Reads only the image header into outWidth and outHeight, without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(dreamDraft.getOriginOnTask(), opts);

            opts.inJustDecodeBounds = false;
            if (opts.outWidth != 0 && opts.outHeight != 0) {
                EnhanceTaskPoller.getInstance().enqueue(dreamDraft);
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }
    private void downloadDraftImages(final AiDreamDraft draft) {
        List<String> urlList = draft.getDownloadUrlList();

        // All URLs of one round share this name, and the random suffix gives each new round of the
        // same taskId a fresh path; .raw is used because the content is only identified after
        // decoding.
        final String fileName = "ai_dream_pic" + draft.taskId + "_" + (UUID.randomUUID().getLeastSignificantBits()) + ".raw";
        final String tempFilePath = AppDirectories.getInstance().getWorksDir() + fileName;
        EventBus.getDefault().post(new IdHolder(draft.id));
        LoggerManager.getInstance().logError("下载任务管理", "开始下载任务:" + draft.taskId + " url:" + urlList);
        // Taken once before the loop, so the time recorded on success also covers earlier URLs
        // that failed in this round: a 3 s failed first URL and a 2 s second give 5000 ms.
        long downStartTime = System.currentTimeMillis();
        for (String url : urlList) {
            LoggerManager.getInstance().logError("下载任务管理", "开始下载任务:" + draft.taskId + " url:" + url);
            // One latch per URL makes this thread wait for the asynchronous download. Every
            // terminal state must count down, or the loop blocks forever. For ING, totalBytes of 0
            // gives a percent of 0.
            final CountDownLatch latch = new CountDownLatch(1);
            // 更新urlmap
            AiDreamDraftStoreKt.updateResultUrl(draft.getProjectId(), url);
            // Every URL of the round writes to the same tempFilePath, so a later URL overwrites
            // whatever an earlier one left there.
            DownloadHelper.getInstance().enqueueSafely(url, url, tempFilePath, new DownloadHelper.ProgressListener() {
                @Override
                public void onProgress(String index, long downloadedBytes, long totalBytes, DownloadState state) {
                    // 任务结束时则恢复阻塞
                    if (state == DownloadState.SUCCESS) {
                        long downEndTime = System.currentTimeMillis();
                        long downloadEndTime = downEndTime - downStartTime;
                        recordDownloadTime(draft, downloadEndTime);

                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(tempFilePath, opts);

                        opts.inJustDecodeBounds = false;
                        // A positive size means the file is a readable image and becomes the
                        // result path; anything else is treated as a ZIP archive.
                        if (opts.outWidth > 0 && opts.outHeight > 0) {
                            draft.setOriginPathOnTask(tempFilePath);
                            LoggerManager.getInstance().logError("下载任务管理", "下载完成:" + draft.taskId);

                            latch.countDown();
                        } else {
                            // result url是zip，下载后重新命名为zip且解压
                            String downloadResultPathName = tempFilePath.replace(".raw", ".zip");
                            FileUtils.renameFile(tempFilePath, downloadResultPathName);
                            boolean success = unzipAndLocateResult(draft, downloadResultPathName);
                            LoggerManager.getInstance().logError("下载任务管理", "ZIP下载" + (success ? "成功:" : "失败:") + draft.taskId);
                            latch.countDown();
                        }
                    } else if (state == DownloadState.ING) {
                        AiDreamProject project = ProjectManager.getInstance().readProject(draft);
                        // For example, 512 of 2048 bytes gives 25. Progress events do not count
                        // down, so the wait goes on.
                        int percent = totalBytes > 0 ? (int) (downloadedBytes * 1.0f / totalBytes * 100) : 0;
                        EventBus.getDefault().post(new ProjectItem(draft.taskId, draft.id, project, percent, false, url));
                        LoggerManager.getInstance().logError("下载任务管理", "下载中:" + draft.taskId + " percent:" + percent);
                    } else if (state == DownloadState.FAIL) {
                        latch.countDown();
                    } else if (state == DownloadState.INVALID_URL) {
                        latch.countDown();
                    }
                }
            });
            try {
                // Blocks until this URL ends in SUCCESS, FAIL or INVALID_URL. An interrupt is
                // rethrown unchecked, which also skips the failure handling after the loop.
                latch.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            LoggerManager.getInstance().logError("下载任务管理", "开始下载任务:" + draft.taskId + " url:" + url + " success:" + !TextUtils.isEmpty(draft.getOriginOnTask()));
            // The loop stops at the first URL after which getOriginOnTask is non-empty; otherwise
            // it goes on to the next URL.
            if (TextUtils.isEmpty(draft.getOriginOnTask())) {
                // 下载下一个地址
            } else {
                break;
            }
        }
        // 下载失败
        if (TextUtils.isEmpty(draft.getOriginOnTask())) {
            // 移除已经提交的taskId
            synchronized (queuedTaskIds) {
                // Released first, because addDownloadTask skips any taskId still in the set.
                queuedTaskIds.remove(draft.taskId);
            }
            // The higher count lengthens the retry delay chosen in runDownloadLoop.
            draft.downloadFailTime++;
            addDownloadTask(draft);
            LoggerManager.getInstance().logError("下载任务管理", "下载失败重提交任务:" + draft.taskId);
            EventTracker.downloadFailed();
        } else {
            // 保存 draft
            AiDreamDraftHelper.saveDraftIfNew(draft);
            // 下载成功，进入后处理流程
            EnhanceTaskPoller.getInstance().enqueue(draft);
        }
    }

    // 重试抽卡下载
    private void retryDownload(AiDreamDraft draft) {
        // Posts the current time with the taskId, then downloads on the calling thread, which
        // blocks until each tried URL finishes.
        EventBus.getDefault().post(new IdTitlePair(System.currentTimeMillis(), draft.taskId));
        downloadDraftImages(draft);
    }

    // 启动工作线程循环取任务
    private void startWorkerThread() {
        workerThread = new Thread(this::runDownloadLoop);
        workerThread.start();
    }
    // 工作线程执行的主循环
    private void runDownloadLoop() {
        LoggerManager.getInstance().logError("下载任务管理", "任务开启");
        while (!stopped) {
            try {
                // 线程阻塞等待任务放入队列
                AiDreamDraft draft = pendingDrafts.take();
                if (draft != null) {
                    LoggerManager.getInstance().logError("下载任务管理", "获取下载任务:" + draft.taskId + " url:" + draft.getDownloadUrlList());
                    // A draft whose file already decodes is handed on by saveIfImageValid and is
                    // not downloaded again.
                    if (!saveIfImageValid(draft)) {
                        // 重试延迟随失败次数递增，最多15秒
                        long delayTime = draft.downloadFailTime * 5000L;
                        if (delayTime > 15 * 1000) {
                            delayTime = 15 * 1000;
                        }
                        DelayedExecutor.scheduleDelayed(() -> {
                            retryDownload(draft);
                        }, delayTime);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unzips into a folder named after the archive path without its extension, then points the
     * draft at result.jpg and mask.jpg inside it. Returns false for a path with no dot or a failed
     * unzip, and deletes the extracted folder when the draft is null. The two file names are set
     * without checking that they exist.
     */
    private boolean unzipAndLocateResult(AiDreamDraft draftOnTask, String zipFilePath) {
        int index = zipFilePath.lastIndexOf(".");
        if (index == -1) {
            return false;
        }
        String unZipFilePathName = zipFilePath.substring(0, index);
        File resultFolder = new File(unZipFilePathName);
        boolean success = ZipExtractor.INSTANCE.unzip(new File(zipFilePath), new File(unZipFilePathName));
        if (draftOnTask == null) {
            com.dranonix.art.generator.utils.FileUtils.deleteRecursively(resultFolder);
            return false;
        }
        if (!success) {
            return false;
        }
        // 记录遮罩与结果地址
        String filePathResult = unZipFilePathName + File.separator + "result.jpg";
        String filePathMask = unZipFilePathName + File.separator + "mask.jpg";
        draftOnTask.setOriginPathOnTask(filePathResult);
        draftOnTask.originMask = filePathMask;
        return true;
    }

    private void recordDownloadTime(AiDreamDraft draft, long downloadEndTime) {
        // Only the app download time is set on the task data; nothing is written when
        // getTaskDataNotEmpty returns null.
        if (draft.getTaskDataNotEmpty() != null) {
            TaskConsumeTimeOutput output = draft.getTaskDataNotEmpty().getTaskConsumeTimeOutput();
            output.setAppDownloadFileTime(downloadEndTime);
        }
    }
    /**
     * Ignores null drafts, drafts with no URLs and any taskId already in queuedTaskIds. Marking
     * and putting happen under one lock, so two callers cannot both queue the same taskId.
     */
    public void addDownloadTask(AiDreamDraft draft) {
        if (draft != null && !draft.getDownloadUrlList().isEmpty()) {
            synchronized (queuedTaskIds) {
                if (!queuedTaskIds.contains(draft.taskId)) {
                    LoggerManager.getInstance().logError("下载任务管理", "添加下载任务taskId:" + draft.taskId + "(addDownloadTask)");
                    try {
                        queuedTaskIds.add(draft.taskId);
                        pendingDrafts.put(draft);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Downloads a draft again whose downloaded file cannot be read. Its taskId is still marked as
     * queued from the first download, so it is released first, and the unreadable path is cleared
     * so the download loop does not take it for a result.
     */
    public void redownload(AiDreamDraft draft) {
        draft.setOriginPathOnTask(null);
        synchronized (queuedTaskIds) {
            queuedTaskIds.remove(draft.taskId);
        }
        draft.downloadFailTime++;
        addDownloadTask(draft);
    }
    /**
     * Every draft with URLs whose taskId is not yet queued has it marked, but only drafts with
     * stateCode 1 are put into the queue, newest commit time first. Drafts left out are marked
     * too, so later addDownloadTask calls for their taskIds are ignored until released. The
     * enqueued drafts are removed from the caller's list, which must therefore be mutable.
     */
    public void enqueueRestoredTasks(List<AiDreamDraft> drafts) {
        if (drafts != null && !drafts.isEmpty()) {
            List<AiDreamDraft> pendingTasks = new ArrayList<>();
            for (int i = 0; i < drafts.size(); i++) {
                AiDreamDraft draft = drafts.get(i);
                if (draft != null && !draft.getDownloadUrlList().isEmpty()) {
                    synchronized (queuedTaskIds) {
                        if (!queuedTaskIds.contains(draft.taskId)) {
                            queuedTaskIds.add(draft.taskId);
                            //进行中的任务
                            if (draft.stateCode == 1) {
                                pendingTasks.add(draft);
                            }
                        }
                    }
                }
            }
            // 时间降序
            Collections.sort(pendingTasks, new Comparator<AiDreamDraft>() {
                @Override
                public int compare(AiDreamDraft d1, AiDreamDraft d2) {
                    if (d1 == null || d2 == null) {
                        return 0;
                    }
                    // The arguments are swapped for descending order: commit times 300, 100, 200
                    // are queued as 300, 200, 100.
                    return Long.compare(d2.taskCommitTime, d1.taskCommitTime);
                }
            });
            for (AiDreamDraft draft : pendingTasks) {
                try {
                    LoggerManager.getInstance().logError("下载任务管理", "添加下载任务taskId:" + draft.taskId + "(setData)");
                    // Put outside the lock, unlike in addDownloadTask; the ids were already marked
                    // above.
                    pendingDrafts.put(draft);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // 移除调已经存在的draft
            drafts.removeAll(pendingTasks);
        }
    }
}
