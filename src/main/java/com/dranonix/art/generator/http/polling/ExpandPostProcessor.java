/*
 * Finishes AI expand drafts on a background thread: each enqueued draft's expanded image is
 * decoded, and the project is saved as succeeded or failed. Drafts wait in a priority queue
 * ordered by commit time, oldest first, and enqueue wakes the worker through emptyLock. For each
 * draft the project is loaded and saved with its new state, usage time is reported, illegal
 * content is reported when flagged, and a ProjectSummary event is posted.
 */
package com.dranonix.art.generator.http.polling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.api.ApiRequests;

import org.greenrobot.eventbus.EventBus;

import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft;
import com.dranonix.art.generator.bean.aiexpand.AiExpandProject;
import com.dranonix.art.generator.http.request.TaskConsumeTimeGaRequest;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.manager.AiExpandProjectManager;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.repository.taskData.TaskConsumeTimeOutput;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.PrivacyUtil;
import com.dranonix.art.generator.vm.AppConfigManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import event.ProjectSummary;

/**
 * 做法：
 * 1. 将需要后处理的任务放入待处理队列（按提交时间排序）
 * 2. 每轮最多取出10个任务进行后处理
 */
public class ExpandPostProcessor {

    /**
     * 20 is only the initial capacity, and the queue grows without bound. Commit times 500, 200,
     * 900 are polled as 200, 500, 900.
     */
    private final PriorityBlockingQueue<AiExpandDraft> pendingByCommitTime;
    private Thread workerThread;
    private int pendingCount = 0;
    private boolean stopped = false;
    private final Object emptyLock = new Object();

    private static class InstanceHolder {
        private static final ExpandPostProcessor INSTANCE = new ExpandPostProcessor();
    }

    public static ExpandPostProcessor getInstance() {
       return InstanceHolder.INSTANCE;
    }

    /**
     * The constructor is public, so any extra instance made with new starts its own worker thread
     * beside the singleton's.
     */
    public ExpandPostProcessor() {
        pendingByCommitTime = new PriorityBlockingQueue<>(20, new Comparator<AiExpandDraft>() {
            @Override
            public int compare(AiExpandDraft o1, AiExpandDraft o2) {
                return Long.compare(o1.getTaskCommitTime(), o2.getTaskCommitTime());
            }
        });
        startWorkerThread();
    }
    /**
     * Skipped when there is no consume-time data, when the commit start time is 0 or when
     * reporting is restricted. The used time runs from commit start to now: a start of 1000 and a
     * now of 9000 give 8000 ms, sent with the upload and download times.
     */
    private void reportConsumeTime(AiExpandDraft draft) {
        if (draft.getTaskConsumeTimeOutput() != null) {
            TaskConsumeTimeOutput consumeTimeOutput = draft.getTaskConsumeTimeOutput();
            if (consumeTimeOutput.getCommitTaskStartTime() == 0 || PrivacyUtil.isReportRestricted()) {
                return;
            }
            long usedTime = System.currentTimeMillis() - consumeTimeOutput.getCommitTaskStartTime();
            TaskConsumeTimeGaRequest request = new TaskConsumeTimeGaRequest(draft.getTaskId(), consumeTimeOutput.getAppUploadFileTime(), consumeTimeOutput.getAppDownloadFileTime(), usedTime);
            ApiRequests.reportTaskConsumeTime(request);
        }
    }
    /**
     * Waits on emptyLock while the queue is empty, then handles at most 10 drafts per pass before
     * checking again. The isEmpty check and wait() share emptyLock with enqueue's notify, so no
     * enqueue is missed. After a spurious or interrupted wake, the loop just checks again.
     */
    private void runProcessLoop() {
        LoggerManager.getInstance().logError("后处理任务管理", "任务开启");
        while (!stopped) {
            synchronized (emptyLock) {
                if (pendingByCommitTime.isEmpty()) {
                    try {
                        LoggerManager.getInstance().logError("后处理任务管理", "队列空锁wait");
                        emptyLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            LoggerManager.getInstance().logError("后处理任务管理", "pass emptyLock");
            // Caps a pass at 10 drafts, or at the current size if that is smaller. With 13 queued,
            // the first pass takes 10 and the next takes 3 without waiting, since the queue is not
            // yet empty.
            int maxCount = 10;
            if (maxCount > pendingByCommitTime.size()) {
                maxCount = pendingByCommitTime.size();
            }
            while (maxCount > 0 && !pendingByCommitTime.isEmpty()) {
                AiExpandDraft aiExpandDraft = pendingByCommitTime.poll();
                processDraft(aiExpandDraft);
                maxCount--;
            }
        }
    }

    /**
     * A null project, a missing file or an unreadable image gives an invalid bitmap and the
     * failure path. The bitmap is recycled after the project is saved in either case.
     */
    private void processDraft(AiExpandDraft draft) {
        AiExpandProject project = AiExpandProjectManager.getInstance().loadProject(draft);
        LoggerManager.getInstance().logError("后处理任务管理", "获取后处理任务开始taskId:" + draft.getTaskId());
        Bitmap resultBitmap = null;
        if (project != null) {
            resultBitmap = BitmapFactory.decodeFile(project.getExpandImgPath());
        }
        if (!BitmapUtil.isValid(resultBitmap)) {
            markProjectFailed(project);
        } else {
            if (project != null) {
                markProjectSucceeded(draft, project, resultBitmap);
            }
        }
        BitmapUtil.recycle(resultBitmap);
    }

    private void startWorkerThread() {
        workerThread = new Thread(this::runProcessLoop);
        workerThread.start();
    }

    /**
     * Looks the draft up again by project id, so the new state is written to the stored draft
     * rather than the polled one. State code 3 on the draft and task state 2 on the project mark
     * failure. needNotice is set only when the app is not in the foreground, and the project file
     * and drafts are saved before the event is posted.
     */
    private void markProjectFailed(AiExpandProject project) {
        if (project == null) {
            return;
        }
        AiExpandDraft draft = AiExpandProjectManager.getInstance().findDraft(project.getId());
        if (draft == null) {
            return;
        }
        draft.setNeedNotice(!AppConfigManager.getInstance().appInForeground.getValue());
        draft.setStateCode(3);
        project.setTaskState(2);
        AiExpandProjectManager.getInstance().saveProjectFile(project, draft);
        AiExpandProjectManager.getInstance().restoreProject(draft, false);
        AiExpandProjectManager.getInstance().saveDrafts();
        if (draft.isIllegalResult()) {
            reportIllegalContent(draft);
        }
        reportConsumeTime(draft);
        EventBus.getDefault().post(new ProjectSummary(draft.getTaskId(), true));
    }

    /**
     * Saves the result bitmap first, then marks draft and project with state 0 and saves them.
     * Unlike the failure event, this event carries the draft id as well as the taskId.
     */
    private void markProjectSucceeded(AiExpandDraft draft, AiExpandProject project, Bitmap resultBitmap) {
        if (project == null || draft == null) {
            return;
        }

        AiExpandProjectManager.getInstance().saveExpandResult(resultBitmap, draft);
        draft.setNeedNotice(!AppConfigManager.getInstance().appInForeground.getValue());
        draft.setStateCode(0);

        project.setTaskState(0);
        AiExpandProjectManager.getInstance().saveProjectFile(project, draft);
        AiExpandProjectManager.getInstance().restoreProject(draft, false);
        AiExpandProjectManager.getInstance().saveDrafts();
        if (draft.isIllegalResult()) {
            reportIllegalContent(draft);
        }
        reportConsumeTime(draft);
        EventBus.getDefault().post(new ProjectSummary(draft.getTaskId(), draft.getId(), true));
    }

    /**
     * 上报非法内容
     */
    private void reportIllegalContent(AiExpandDraft draft) {
        // The source project path is always sent, and the result path is added only when it is not
        // empty.
        List<String> paths = new ArrayList<>();
        paths.add(draft.getUsedProjectPath());
        String resultPath = draft.getExpandImgPath();
        if (!TextUtils.isEmpty(resultPath)) {
            paths.add(resultPath);
        }
        GenerateManager.getInstance().uploadIllegalReport(2, draft.getTaskId(), draft.getImageUrl(), "%pic2text_prompt%", 2, paths, draft.getImgCensorConclusionJson(), null);
    }

    /**
     * offer does not block on this unbounded queue. The notify under emptyLock wakes the worker if
     * it is waiting.
     */
    public void enqueue(AiExpandDraft draft) {
        pendingByCommitTime.offer(draft);
        synchronized (emptyLock) {
            emptyLock.notify();
        }
    }
}
