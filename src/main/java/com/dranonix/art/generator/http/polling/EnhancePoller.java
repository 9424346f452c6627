/*
 * Polls a server for the results of image-enhance tasks in batches on one background thread, with
 * one request in flight at a time. Callers add tasks to pendingQueue and notify emptyQueueLock.
 * runPollLoop then moves up to ten distinct tasks into polledTasks, sends their ids in one query
 * and waits on queryingLock. The response callback updates each task from its result, hands
 * finished tasks to EnhanceDownloadQueue, posts EnhanceTask events and puts unfinished ones back
 * into pendingQueue. After a pause of about queryTimeoutMs it clears querying and wakes the loop
 * for the next batch.
 */
package com.dranonix.art.generator.http.polling;

import android.text.TextUtils;

import app.api.ApiRequests;

import org.greenrobot.eventbus.EventBus;

import com.dranonix.art.generator.bean.AiEnhanceTaskData;
import com.dranonix.art.generator.bean.IEnhancePoll;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.QueryEnhanceResultRequest;
import com.dranonix.art.generator.http.response.QueryEnhanceResultResponse;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.manager.ProjectManager;

import analytics.EventTracker;

import event.EnhanceTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class EnhancePoller extends BaseDreamTaskPoller {

    /**
     * Holds the batch of the current query; it is replaced at the start of each batch and read by
     * sendQuery and handleQueryResults, which requeue whatever remains in it.
     */
    protected final List<IEnhancePoll> polledTasks = new ArrayList<>();//轮询中的数据
    /**
     * The capacity of 20 passed below is only the initial size, since PriorityBlockingQueue grows
     * as needed.
     */
    protected final PriorityBlockingQueue<IEnhancePoll> pendingQueue;

    public EnhancePoller() {
        // Starting the thread here means the single holder instance begins polling as soon as
        // getInstance is first called.
        pendingQueue = new PriorityBlockingQueue<>(20, EnhancePoller::comparePolls);
        startThread();
    }

    // 等待本轮查询间隔结束后释放查询锁
    private void pollLoop() {
        // Runs as the response callback of sendQuery, after handleQueryResults, so the pause
        // starts when a result arrives. For example, if queryTimeoutMs were 3000 and
        // pollIntervalMs 1000, it would sleep three times before releasing the loop.
        try {
            // Sleeps in steps of pollIntervalMs until the total reaches queryTimeoutMs. An interrupt
            // ends the wait early, and the lock is still released below.
            while (queryTimeoutMs > sleepCount * pollIntervalMs) {
                Thread.sleep(pollIntervalMs);
                sleepCount++;
                LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "本次轮询sleep: " + sleepCount);
            }
        } catch (InterruptedException e) {
        }
        // querying is cleared before the notify, so runPollLoop skips its wait if it reaches the
        // check after this point; if it is already blocked on queryingLock, this notify wakes it.
        // sleepCount is reset so the next pause counts from zero.
        querying = false;
        sleepCount = 0;
        synchronized (queryingLock) {
            LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "本次查询处理完成,查询锁notify");
            queryingLock.notify();
        }
    }

    /**
     * Body of the polling thread: each pass sends at most one batch and then blocks until pollLoop
     * releases it.
     */
    private void runPollLoop() {
        LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "任务开启");
        while (!stopped){
            // querying is set just before sendQuery below, so on the pass after a query the loop
            // blocks here until pollLoop has waited out the interval after the response.
            if (querying) {
                synchronized (queryingLock) {
                    try {
                        LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "查询锁wait");
                        queryingLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "pass onQueryingLock");
            // The emptiness check and the wait share the lock used by notify, so no add is missed.
            // An empty batch can still be sent after a spurious wakeup.
            synchronized (emptyQueueLock){
                if (pendingQueue.isEmpty()){
                    try {
                        LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "队列空锁wait");
                        emptyQueueLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "pass emptyLock");

            List<IEnhancePoll> pollTasks = new ArrayList<>();
            // Takes at most ten tasks per query. With 25 queued, 10 are taken and 15 stay for
            // later rounds; with 3 queued, all 3 are taken.
            int slotsLeft = 10 > pendingQueue.size() ? pendingQueue.size() : 10;
            while (slotsLeft > 0 && !pendingQueue.isEmpty()){
                IEnhancePoll poll = pendingQueue.poll();
                // A task queued twice uses up one of the slots for each copy but is sent only
                // once; contains relies on the task's equals.
                if (null != poll && !pollTasks.contains(poll))
                    pollTasks.add(poll);
                slotsLeft--;
            }
            // The previous batch can be dropped here because handleQueryResults has already put
            // its unfinished tasks back into pendingQueue.
            polledTasks.clear();
            polledTasks.addAll(pollTasks);
            for (IEnhancePoll poll : polledTasks) {
                LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "本次查询任务 id："+poll.getEnhanceTaskId());
            }
            LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "本次查询任务数量: " + polledTasks.size());

            // Set before sendQuery so that the next pass of the loop waits on queryingLock until
            // pollLoop clears it.
            querying = true;
            sendQuery(()-> pollLoop());
        }
    }

    @Override
    protected void sendQuery(Runnable onResult) {
        QueryEnhanceResultRequest request = new QueryEnhanceResultRequest();
        // Joins the batch ids with commas and then drops the trailing comma. Ids 7 and 9 give
        // "7,9," and then "7,9"; an empty batch leaves taskIds empty.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < polledTasks.size(); i++) {
            sb.append(polledTasks.get(i).getEnhanceTaskId()).append(",");
        }
        String result = sb.toString();
        if (result.length() > 1){
            result = result.substring(0, result.length()-1);
        }
        request.taskIds = result;
        LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "提交/api/aigc/und-picenhance/multiResult查询任务：" + request);
        // The callback applies the results first and then runs onResult, which is pollLoop when
        // called from runPollLoop. The interval and the lock release therefore happen only after
        // the results are handled.
        ApiRequests.queryEnhanceResult(request, (r1, r2) -> onQueryResult(onResult, r1, r2));
    }

    private void onQueryResult(Runnable onResult, QueryEnhanceResultResponse r1, ResponseBase r2) {
        LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "查询任务得到结果：" + r2);
        handleQueryResults(r1, r2);
        onResult.run();
    }

    @Override
    protected  void startThread(){
        pollThread = new Thread(() -> runPollLoop());
        pollThread.start();
    }


    /**
     * Returns 0 for every pair, so the priority queue treats all tasks as equal and gives no
     * defined order between them.
     */
    private static int comparePolls(IEnhancePoll m1, IEnhancePoll m2) {
        return 0;
    }


    public static EnhancePoller getInstance() {
        return EnhancePoller.EnhancePollerHolder.instance;
    }

    /**
     * Lazy holder: class initialization creates the single instance, and with it the polling
     * thread, once, on the first getInstance call.
     */
    private static class EnhancePollerHolder {
        private static final EnhancePoller instance = new EnhancePoller();
    }


    /**
     * Null is ignored. The task is offered first and then notify is called under emptyQueueLock,
     * which wakes the polling thread if it is waiting on an empty queue.
     */
    public void addTask(IEnhancePoll poll){
        if (poll == null){
            return;
        }
        pendingQueue.offer(poll);
        synchronized (emptyQueueLock){
            LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "队列空锁notify");
            emptyQueueLock.notify();
        }
    }

    /**
     * The list and its elements must not be null: iterating a null list throws, and
     * PriorityBlockingQueue rejects null elements. Used by handleQueryResults to return unfinished
     * tasks.
     */
    public void requeueTasks(List<IEnhancePoll> tasks) {
        for (IEnhancePoll poll: tasks) {
            LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "添加任务taskId:"+poll.getEnhanceTaskId()+"(addDreamTasks)");
        }
        pendingQueue.addAll(tasks);
        synchronized (emptyQueueLock){
            LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "队列空锁notify");
            emptyQueueLock.notify();
        }
    }

    /**
     * Runs once per response. Tasks with no entry, or whose result code equals TASK_UN_FINISH,
     * stay in polledTasks and are requeued at the end. If the response is null or unsuccessful,
     * the loop below is skipped and the whole batch is requeued.
     */
    protected void handleQueryResults(QueryEnhanceResultResponse data, ResponseBase responseBase) {
        List<IEnhancePoll> doneList = new ArrayList<>();
        List<IEnhancePoll> failedTasks = new ArrayList<>();
        if (responseBase != null && data != null && responseBase.isSuccessful() && data.taskResults != null) {
            for (IEnhancePoll poll:polledTasks){
                String taskId = poll.getEnhanceTaskId();
                // Results are looked up by task id, so the order of entries in the response does
                // not matter.
                ResponseBase br = data.taskResults.get(taskId);
                if (br != null){
                    // Success needs both a successful per-task result and list data. A successful
                    // result with other data falls through to the TASK_UN_FINISH check and, if it
                    // does not match, is treated as failed.
                    if(br.isSuccessful() && br.getData() instanceof List) {
                        if (poll instanceof AiDreamDraft){
                            AiDreamDraft dreamDraft = (AiDreamDraft) poll;
                            // This class writes state 4 on success and 6 on failure. Drafts are
                            // also persisted through ProjectManager, while ImageBean and
                            // AiEnhanceTaskData are only changed in memory here.
                            dreamDraft.downloadHdState = 4;
                            dreamDraft.hdUrls = (List) br.getData();
                            ProjectManager.getInstance().updateDraft(dreamDraft);
                        }
                        else if (poll instanceof AiProfileProject.ImageBean){
                            AiProfileProject.ImageBean imageBean = (AiProfileProject.ImageBean) poll;
                            imageBean.downloadHdState = 4;
                            imageBean.hdUrls = (List) br.getData();
                        }else if (poll instanceof AiEnhanceTaskData){
                            AiEnhanceTaskData aiEnhanceTaskData = (AiEnhanceTaskData) poll;
                            aiEnhanceTaskData.setState(4);
                            aiEnhanceTaskData.setImageUrls((List) br.getData());
                        }
                        LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "成功获取Url:"+ poll.getEnhanceImageUrls()+" taskId:"+taskId);
                        doneList.add(poll);
                        // Every success is sent to the download queue and announced with an event,
                        // whatever its concrete type; a type that matches none of the three
                        // branches keeps its old state and URLs.
                        EnhanceDownloadQueue.getInstance().addDownloadTask(poll);
                        EventBus.getDefault().post(new EnhanceTask(poll,0));
                    }else if (br.resultCode == ResponseBase.TASK_UN_FINISH.resultCode){
                        LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "未完成taskId:"+taskId);
                    }else {
                        LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "任务是失败 taskId:"+taskId);
                        if (poll instanceof AiDreamDraft){
                            AiDreamDraft dreamDraft = (AiDreamDraft) poll;
                            dreamDraft.downloadHdState = 6;
                            ProjectManager.getInstance().updateDraft(dreamDraft);
                        }else if (poll instanceof AiProfileProject.ImageBean){
                            AiProfileProject.ImageBean imageBean = (AiProfileProject.ImageBean) poll;
                            imageBean.downloadHdState = 6;
                        }else if (poll instanceof AiEnhanceTaskData){
                            AiEnhanceTaskData aiEnhanceTaskData = (AiEnhanceTaskData) poll;
                            aiEnhanceTaskData.setState(6);
                        }
                        // Failed tasks are not retried: they are removed from the batch below and
                        // reported only through the event and the tracker.
                        failedTasks.add(poll);
                        EventBus.getDefault().post(new EnhanceTask(poll, 0));
                        EventTracker.dreamCompleteSuperFail();
                    }
                }
            }
        }
        // 从polledTasks中移除已处理的任务（成功或最终失败的）
        polledTasks.removeAll(doneList);
        polledTasks.removeAll(failedTasks);
        // 将剩余未完成的任务重新加入轮询队列
        LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "任务数："+polledTasks.size()+" 重新加入轮询队列");
        // Passes polledTasks itself: addAll copies its elements into the queue, and the list is
        // cleared when the next batch is taken.
        requeueTasks(polledTasks);
    }

    /**
     * Every non-empty list goes to EnhanceDownloadQueue first, whatever the states. Only
     * AiDreamDraft items with an enhance task id and downloadHdState 1, 2 or 3 are also queued for
     * polling; other types, and drafts in any other state, are not polled.
     */
    public void submitDrafts(List<IEnhancePoll> drafts) {
        if (drafts == null || drafts.size() == 0){
            return;
        }
        EnhanceDownloadQueue.getInstance().addDownloadTasks(drafts);
        List<IEnhancePoll> prepareForPollingDrafts = new ArrayList<>();
        for (int i=0; i<drafts.size(); i++){
            IEnhancePoll poll = drafts.get(i);
            if (poll instanceof AiDreamDraft){
                AiDreamDraft draft = (AiDreamDraft)poll;
                if (TextUtils.isEmpty(draft.enhanceTaskId)){
                    continue;
                }
                if (0 == draft.downloadHdState || 6 == draft.downloadHdState || 5 == draft.downloadHdState || 4 == draft.downloadHdState){
                    continue;
                }
                if (1 == draft.downloadHdState || 3 == draft.downloadHdState || 2 == draft.downloadHdState){
                    prepareForPollingDrafts.add(draft);
                }
            }
        }
        // 保证本次查询放入轮询队列的任务存在
        if (prepareForPollingDrafts.isEmpty()){
            return;
        }
        for (IEnhancePoll poll: prepareForPollingDrafts) {
            LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "添加任务taskId:"+poll.getEnhanceTaskId()+"(setData)");
        }
        // The wakeup is sent only when something was added, in the same way as addTask and
        // requeueTasks.
        pendingQueue.addAll(prepareForPollingDrafts);
        synchronized (emptyQueueLock){
            LoggerManager.getInstance().logError("Enhance（服务器）查询任务轮询", "队列空锁notify");
            emptyQueueLock.notify();
        }
    }
}
