/*
 * Polls the server for results of submitted dream drafts on one background thread, which starts
 * when the singleton is first fetched. Drafts enter a priority queue, newest commit time first,
 * through addDreamTask, addDreamTasks or addDraftsForQuery. Each round the loop takes up to
 * MAX_QUERY_SIZE distinct drafts into currentBatch and sends their task ids in one request. It
 * then blocks until the response callback has applied the results and slept out queryTimeoutMs.
 * Finished, cancelled and failed drafts are stored or deleted and announced over EventBus, while
 * drafts still pending or absent from the response go back into the queue for a later round.
 */
package com.dranonix.art.generator.http.polling;

import android.text.TextUtils;

import app.api.ApiRequests;

import org.greenrobot.eventbus.EventBus;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.helper.AiDreamDraftHelper;
import com.dranonix.art.generator.helper.AiDreamDraftStoreKt;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.QueryDreamResultRequest;
import com.dranonix.art.generator.http.response.QueryDreamResultResponse;
import com.dranonix.art.generator.manager.CameraProjectManager;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.vm.AppConfigManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.PriorityBlockingQueue;

import analytics.EventTracker;

import app.attrs.DebugFlags;

import event.ProjectTypeValue;
import event.TypedItem;

/**
 * 查询任务操作类
 */
public class DreamTaskPoller {
    public static int pollIntervalMs = 5 * 1000;

    /**
     * Filled by the poll thread when a round starts, then read and trimmed by the response
     * callback; the querying handshake keeps those two from overlapping.
     */
    private final List<AiDreamDraft> currentBatch = new ArrayList<>();

    private Thread pollThread;
    private final boolean enabled = true;
    private boolean stopped = false;

    /**
     * 是否正在查询任务
     */
    private boolean querying = false;

    /**
     * 任务队列，优先级规则：按提交时间倒序，后提交的先查询
     */
    private final PriorityBlockingQueue<AiDreamDraft> waitingQueue = new PriorityBlockingQueue<>(20,  new Comparator<AiDreamDraft>() {
        @Override
        public int compare(AiDreamDraft o1, AiDreamDraft o2) {
            // 降序排列
            return Long.compare(o2.taskCommitTime, o1.taskCommitTime);
        }
    });

    /**
     * 本轮已sleep次数
     */
    private int sleepCount = 0;

    private final Object emptyQueueLock = new Object(); // 队列为空时等待，添加任务后通知
    private final Object queryingLock = new Object(); // 用于通知本次压单任务查询结果

    /**
     * 每轮查询的等待时长
     */
    private volatile int queryTimeoutMs = 30 * 1000;
    private final Random random = new Random();

    /**
     * Holder idiom: the instance, and with it the poll thread, is created the first time
     * getInstance runs, and class initialisation makes that happen once.
     */
    private static class SingletonHolder {
        private static final DreamTaskPoller instance = new DreamTaskPoller();
    }

    public static DreamTaskPoller getInstance() {
        return DreamTaskPoller.SingletonHolder.instance;
    }

    private DreamTaskPoller() {
        // Starting here means any draft added through the singleton is picked up without a
        // separate start call.
        startThread();
    }

    private void startThread(){
        pollThread = new Thread(()-> {
            pollLoop();
        });
        pollThread.start();
    }


    /**
     * 查询任务循环 提交查询请求--等待若干后面继续提交
     */
    private void pollLoop(){
        LoggerManager.getInstance().logError("查询任务轮询","任务开启");
        while (!stopped){
            // 上一轮查询任务没有结束将会等待
            synchronized (queryingLock){
                // Blocks only while a round's response has not yet come back and finished its wait
                // in awaitQueryRound.
                if (querying){
                    try {
                        LoggerManager.getInstance().logError("查询任务轮询","查询锁wait");
                        queryingLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            LoggerManager.getInstance().logError("查询任务轮询","pass onQueryingLock");
            // The emptiness check and the wait share the lock used by notify, so no add is
            // missed. A spurious wakeup leads to a round with an empty batch.
            synchronized (emptyQueueLock){
                if (waitingQueue.isEmpty()){
                    try {
                        LoggerManager.getInstance().logError("查询任务轮询","队列空锁wait");
                        emptyQueueLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            LoggerManager.getInstance().logError("查询任务轮询","pass emptyLock");;
            List<AiDreamDraft> tasks = new ArrayList<>();
            // Duplicates are polled but dropped by equals, so a batch may hold fewer than ten
            // drafts; for example, a queue of A, A, B becomes the batch A, B.
            int numberOfTasksToExtract = Math.min(MAX_QUERY_SIZE, waitingQueue.size());
            for ( int i = 0;i < numberOfTasksToExtract && !waitingQueue.isEmpty();i++){
                AiDreamDraft task = waitingQueue.poll();
                /*
                 * 因重进导致waitingQueue任务重复
                 * 在添加之前判断该任务是否已经有一份在待处理队列中，有则不在添加
                 */
                if (task != null && !tasks.contains(task)) {
                    tasks.add(task);
                }
            }
            currentBatch.clear();
            currentBatch.addAll(tasks);

            for (AiDreamDraft task:currentBatch){
                LoggerManager.getInstance().logError("查询任务轮询","本次查询任务 id："+task.taskId+" 提交时间："+task.taskCommitTime);
            }

            LoggerManager.getInstance().logError("查询任务轮询","本次查询任务数量: "+currentBatch.size());
            // Set before sending so the next pass of the loop stops at queryingLock until the
            // callback clears it.
            querying = true;
            sendQuery(this::awaitQueryRound);
        }
    }

    /**
     * 发送查询请求
     * @param callback 用于判断本次查询结束使用
     */
    private void sendQuery(Runnable callback){
        QueryDreamResultRequest request = new QueryDreamResultRequest();
        request.uuid = WxLoginHelper.getInstance().getOpenId();
        StringBuilder requestId = new StringBuilder();
        // Joins task ids with commas and then strips the trailing one, so ids a and b give a,b and
        // an empty batch gives an empty key.
        for (int i = 0; i <currentBatch.size();i++) {
            requestId.append(currentBatch.get(i).taskId).append(",");
        }
        String id = requestId.toString();
        if (id.length()>1){
            id = id.substring(0,id.length()-1);
        }
        request.key = id;
        LoggerManager.getInstance().logError("查询任务轮询","提交/api/aigc/2.0/und-textart/multiResult查询任务："+request.toString());
        // The batch handling and the round's wait both run inside this response handler, on
        // whatever thread ApiRequests delivers the response on, not on the poll thread.
        ApiRequests.queryDreamResult(request,(res, base)-> onQueryResult(callback, res, base));
    }

    private void onQueryResult(Runnable callback,QueryDreamResultResponse res, ResponseBase base){
        LoggerManager.getInstance().logError("查询任务轮询","查询任务得到结果："+base);
        try {
            // The finally makes the round end even if handling throws, so querying is reset and
            // the loop keeps running.
            handleQueryResult(res, base);
        } finally {
            callback.run();
        }
    }

    private static final int MAX_QUERY_SIZE = 10;

    private void handleQueryResult(QueryDreamResultResponse res,ResponseBase base){

        List<AiDreamDraft> modifyList= new ArrayList<>();
        List<AiDreamDraft> errorList = new ArrayList<>();
        // If the request fails or carries no results map, none of the branches below run and the
        // whole batch is re-queued unchanged.
        if (base != null && res != null && base.isSuccessful() && res.results != null) {

            for (AiDreamDraft tool : currentBatch) {
                String id = tool.taskId;
                ResponseBase r = res.results.get(id);
                boolean debugFlag = DebugFlags.flag;
                // A draft with no entry in results keeps its state and is re-queued after this
                // loop.
                if (r != null){
                    if (r.isSuccessful() && r.getData() != null) {
                        Map<String, Object> data = (Map<String, Object>) r.getData();
                        List<String> urls = (List<String>) data.get("resultUrls");
                        // The cast assumes that enhanceState is present and is a Number. A missing
                        // key throws here, on the response callback's thread.
                        int enhanceState = ((Number) data.get("enhanceState")).intValue();
                        LoggerManager.getInstance().logError("查询任务轮询","enhanceState:"+enhanceState);
                        // enhanceState=0表示任务还在进行中
                        if (enhanceState == 0){
                            tool.stateCode = 2; // 等待中
                            continue;
                        }
                        if (data.get("prompt") instanceof String){
                            if (!TextUtils.isEmpty((String) data.get("prompt"))) {
                                tool.enPrompt = ((String) data.get("prompt"));
                                AiDreamDraftStoreKt.updateSubmitUrl(tool.getProjectId(), (String) data.get("prompt"));
                            }
                        }
                        AiDreamDraftStoreKt.updateImageUrls(tool.getProjectId(), urls);

                        tool.stateCode = 1; // 成功
                        tool.imageUrls = urls;
                        // Listing it in modifyList takes it out of the batch, so it is not queried
                        // again.
                        modifyList.add(tool);
                        LoggerManager.getInstance().logError("查询任务轮询","成功获取Url:"+urls+" taskId:"+id+"  enhanceState:"+enhanceState);
                        DownloadTaskManager.getInstance().addDownloadTask(tool);
                        EventBus.getDefault().post(new TypedItem(TypedItem.TYPE_DRAFT, tool));
                        reportWaitTime(tool);
                    }else {
                        int code = r.resultCode;
                        if (code == ResponseBase.TASK_UN_FINISH.resultCode){
                            LoggerManager.getInstance().logError("查询任务轮询","未完成taskId:"+id);
                            tool.stateCode = 2; // 等待中
                        } else if (code == ResponseBase.TASK_CANCELED.resultCode){
                            LoggerManager.getInstance().logError("查询任务轮询","移除掉任务取消或者不存在的情况(删除工程文件) taskId:"+id);
                            // A cancelled or unknown task is dropped from the batch and its draft
                            // is deleted from both project stores.
                            modifyList.add(tool);
                            ProjectManager.getInstance().deleteDraft(tool);
                            CameraProjectManager.getInstance().deleteDraft(tool.id);
                            EventBus.getDefault().post(new TypedItem(TypedItem.TYPE_PROJECT, tool));
                        }else {
                            handleTaskFailed(tool, id,errorList,code);
                        }
                    }
                }
            }
        }
        // Every draft of the batch, handled or not, has its state written back if ProjectManager
        // still holds it, and its id is passed to clearDrafts.
        List<Long> idList = new ArrayList<>();
        for (AiDreamDraft tool : currentBatch) {
            if (tool == null) continue;
            if (ProjectManager.getInstance().containsProject(tool.id)) {
                ProjectManager.getInstance().updateDraft(tool);
            }
            idList.add(tool.id);
        }
        // What remains is pending or unanswered. Re-adding it here, before the callback's wait,
        // lets the next round pick it up again.
        currentBatch.removeAll(modifyList);
        currentBatch.removeAll(errorList);
        AiDreamDraftHelper.clearDrafts(idList);
        LoggerManager.getInstance().logError("查询任务轮询","任务数："+currentBatch.size()+" 重新加入轮询队列");
        addDreamTasks(currentBatch);
    }

    private void reportWaitTime(AiDreamDraft task) {
        if (task == null) {
            return;
        }
        long base = task.taskCommitTime;
        if (base == 0) {
            return;
        }
        long time = System.currentTimeMillis() - base;
        if (time <= 0) {
            return;
        }
        // Milliseconds since commit become whole seconds: 45000 ms gives 45 and the 31 to 60 s
        // event, and 10999 ms truncates to 10 and counts in the first bucket. A zero commit time
        // or a non-positive elapsed time reports nothing.
        time /= 1000;
        if (time <= 10) {
            EventTracker.submitTaskUrl0To10s();

        } else if (time <= 20) {
            EventTracker.submitTaskUrl11To20s();

        } else if (time <= 30) {
            EventTracker.submitTaskUrl21To30s();

        } else if (time <= 60) {
            EventTracker.submitTaskUrl31To60s();

        } else if (time<= 180) {
            EventTracker.submitTaskUrl61To3Min();

        } else {
            EventTracker.submitTaskUrlOver3Min();
        }
    }

    /**
     * @description 任务失败处理
     */
    private void handleTaskFailed(AiDreamDraft tool, String id, List<AiDreamDraft> errorList, int code){
        tool.serverErrorCode = code;
        LoggerManager.getInstance().logError("查询任务轮询","任务是失败 taskId:"+id);
        tool.stateCode = 3; // 失败
        // The user is flagged for notice only when the app is in the background and the draft is
        // one that should be shown.
        tool.needNotice = !AppConfigManager.getInstance().appInForeground.getValue() && !tool.needNotToBeShownInProjectAdapter();
        // Listing it in errorList takes the failed draft out of the batch so it is not re-queued.
        errorList.add(tool);

        EventBus.getDefault().post(new ProjectTypeValue(1));
        EventBus.getDefault().post(new TypedItem(TypedItem.TYPE_ALBUM, tool));
    }

    /**
     * @description 等待本轮轮询间隔结束后释放查询锁
     */
    private void awaitQueryRound(){
        try {
            // 等待若干秒后再查询新任务
            while (queryTimeoutMs > sleepCount * pollIntervalMs) {
                Thread.sleep(pollIntervalMs);
                sleepCount++;
                LoggerManager.getInstance().logError("查询任务轮询","本次轮询sleep: "+sleepCount);
            }
        } catch (InterruptedException e) {
            // Ignore
        }
        // Cleared before the notify so the woken loop passes its querying check. sleepCount
        // returns to zero so the next round waits the full time.
        querying = false;
        sleepCount = 0;
        synchronized (queryingLock){
            LoggerManager.getInstance().logError("查询任务轮询","本次查询处理完成,查询锁notify");
            queryingLock.notify();
        }
    }

    /**
     * 设置查询时长
     * @param seconds 查询时长
     */
    public void setQueryTimeout(int seconds){
        this.queryTimeoutMs = seconds;
    }

    public void addDreamTask(AiDreamDraft task){
        // Drafts that are null, have no task id, or are ComfyUI tasks are ignored without any log.
        if (task != null && !TextUtils.isEmpty(task.taskId) && !task.isComfyUITask()){
            LoggerManager.getInstance().logError("查询任务轮询","添加任务taskId:"+task.taskId+"(addDreamTask)");
            // Offered before the notify under emptyQueueLock, so a loop about to check for
            // emptiness already sees it.
            waitingQueue.offer(task);
            synchronized (emptyQueueLock){
                LoggerManager.getInstance().logError("查询任务轮询","队列空锁notify");
                emptyQueueLock.notify();
            }
        }
    }

    /**
     * @description 添加dream任务
     * @param taskList dream任务列表
     */
    public void addDreamTasks(List<AiDreamDraft> taskList){
        for (AiDreamDraft task:taskList){
            LoggerManager.getInstance().logError("查询任务轮询","添加任务taskId:"+task.taskId+"(addDreamTasks)");
        }
        // Unlike addDreamTask, nothing is filtered here; handleQueryResult uses this to re-queue
        // its remaining batch, even when that batch is empty.
        waitingQueue.addAll(taskList);
        synchronized (emptyQueueLock){
            LoggerManager.getInstance().logError("查询任务轮询","队列空锁notify");
            emptyQueueLock.notify();
        }
    }

    /**
     * 将需要查询的草稿加入轮询队列
     */
    public void addDraftsForQuery(List<AiDreamDraft> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<AiDreamDraft> needAdd = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AiDreamDraft value = list.get(i);
            if (value == null) {
                continue;
            }
            // Only drafts that have a task id, are not ComfyUI tasks and pass needQueryDraft are
            // queued; if none pass, no notify is sent.
            if (!TextUtils.isEmpty(value.taskId)
                    && !value.isComfyUITask()
                    && value.needQueryDraft()) {
                needAdd.add(value);
            }
        }
        if (needAdd.isEmpty()) {
            return;
        }
        for (AiDreamDraft task:needAdd){
            LoggerManager.getInstance().logError("查询任务轮询","添加任务taskId:"+task.taskId+"(setData)");
        }
        waitingQueue.addAll(needAdd);
        synchronized (emptyQueueLock){
            LoggerManager.getInstance().logError("查询任务轮询","队列空锁notify");
            emptyQueueLock.notify();
        }
    }
}
