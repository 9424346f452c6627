/*
 * Polls a remote service in batches for the status of AI expand drafts and routes each draft to
 * download, cancellation, failure or another round of polling. A background thread started by the
 * private constructor takes up to ten drafts from a priority queue into pendingTasks and sends one
 * query for all their IDs. It then blocks on queryLock until the response callback has handled the
 * result and slept out queryDelayMs. handleQueryResult updates state codes and project files,
 * hands finished drafts to AiExpandDownloadManager and posts EventBus status events. Unresolved
 * drafts go back into the queue with a rising requeue number, so they sort behind drafts never
 * requeued. Callers feed the queue through addTasks or resumeTasks, which wake the loop through
 * queueLock, and pick the delay with useFastPolling or useSlowPolling.
 */
package com.dranonix.art.generator.http.polling;

import android.text.TextUtils;
import android.util.Log;

import app.api.ApiRequests;

import org.greenrobot.eventbus.EventBus;

import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft;
import com.dranonix.art.generator.bean.aiexpand.AiExpandProject;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.QueryDreamResultComfyUIRequest;
import com.dranonix.art.generator.http.response.QueryDreamResultResponse;
import com.dranonix.art.generator.manager.AiExpandProjectManager;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.vm.AppConfigManager;

import app.attrs.DebugFlags;

import event.AiExpandStatus;
import event.ProjectTypeValue;

import analytics.EventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * A lazily created singleton: the holder class builds INSTANCE on the first getInstance call, and
 * that construction also starts the polling thread.
 */
public class ExpandTaskPoller {
    private static class SingletonHolder {
        private static final ExpandTaskPoller INSTANCE = new ExpandTaskPoller();
    }

    /**
     * Length of each sleep step in waitQueryInterval and the delay set by useFastPolling; the loop
     * condition reads it again on each step.
     */
    public static int pollIntervalMs = 5 * 1000;

    private final boolean enabled;
    private boolean stopped;
    /**
     * PriorityBlockingQueue is unbounded; the 20 is only its starting capacity, and the order
     * comes from the comparator built in the constructor.
     */
    private final PriorityBlockingQueue<AiExpandDraft> taskQueue;
    /**
     * Counts the pollIntervalMs sleeps taken in the current wait and is reset to 0 once the wait
     * ends.
     */
    private int sleepCount;



    /**
     * True from the moment a batch is sent until waitQueryInterval finishes; the poll loop blocks
     * on queryLock while it is set.
     */
    private boolean querying;
    private final Object queueLock;
    private final Object queryLock;
    /**
     * Minimum time between two queries; volatile so a change made by useFastPolling or
     * useSlowPolling on another thread is seen by the waiting loop.
     */
    private volatile int queryDelayMs;
    private int retryCount;
    private Thread pollThread;
    /**
     * The batch now being queried: the poll loop fills it, and handleQueryResult reads it, trims
     * it and puts what is left back into the queue.
     */
    private final List<AiExpandDraft> pendingTasks = new ArrayList<>();
    // 记录任务重新入队的顺序,未重新入队的任务为0
    private final Map<String, Long> requeueOrder = Collections.synchronizedMap(new HashMap<String, Long>());
    /**
     * Incremented once for each draft that is requeued, so later requeues get larger numbers and
     * sort after earlier ones.
     */
    private long requeueCounter;

    // 记录已经查询过的任务ID
    private final Set<String> queriedTaskIds;

    public static ExpandTaskPoller getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ExpandTaskPoller() {
        this.enabled = true;
        this.stopped = false;
        this.querying = false;
        this.taskQueue = new PriorityBlockingQueue<>(
                20,
                new Comparator<AiExpandDraft>() {
                    @Override
                    public int compare(AiExpandDraft o1, AiExpandDraft o2) {
                        // Drafts never requeued have order 0 and come first, by commit time;
                        // requeued drafts follow in requeue order. E.g. new draft A (order 0,
                        // commit 200) sorts before requeued B (order 3, commit 100), even though B
                        // was committed earlier.
                        int byRequeue = Long.compare(requeueOrderOf(o1), requeueOrderOf(o2));
                        return byRequeue != 0 ? byRequeue : Long.compare(o1.getTaskCommitTime(), o2.getTaskCommitTime());
                    }
                });
        this.sleepCount = 0;
        this.queueLock = new Object();
        this.queryLock = new Object();
        this.queryDelayMs = 30000;
        this.retryCount = 0;
        this.queriedTaskIds = new HashSet<>();
        // Called last, after every field is set, because the new thread reads the queue and locks
        // straight away.
        startPollThread();
    }

    /**
     * A missing entry counts as 0. This covers drafts never requeued and drafts whose entry was
     * removed after they finished, were cancelled or failed.
     */
    private long requeueOrderOf(AiExpandDraft draft) {
        Long order = requeueOrder.get(draft.getTaskId());
        return order == null ? 0L : order;
    }

    private void startPollThread() {
        pollThread = new Thread(this::runPollLoop);
        pollThread.start();
    }

    private void runPollLoop() {
        LoggerManager.getInstance().logError("查询扩图任务轮询","任务开启");
        while (!stopped) {
            // Waits while a query is in flight; waitQueryInterval clears querying and notifies
            // queryLock once the response is handled and the delay has passed. The flag is read
            // under queryLock, so a notify cannot fall between the check and the wait.
            synchronized (queryLock) {
                if (querying) {
                    try {
                        LoggerManager.getInstance().logError("查询扩图任务轮询","查询锁wait");
                        queryLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            LoggerManager.getInstance().logError("查询扩图任务轮询","pass onQueryingLock");
            // The emptiness check is made under queueLock, so a notify cannot fall between the
            // check and the wait. After waking, the queue
            // may still be empty, and a query with no task IDs is then sent.
            synchronized (queueLock) {
                if (taskQueue.isEmpty()) {
                    try {
                        LoggerManager.getInstance().logError("查询扩图任务轮询","队列空锁wait");
                        queueLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            LoggerManager.getInstance().logError("查询扩图任务轮询","pass emptyLock");
            List<AiExpandDraft> currentPollingTasks = new ArrayList<>();
            // 每次最多查询10个任务
            int candidateTasks = Math.min(10, taskQueue.size());
            // Polls at most min(10, size) times. A draft equal to one already in the batch is
            // dropped, so a duplicate entry is queried once and put back only once.
            while (candidateTasks > 0 && !taskQueue.isEmpty()) {
                AiExpandDraft task = taskQueue.poll();
                if (task != null && !currentPollingTasks.contains(task)) {
                    currentPollingTasks.add(task);
                }
                candidateTasks--;
            }
            // Replaced rather than appended, so each query covers only the drafts taken in this
            // pass.
            pendingTasks.clear();
            pendingTasks.addAll(currentPollingTasks);
            // 打印本次查询的任务taskId
            for (AiExpandDraft aiExpandDraft : pendingTasks) {
                LoggerManager.getInstance().logError("查询扩图任务轮询","本次查询任务 id："
                        + aiExpandDraft.getTaskId() + " 提交时间：" + aiExpandDraft.getTaskCommitTime());
            }
            LoggerManager.getInstance().logError("查询扩图任务轮询","本次查询任务数量: " + pendingTasks.size());
            // Set before sending so the next pass blocks on queryLock until waitQueryInterval
            // clears it; the loop does not wait for the network call itself.
            querying = true;
            sendQuery(()->{
                waitQueryInterval();
            });
        }
    }

    // 发起查询
    private void sendQuery(Runnable runnable) {
        // Joins the IDs with commas and trims the last one, e.g. ids a and b give "a,b," and then
        // "a,b". An empty batch leaves the string empty.
        StringBuilder taskIdsBuilder = new StringBuilder();
        for (int i = 0; i < pendingTasks.size(); i++) {
            taskIdsBuilder.append(pendingTasks.get(i).getTaskId());
            taskIdsBuilder.append(",");
        }
        String taskIds = taskIdsBuilder.toString();
        if (taskIds.length() > 1) {
            taskIds = taskIds.substring(0, taskIds.length() - 1);
        }

        QueryDreamResultComfyUIRequest queryDreamResultComfyUIRequest = new QueryDreamResultComfyUIRequest(taskIds);

        LoggerManager.getInstance().logError("查询扩图任务轮询","提交/api/aigc/2.0/und-comfytextart/multiResult查询任务：" + queryDreamResultComfyUIRequest);
        // /api/aigc/2.0/und-comfytextart/multiResult查询任务
        ApiRequests.queryComfyDreamResult(queryDreamResultComfyUIRequest,(data,baseResult)->{
            onQueryCallback(runnable,data,baseResult);
        });
    }

    // 查询响应回调
    private void onQueryCallback(Runnable runnable,QueryDreamResultResponse data, ResponseBase baseResult) {
        LoggerManager.getInstance().logError("查询扩图任务轮询","查询任务得到结果：" + baseResult);
        // The finally block makes waitQueryInterval run even when handling throws, for example on
        // the enhanceState cast, so the poll loop is still released.
        try {
            handleQueryResult(data, baseResult);
        } finally {
            runnable.run();
        }
    }

    // 等待查询间隔结束后,通知查询锁继续下一次查询
    private void waitQueryInterval() {
        try {
            // Sleeps in whole pollIntervalMs steps until their total reaches queryDelayMs. With
            // 30000 and 5000 that is six sleeps; switching to fast polling mid-wait ends the loop
            // after the current step, because the condition is checked again.
            while (queryDelayMs > sleepCount * pollIntervalMs) {
                Thread.sleep(pollIntervalMs); // 一直sleep
                sleepCount++;
                LoggerManager.getInstance().logError("查询扩图任务轮询","本次轮询sleep: " + sleepCount);
            }
        } catch (InterruptedException e) {
        }
        // Cleared before the notify, so the loop sees false whether it wakes now or checks the
        // flag later.
        querying = false;
        sleepCount = 0;
        synchronized (queryLock) {
            LoggerManager.getInstance().logError("查询扩图任务轮询","本次查询处理完成,查询锁notify");
            queryLock.notify();
        }
    }

    // 队列添加任务,进行轮询任务
    public void addTasks(List<AiExpandDraft> list){
        queriedTaskIds.clear();
        for (AiExpandDraft draft : list) {
            LoggerManager.getInstance().logError("查询扩图任务轮询","添加任务taskId:" + draft.getTaskId()+"(addExpandTasks)");
        }
        taskQueue.addAll(list);
        synchronized (queueLock) {
            LoggerManager.getInstance().logError("查询扩图任务轮询","队列空锁notify");
            queueLock.notify();
        }
    }

    // 加入下载任务,并将需要查询的任务加入轮询队列
    public void resumeTasks(List<AiExpandDraft> list){
        if(list==null||list.size()==0) return;
        AiExpandDownloadManager.getSelf().addDownloadTasks(list);
        List<AiExpandDraft> expandDraftList = new ArrayList<>();
        for(int k=0;k<list.size();k++){
            AiExpandDraft aiExpandDraft = list.get(k);
            if(aiExpandDraft == null || TextUtils.isEmpty(aiExpandDraft.getTaskId())){
                continue;
            }
            if(aiExpandDraft.needQueryDraft()){
                expandDraftList.add(aiExpandDraft);
            }
        }
        if(expandDraftList.isEmpty()){
            return;
        }
        for (AiExpandDraft draft : expandDraftList) {
            LoggerManager.getInstance().logError("查询扩图任务轮询","添加任务taskId:" + draft.getTaskId()+"(setData)");
        }
        taskQueue.addAll(expandDraftList);
        synchronized (queueLock) {
            LoggerManager.getInstance().logError("查询扩图任务轮询","队列空锁notify");
            queueLock.notify();
        }
    }

    // 使用快速查询
    public void useFastPolling() {
        // Makes the delay equal to one sleep step, so a wait that has not yet slept ends after a
        // single pollIntervalMs sleep.
        queryDelayMs = pollIntervalMs;
    }

    // 使用慢速查询
    public void useSlowPolling() {
        queryDelayMs = 30000;
    }

    // 处理查询结果
    private void handleQueryResult(QueryDreamResultResponse response, ResponseBase base) {
        List<AiExpandDraft> waitDownloadList = new ArrayList<>();
        List<AiExpandDraft> removeList = new ArrayList<>();

        if (base != null && response != null && base.isSuccessful() && response.results != null) {
            for (AiExpandDraft draft : pendingTasks) {
                String taskId = draft.getTaskId();
                ResponseBase responseBase = response.results.get(taskId);

                // Adds at most DebugFlags.MAX_QUERIED_TASK_IDS IDs. Once the set is full, no new
                // IDs go in until addTasks clears it.
                if(queriedTaskIds.size() < DebugFlags.MAX_QUERIED_TASK_IDS){
                    queriedTaskIds.add(taskId);
                }

                // 已成功发起查询,但未得到结果
                if (responseBase == null) continue;
                // 得到结果
                if (responseBase.isSuccessful() && responseBase.getData()!=null) {
                    Map<String, Object> dreamResultInfo = (Map<String, Object>)responseBase.getData();
                    String url = (String)dreamResultInfo.get("resultUrl");
                    // Throws if enhanceState is missing or not a Number.
                    int enhanceState = ((Number) dreamResultInfo.get("enhanceState")).intValue();
                    // With enhanceState 0 the draft gets state code 2 and stays in the batch, so
                    // it is requeued like an unfinished task even though a result came back.
                    if (enhanceState == 0) {
                        LoggerManager.getInstance().logError("查询扩图任务轮询", "enhanceState:" + enhanceState);
                        draft.setStateCode(2);
                        AiExpandProject project = AiExpandProjectManager.getInstance().loadProject(draft);
                        if (project != null) {
                            project.setTaskState(1);
                            AiExpandProjectManager.getInstance().saveProjectFile(project, draft);
                        }
                        continue;
                    }
                    if (dreamResultInfo.get("prompt") instanceof String && !TextUtils.isEmpty((String) dreamResultInfo.get("prompt"))) {
                        draft.setEnPrompt((String) dreamResultInfo.get("prompt"));
                        Log.e("查询扩图任务轮询", "dealQueryResult: " + draft.getEnPrompt());
                    }
                    // 已完成后续则不再查询该数据
                    draft.setStateCode(1);
                    AiExpandProject project = AiExpandProjectManager.getInstance().loadProject(draft);
                    if (project != null) {
                        project.setTaskState(1);
                        AiExpandProjectManager.getInstance().saveProjectFile(project, draft);
                    }
                    // The draft is added to waitDownloadList so it is not requeued, then handed to
                    // the download manager and announced with a success event.
                    draft.setImageUrl(url);
                    waitDownloadList.add(draft);
                    LoggerManager.getInstance().logError("查询扩图任务轮询", "成功获取Url:" + url + " taskId:" + taskId+"  enhanceState:" + enhanceState);

                    AiExpandDownloadManager.getSelf().addDownloadTask(draft);

                    EventBus.getDefault().post(new AiExpandStatus(AiExpandStatus.STATUS_SUCCESS, draft));
                    reportWaitTime(draft);
                    continue;
                }
                // 任务未完成
                if (responseBase.resultCode == ResponseBase.TASK_UN_FINISH.resultCode) {
                    // 放回队尾,继续查询
                    LoggerManager.getInstance().logError("查询扩图任务轮询", "未完成taskId:" + taskId);
                    draft.setStateCode(2);
                    AiExpandProject project = AiExpandProjectManager.getInstance().loadProject(draft);
                    if(project!=null){
                        project.setTaskState(1);
                        AiExpandProjectManager.getInstance().saveProjectFile(project, draft);
                    }
                }
                // 任务已取消
                else if(responseBase.resultCode == ResponseBase.TASK_CANCELED.resultCode){
                    // 移除掉任务取消或者不存在的情况(删除工程文件)
                    LoggerManager.getInstance().logError("查询扩图任务轮询", "移除掉任务取消或者不存在的情况(删除工程文件) taskId:" + taskId);
                    removeList.add(draft);
                    AiExpandProjectManager.getInstance().deleteDraft(draft);
                    EventBus.getDefault().post(new AiExpandStatus(AiExpandStatus.STATUS_CANCELED, draft));
                }
                // 任务失败,不放回队尾,标记为失败
                else {
                    markTaskFailed(draft, taskId, removeList);
                }
            }
        }
        // Only finished, cancelled and failed drafts are removed; everything else goes back into
        // the priority queue behind drafts not yet requeued, in the order it was requeued.
        pendingTasks.removeAll(waitDownloadList);
        pendingTasks.removeAll(removeList);
        // Drafts that are done lose their requeue entry, so the map holds only drafts still being
        // polled.
        for (AiExpandDraft draft : waitDownloadList) {
            requeueOrder.remove(draft.getTaskId());
        }
        for (AiExpandDraft draft : removeList) {
            requeueOrder.remove(draft.getTaskId());
        }
        // Drafts are saved once per batch, after every state code in it has changed.
        AiExpandProjectManager.getInstance().saveDrafts();
        LoggerManager.getInstance().logError("查询扩图任务轮询","任务数：" + pendingTasks.size() + " 重新加入轮询队列");
        for (AiExpandDraft draft : pendingTasks) {
            LoggerManager.getInstance().logError("查询扩图任务轮询","添加任务taskId:" + draft.getTaskId()+"(addExpandTasks)");
            // Numbers follow batch order: with the counter at 5, two remaining drafts get 6 and 7
            // and sort behind all never-requeued drafts.
            requeueOrder.put(draft.getTaskId(), ++requeueCounter);
        }
        taskQueue.addAll(pendingTasks);

        // Wakes the loop only if it is waiting on queueLock. If it is blocked on queryLock
        // instead, this notify has no waiter, and the loop continues after waitQueryInterval.
        synchronized (queueLock) {
            LoggerManager.getInstance().logError("查询扩图任务轮询","队列空锁notify");
            queueLock.notify();
        }
    }

    // 标记任务失败
    private void markTaskFailed(AiExpandDraft draft,String taskId,List<AiExpandDraft> removeList){
        LoggerManager.getInstance().logError("查询扩图任务轮询","任务是失败 taskId:" + taskId);
        draft.setStateCode(3);
        AiExpandProject project = AiExpandProjectManager.getInstance().loadProject(draft);
        if(project!=null){
            project.setTaskState(2);
            AiExpandProjectManager.getInstance().saveProjectFile(project, draft);
        }
        draft.setNeedNotice(!AppConfigManager.getInstance().appInForeground.getValue().booleanValue());
        removeList.add(draft);
        EventBus.getDefault().post(new ProjectTypeValue(5)); // 全局角标
        EventBus.getDefault().post(new AiExpandStatus(AiExpandStatus.STATUS_FAILED, draft));
    }

    // 上报等待时间
    private void reportWaitTime(AiExpandDraft draft){
        if(draft == null){
            return;
        }
        if(draft.getTaskCommitTime() == 0){
            return;
        }
        long time = System.currentTimeMillis() - draft.getTaskCommitTime();
        if(time > 0){
            time = time/1000;
            if(time <= 10){
                EventTracker.submitTaskUrl0To10s();
            }else if(time <= 20){
                EventTracker.submitTaskUrl11To20s();
            }else if(time <= 30){
                EventTracker.submitTaskUrl21To30s();
            }else if(time <= 60){
                EventTracker.submitTaskUrl31To60s();
            }else if(time <= 180){
                EventTracker.submitTaskUrl61To3Min();
            }else{
                EventTracker.submitTaskUrlOver3Min();
            }
        }
    }
}
