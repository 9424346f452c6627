/*
 * Polls the server for the results of ComfyUI tasks in batches and applies each outcome to the
 * matching draft. Drafts enter through addDreamTask or addDrafts, which filter them, put them on
 * the inherited waitingQueue and notify emptyQueueLock. For the current batch, sendQuery sends one
 * request carrying every task id. Its callback hands the response to dealQueryResult and then runs
 * the next step. dealQueryResult sorts the drafts that have a result entry into done, unfinished,
 * cancelled or failed, saves the drafts, drops finished and failed ones from currentBatch and
 * passes the rest to addDreamTasks for another round.
 */
package com.dranonix.art.generator.http.polling;

import android.text.TextUtils;
import android.util.Log;

import app.api.ApiRequests;
import app.attrs.DebugFlags;

import org.greenrobot.eventbus.EventBus;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.helper.AiDreamDraftHelper;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.QueryDreamResultComfyUIRequest;
import com.dranonix.art.generator.http.response.QueryDreamResultResponse;
import com.dranonix.art.generator.manager.CameraProjectManager;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.vm.AppConfigManager;

import event.ProjectTypeValue;
import event.TypedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * ComfyUI任务结果轮询器
 */
public class ComfyUiTaskPoller extends BaseDreamTaskPoller {

    private static final String TAG = "ComfyUI查询任务轮询";
    private final Random random = new Random();

    /**
     * Every construction calls the inherited startThread; getInstance returns the single shared
     * instance instead.
     */
    public ComfyUiTaskPoller() {
        startThread();
    }

    public static ComfyUiTaskPoller getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder class, and so the instance, on the first getInstance call,
     * so the instance is created lazily and only once, even under concurrent first calls, without
     * explicit locking.
     */
    private static class SingletonHolder {
        private static final ComfyUiTaskPoller INSTANCE = new ComfyUiTaskPoller();
    }

    /**
     * 发送查询请求
     */
    @Override
    protected void sendQuery(Runnable nextRunnable) {

        // Appends each task id followed by a comma; for example, ids a1 and b2 give "a1,b2,",
        // which the next step trims to "a1,b2".
        StringBuilder taskIds = new StringBuilder();
        for (int i = 0; i < currentBatch.size(); i++) {
            taskIds.append(currentBatch.get(i).taskId);
            taskIds.append(",");
        }

        String taskIDStr = taskIds.toString();
        // The length check leaves an empty batch as an empty string instead of calling substring
        // with a negative end.
        if (taskIDStr.length() > 1) {
            taskIDStr = taskIDStr.substring(0, taskIDStr.length() - 1);
        }

        QueryDreamResultComfyUIRequest request = new QueryDreamResultComfyUIRequest(taskIDStr);
        LoggerManager.getInstance().logError(TAG, "提交/api/aigc/2.0/und-comfytextart/multiResult查询任务：" + request);
        // The response arrives in the callback, so the next polling step is run from onQueryResult
        // rather than here.
        ApiRequests.queryComfyDreamResult(request, (data, error) -> onQueryResult(nextRunnable, data, error));
    }

    private void onQueryResult(Runnable nextRunnable, QueryDreamResultResponse data, ResponseBase error) {
        LoggerManager.getInstance().logError(TAG, "查询任务得到结果：" + error);
        try {
            dealQueryResult(data, error);
        } finally {
            // Runs in finally so the poll cycle moves on even when dealQueryResult throws, for
            // example on a missing enhanceState.
            nextRunnable.run();
        }
    }

    /**
     * 添加任务
     */
    public void addDreamTask(AiDreamDraft draft) {
        // Drafts without a task id, or not flagged as ComfyUI tasks, are dropped silently.
        if (draft == null || TextUtils.isEmpty(draft.taskId)) {
            return;
        }

        if (!draft.isComfyUITask()) {
            return;
        }

        LoggerManager.getInstance().logError(TAG, "添加任务taskId:" + draft.taskId + "(addDreamTask)");

        waitingQueue.offer(draft);

        //唤醒等待队列的线程
        synchronized (emptyQueueLock) {
            LoggerManager.getInstance().logError(TAG, "队列空锁notify");
            // notify must be called while holding the monitor; it wakes at most one thread waiting
            // on emptyQueueLock.
            emptyQueueLock.notify();
        }
    }

    protected void dealQueryResult(QueryDreamResultResponse data, ResponseBase error) {
        List<AiDreamDraft> successTLists = new ArrayList<>();
        List<AiDreamDraft> failedLists = new ArrayList<>();

        // Results are read only when the error object is present and reports success; otherwise no
        // draft is classified, and the whole batch is saved and passed on again below.
        if (error != null && data != null && error.isSuccessful()) {
            if (data.results != null) {
                for (AiDreamDraft task : currentBatch) {
                    String taskId = task.taskId;
                    ResponseBase result = data.results.get(taskId);
                    boolean debug = DebugFlags.enabled;
                    // A task with no entry in data.results is left unchanged and stays in the
                    // batch for the next query.
                    if (result != null) {
                        // A successful result with null data is not treated as done; it falls
                        // through to the resultCode checks below.
                        if (result.isSuccessful() && result.getData() != null) {
                            Map map = (Map) result.getData();
                            List<String> imageUrls = (List<String>) map.get("resultUrls");
                            // Throws if "enhanceState" is absent or is not a Number, since it is
                            // cast and unboxed directly.
                            int enhanceState = ((Number) map.get("enhanceState")).intValue();
                            LoggerManager.getInstance().logError(TAG, "enhanceState:" + enhanceState);
                            // An enhanceState of 0 means the result is not ready: the draft gets
                            // stateCode 2 and, not being added to either list, stays in the batch.
                            if (enhanceState == 0) {
                                task.stateCode = 2;//未完成
                            } else {
                                Object prompt = map.get("prompt");
                                // The server prompt replaces enPrompt only when it is a non-empty
                                // String; otherwise the existing prompt is kept.
                                if(prompt instanceof String && !TextUtils.isEmpty((String)prompt)) {
                                    task.enPrompt = (String)prompt;
                                }
                                Log.e(TAG, "dealQueryResult: " + (task.enPrompt == null? "" : task.enPrompt));
                                // Adding the draft to successTLists takes it out of the batch
                                // after the save loop, so it is not queried again; it is also
                                // queued for download and announced through EventBus.
                                task.stateCode = 1;
                                task.imageUrls = imageUrls;
                                successTLists.add(task);

                                LoggerManager.getInstance().logError(TAG, "成功获取Url:" + imageUrls + " taskId:" + taskId + "  enhanceState:" + enhanceState);

                                //下载任务加入队列
                                DownloadTaskManager.getInstance().addDownloadTask(task);

                                //更新Draft
                                EventBus.getDefault().post(new TypedItem(TypedItem.TYPE_DRAFT, task));
                                reportWaitTime(task);
                            }
                        } else if (result.resultCode == ResponseBase.TASK_UN_FINISH.resultCode) {//任务未完成
                            LoggerManager.getInstance().logError(TAG, "未完成taskId:" + taskId);
                            task.stateCode = 2;
                        } else if (result.resultCode == ResponseBase.TASK_CANCELED.resultCode) {//任务取消或者不存在的情况
                            LoggerManager.getInstance().logError(TAG, "移除掉任务取消或者不存在的情况(删除工程文件) taskId:" + taskId);
                            // Cancelled or missing tasks are put on successTLists only so that
                            // they leave the batch; their draft is deleted from both project
                            // managers and a project event is posted.
                            successTLists.add(task);
                            //删除草稿箱中的内容
                            ProjectManager.getInstance().deleteDraft(task);
                            CameraProjectManager.getInstance().deleteDraft(task.id);

                            EventBus.getDefault().post(new TypedItem(TypedItem.TYPE_PROJECT, task));
                        } else {//任务失败
                            // Any other result code counts as failure; markTaskFailed records the
                            // code and adds the draft to failedLists.
                            markTaskFailed(task, taskId, failedLists, result.resultCode);
                        }
                    }
                }
            }
        }

        //更新仍在草稿箱中的任务
        List<Long> taskIds = new ArrayList<>();
        // Every task still in the batch, finished or not, is saved back to the draft box if its
        // project still exists, and its id is collected for AiDreamDraftHelper.clearDrafts.
        for (AiDreamDraft task : currentBatch) {
            if (task == null) {
                continue;
            }

            if (ProjectManager.getInstance().containsProject(task.id)) {
                ProjectManager.getInstance().updateDraft(task);
            }
            taskIds.add(task.id);
        }

        // Removal comes after the save loop so that finished and failed drafts are stored with
        // their new stateCode before leaving the batch; what remains, including tasks without a
        // result, goes back to addDreamTasks.
        currentBatch.removeAll(successTLists);
        currentBatch.removeAll(failedLists);
        AiDreamDraftHelper.clearDrafts(taskIds);

        LoggerManager.getInstance().logError(TAG, "任务数：" + currentBatch.size() + " 重新加入轮询队列");
        addDreamTasks(currentBatch);
    }

    private void markTaskFailed(AiDreamDraft draft, String taskId, List<AiDreamDraft> failedLists, int errorCode) {
        draft.serverErrorCode = errorCode;
        LoggerManager.getInstance().logError(TAG, "任务是失败 taskId:" + taskId + ", errorCode = " + errorCode);
        // stateCode 3 marks failure, next to 1 for done and 2 for unfinished in dealQueryResult.
        draft.stateCode = 3;
        boolean shouldToast = !AppConfigManager.getInstance().appInForeground.getValue();
        // needNotice is true only when the app is not in the foreground and
        // needNotToBeShownInProjectAdapter returns false for the draft.
        draft.needNotice = shouldToast && !draft.needNotToBeShownInProjectAdapter();
        failedLists.add(draft);
        EventBus.getDefault().post(new ProjectTypeValue(1));
        EventBus.getDefault().post(new TypedItem(TypedItem.TYPE_ALBUM, draft));
    }

    public void addDrafts(List<AiDreamDraft> dreamTaskList) {
        if (dreamTaskList == null || dreamTaskList.isEmpty()) {
            return;
        }

        List<AiDreamDraft> temp = new ArrayList<>();
        for (int i = 0; i < dreamTaskList.size(); i++) {
            AiDreamDraft task = dreamTaskList.get(i);
            // This is the same filter as addDreamTask plus needQueryDraft, so only drafts that
            // still need a query are queued.
            if (task == null || TextUtils.isEmpty(task.taskId) || !task.isComfyUITask()) {
                continue;
            }

            if (!task.needQueryDraft()) {
                continue;
            }

            temp.add(task);
        }

        if (temp.isEmpty()) {
            return;
        }

        for (AiDreamDraft task : temp) {
            LoggerManager.getInstance().logError(TAG, "添加任务taskId:" + task.taskId + "(setData)");
        }

        // All accepted drafts go in with one addAll and one notify, rather than one per draft.
        waitingQueue.addAll(temp);

        //唤醒等待队列的线程
        synchronized (emptyQueueLock) {
            LoggerManager.getInstance().logError(TAG, "队列空锁notify");
            emptyQueueLock.notify();
        }
    }
}
