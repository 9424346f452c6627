/*
 * Polls the server for the status of style-album tasks on one background thread and routes each
 * outcome. Albums enter a queue ordered by commit time through addTasks or addDraftTasks; each
 * round takes up to ten, sends their ids in one request, and the loop then waits on queryLock
 * until the reply has been handled and a pause of about thirty seconds has passed. Finished albums
 * go to the downloader, cancelled ones have their draft deleted, failed ones are marked, and all
 * three post EventBus events; unresolved albums are re-queued if still in state 2. queriedAlbums
 * is shared between the loop and the reply handling, and the queryInProgress gate keeps them from
 * using it at the same time.
 */
package com.dranonix.art.generator.http.polling;

import app.api.ApiRequests;

import org.greenrobot.eventbus.EventBus;

import com.dranonix.art.generator.bean.aiprofile.AiProfileDraft;
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.AiProfileQueryTaskResultRequest;
import com.dranonix.art.generator.http.response.AiProfileQueryTaskResultResponse;
import com.dranonix.art.generator.manager.AiProfileProjectManager;
import com.dranonix.art.generator.manager.LoggerManager;

import event.ProjectTypeValue;
import event.TypedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * AiProfile任务查询
 * 向服务器轮询任务状态
 */
public class AiProfileTaskPoller {

    /**
     * Caps each request at ten albums; with 14 queued, one round takes 10 and leaves 4 for the
     * next.
     */
    private static final int DEFAULT_MAX_QUERY_TASK_NUMBER = 10;
    // 轮询间隔（毫秒）
    public static int pollIntervalMs = 5000;
    // 静态内部类单例模式
    private static class InstanceHolder {
        private static final AiProfileTaskPoller instance = new AiProfileTaskPoller();
    }

    /**
     * The instance is created on the first call, and its constructor starts the poll thread then.
     */
    public static AiProfileTaskPoller getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * The batch of the current round: filled by pollLoop, then read and trimmed by
     * handleQueryResults in the reply callback; pollLoop does not refill it while queryInProgress
     * is true.
     */
    protected final List<AiProfileProject.StyleAlbum> queriedAlbums = new ArrayList<>();

    private Thread pollThread;
    private boolean stopped = false;
    /**
     * Set by pollLoop just before a request and cleared by awaitPollDelay after the reply is
     * handled and the pause ends, which keeps one request in flight at a time.
     */
    private boolean queryInProgress = false;
    /**
     * Thread-safe queue that hands out the album with the earliest taskCommitTime first, whatever
     * order they arrived in; the 20 is only an initial capacity.
     */
    protected final PriorityBlockingQueue<AiProfileProject.StyleAlbum> pendingAlbums = new PriorityBlockingQueue<>(20, (a, b) -> {
        return compareByCommitTime(a, b);
    });
    private int sleepRounds = 0;

    protected final Object queueLock = new Object();
    private final Object queryLock = new Object();

    /**
     * With pollIntervalMs, sets the pause after each reply: awaitPollDelay sleeps in
     * pollIntervalMs steps until steps times interval reaches this value.
     */
    private volatile int maxSleepMs = 30000;

    public AiProfileTaskPoller() {
        startPolling();
    }

    /**
     * Orders by taskCommitTime only, so albums with equal times come out in no fixed order.
     */
    private static int compareByCommitTime(AiProfileProject.StyleAlbum a, AiProfileProject.StyleAlbum b) {
        // 按提交时间升序排序（提交时间早的在前）
        return Long.compare(a.taskCommitTime, b.taskCommitTime);
    }

    /**
     * Handles the results before running the continuation, so albums to retry are back in the
     * queue before the poll thread is released.
     */
    private void onQueryResult(Runnable afterQueryAndHandle, AiProfileQueryTaskResultResponse response, ResponseBase error) {
        LoggerManager.getInstance().logError("AiProfile task查询任务轮询", "查询任务得到结果：" + error);
        handleQueryResults(response, error);
        afterQueryAndHandle.run();
    }

    /**
     * Runs on whichever thread calls the query callback, and holds that thread for the whole
     * pause.
     */
    private void awaitPollDelay() {
        // 线程sleep
        try {
            // With 30000 and 5000 the check passes for rounds 0 to 5, giving six sleeps or 30 s;
            // with an interval of 7000 it passes for rounds 0 to 4, giving five sleeps or 35 s, so
            // the pause can exceed maxSleepMs.
            while (maxSleepMs > (sleepRounds * pollIntervalMs)) {
                Thread.sleep(pollIntervalMs);
                sleepRounds++;
                LoggerManager.getInstance().logError("AiProfile task查询任务轮询", "本次轮询sleep: " + sleepRounds);
            }
        } catch (InterruptedException ignored) {
        }
        // Reached after an interrupt too, so the flag is cleared and the loop is woken even when
        // the pause is cut short; resetting sleepRounds makes the next pause start from zero.
        queryInProgress = false;
        sleepRounds = 0;
        synchronized (queryLock) {
            LoggerManager.getInstance().logError("AiProfile task查询任务轮询", "本次查询处理完成,查询锁notify");
            queryLock.notify();
        }
    }

    private void pollLoop() {

        LoggerManager.getInstance().logError("AiProfile task查询任务轮询", "任务开启");
        while (!stopped) {
            // queryInProgress is read under queryLock, so a notify cannot fall between the check
            // and the wait.
            synchronized (queryLock) {
                if (queryInProgress) {
                    try {
                        LoggerManager.getInstance().logError("AiProfile task查询任务轮询", "查询锁wait");
                        queryLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            LoggerManager.getInstance().logError("AiProfile task查询任务轮询", "pass onQueryingLock");
            // 队列为空，等待新的任务加入
            synchronized (queueLock) {
                // Waits once; addTasks and addDraftTasks notify on queueLock after they enqueue.
                if (pendingAlbums.isEmpty()) {
                    try {
                        LoggerManager.getInstance().logError("AiProfile task查询任务轮询", "队列空锁wait");
                        queueLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            LoggerManager.getInstance().logError("AiProfile task查询任务轮询", "pass emptyLock");

            List<AiProfileProject.StyleAlbum> tasksThisRound = new ArrayList<>();
            // The count is fixed from the queue size at this moment; albums added while draining
            // wait for the next round.
            int need_query_tasks_num = Math.min(DEFAULT_MAX_QUERY_TASK_NUMBER, pendingAlbums.size());
            while (need_query_tasks_num > 0 && !pendingAlbums.isEmpty()) {
                AiProfileProject.StyleAlbum album = pendingAlbums.poll();
                if (album == null) {
                    continue;
                }
                // A batch member with a null taskId never matches, so albums without an id are all
                // kept.
                boolean needAdd = true;
                for (AiProfileProject.StyleAlbum task : tasksThisRound) {
                    // An album whose taskId is already in the batch is a duplicate and is
                    // dropped. Skipped duplicates still count toward the limit.
                    if (task.taskId != null && task.taskId.equals(album.taskId)) {
                        needAdd = false;
                        break;
                    }
                }
                if (needAdd) {
                    tasksThisRound.add(album);
                }
                need_query_tasks_num--;
            }
            // Replaced rather than appended to; whatever was left from the previous round was
            // already re-queued by handleQueryResults.
            queriedAlbums.clear();
            queriedAlbums.addAll(tasksThisRound);
            for (AiProfileProject.StyleAlbum task : queriedAlbums) {
                LoggerManager.getInstance().logError("AiProfile task查询任务轮询", "本次查询任务 id：" + task.taskId + " 提交时间：" + task.taskCommitTime);
            }
            LoggerManager.getInstance().logError("AiProfile task查询任务轮询", "本次查询任务数量: " + queriedAlbums.size());
            // Set before the request so the next loop pass blocks on queryLock until
            // awaitPollDelay clears it.
            queryInProgress = true;
            requestTaskStatus(this::awaitPollDelay);
        }
    }

    /*
     * 添加任务到轮询队列
     */
    public void addTasks(final List<AiProfileProject.StyleAlbum> styleProcessings) {

        // Only albums in state 2 that are not already queued are added, so an album whose state
        // has moved on drops out of the polling cycle here.
        for (AiProfileProject.StyleAlbum album : styleProcessings) {
            LoggerManager.getInstance().logError("AiProfile task查询任务轮询", "添加任务taskId:" + album.taskId + "(addDreamTasks)");
            if (album.taskState == 2 && !pendingAlbums.contains(album)) {
                pendingAlbums.add(album);
            }
        }
        synchronized (queueLock) {
            LoggerManager.getInstance().logError("AiProfile task查询任务轮询", "队列空锁notify");
            queueLock.notify(); // 通知任务轮询线程有新的任务加入
        }
    }

    // 获取任务状态并处理
    protected void handleQueryResults(AiProfileQueryTaskResultResponse response, ResponseBase error) {

        List<AiProfileProject.StyleAlbum> completedAlbum = new ArrayList<>();
        List<AiProfileProject.StyleAlbum> failedAlbum = new ArrayList<>();

        // A null or unsuccessful error, or missing results, skips all handling, so the whole batch
        // is re-queued unchanged by the lines after this block.
        if(error != null && response != null && error.isSuccessful() && response.results != null) {
            // 处理任务状态...
            for (AiProfileProject.StyleAlbum albumProcessing : queriedAlbums) {
                String taskId = albumProcessing.taskId;
                // Results are keyed by taskId; an album with no entry is left as is and retried
                // next round.
                AiProfileQueryTaskResultResponse.TaskResult result = response.results.get(taskId);
                if (result != null) {
                    if (result.isSuccessful()) {
                        // State 1 and the returned zip URLs are saved before the album is handed
                        // to the downloader.
                        albumProcessing.taskState = 1;
                        albumProcessing.zipUrls = result.data;
                        LoggerManager.getInstance().logError("AiProfile task查询任务轮询", "成功获取Url:" + albumProcessing.getDownloadResUrlList() + " taskId:" + taskId);
                        AiProfileProjectManager.getInstance().updateAlbumTaskState(albumProcessing);
                        // 成功则加入到下载队列
                        StyleAlbumDownloader.getInstance().addDownloadTask(albumProcessing);
                        completedAlbum.add(albumProcessing);
                        // 应该发通知回去
                        EventBus.getDefault().post(new TypedItem(TypedItem.TYPE_DRAFT, albumProcessing));
                    } else {
                        // The unfinished code keeps state 2 and leaves the album in the batch, so
                        // it is queued again.
                        if (result.resultCode == ResponseBase.TASK_UN_FINISH.getResultCode()) {
                            LoggerManager.getInstance().logError("AiProfile task查询任务轮询", "未完成taskId:" + taskId);
                            albumProcessing.taskState = 2;
                        } else if (result.resultCode == ResponseBase.TASK_CANCELED.getResultCode()) {
                            // A cancelled task removes the whole draft by projectId, not only this
                            // album.
                            LoggerManager.getInstance().logError("AiProfile task查询任务轮询", "移除掉任务取消或者不存在的情况(删除工程文件) taskId:" + taskId);
                            completedAlbum.add(albumProcessing);
                            AiProfileProjectManager.getInstance().deleteDraftById(albumProcessing.projectId);
                            EventBus.getDefault().post(new TypedItem(TypedItem.TYPE_PROJECT, albumProcessing));
                        } else {
                            LoggerManager.getInstance().logError("AiProfile task查询任务轮询", "任务是失败 taskId:" + taskId);
                            albumProcessing.taskState = 3;
                            AiProfileProjectManager.getInstance().updateAlbumTaskState(albumProcessing);
                            failedAlbum.add(albumProcessing);
                            EventBus.getDefault().post(new ProjectTypeValue(1));
                            EventBus.getDefault().post(new TypedItem(TypedItem.TYPE_ALBUM, albumProcessing));
                        }
                    }
                }
            }
        }
        // What remains are unfinished albums and those the reply did not mention; addTasks
        // re-queues the ones in state 2.
        queriedAlbums.removeAll(completedAlbum);
        queriedAlbums.removeAll(failedAlbum);
        LoggerManager.getInstance().logError("AiProfile task查询任务轮询", "任务数：" + queriedAlbums.size() + " 重新加入轮询队列");
        addTasks(queriedAlbums);
    }

    protected void requestTaskStatus(Runnable afterQueryAndHandle) {
        StringBuilder sb = new StringBuilder();
        // Joins the batch ids with commas and no trailing comma, so ids a, b and c give "a,b,c".
        for (int i = 0; i < queriedAlbums.size(); i++) {
            sb.append(queriedAlbums.get(i).taskId);
            if (i != queriedAlbums.size() -1){
                sb.append(",");
            }
        }

        ApiRequests.queryProfileFusionResult(new AiProfileQueryTaskResultRequest(sb.toString()), (response, error) -> {
            onQueryResult(afterQueryAndHandle, response, error);
        });
    }

    /**
     * Restores polling for saved drafts: downloads and post-processing are resumed for all of them
     * first, then albums still waiting on the server are queued.
     */
    public void addDraftTasks(List<AiProfileDraft> drafts) {
        if(drafts == null || drafts.size() == 0){
            return;
        }

        StyleAlbumDownloader.getInstance().resumeDownloads(drafts);
        AiProfilePostProcessor.getInstance().enqueueDrafts(drafts);

        List<AiProfileProject.StyleAlbum> tasks = new ArrayList<>();

        for (int i = 0; i < drafts.size(); i ++) {
            AiProfileDraft draft = drafts.get(i);
            if (draft!=null) {
                //加载工程
                AiProfileProject project = AiProfileProjectManager.getInstance().loadProject(draft);
                if (project != null) {
                    List<AiProfileProject.StyleAlbum> albums = project.styleAlbums;
                    if (albums!=null) {
                        for (AiProfileProject.StyleAlbum album : albums) {
                            //已经完成之前任务的不需要再加入队列
                            if (album.taskState == 0 || album.taskState == 1 || album.taskState == 3) {
                                continue;
                            }
                            // An album is queued only if its state is not 0, 1 or 3 and it has no
                            // download URLs yet.
                            if (album.getDownloadResUrlList().isEmpty()){
                                tasks.add(album);
                            }
                        }
                    }
                }
            }
        }
        if (tasks.isEmpty()) {
            return;
        }

        for (AiProfileProject.StyleAlbum task : tasks) {
            LoggerManager.getInstance().logError("AiProfile task查询任务轮询", "添加任务taskId:" + task.taskId + "(setData)");
        }
        // Unlike addTasks, this skips the state-2 and contains checks, so an album can be queued
        // twice; the taskId check in pollLoop keeps repeats out of one batch, and after one round
        // addTasks re-queues only those in state 2.
        pendingAlbums.addAll(tasks);
        synchronized (queueLock) {
            LoggerManager.getInstance().logError("AiProfile task查询任务轮询", "队列空锁notify");
            queueLock.notify();
        }
    }

    protected void startPolling() {
        // Called from the constructor, so each instance starts its own thread running pollLoop.
        pollThread = new Thread(this::pollLoop);
        pollThread.start();
    }
}
