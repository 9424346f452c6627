/*
 * Drives one AI expand submission from its checks to opened projects. submitInternal checks
 * permissions, point balance and withholding, shows the submit dialog, then hands taskData and
 * taskListener to BatchSubmitter on a background thread. onResult routes each TaskErrorCode:
 * ON_SUBMIT_TASK builds two fresh drafts with projects, ON_SUBMIT_TASK_ERROR marks the group's
 * drafts submitted, and SUBMIT_TASK_FINISH writes the server task ids into the drafts, queues them
 * for polling and opens them. Each submission overwrites taskData, pendingAction and cancelled, so
 * one controller follows one submission at a time.
 */
package com.dranonix.art.generator.helper;

import callback.ResultCallback;

import com.duowan.vnnlib.R;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.activity.BaseDialogActivity;
import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft;
import com.dranonix.art.generator.bean.aiexpand.AiExpandProject;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.billing.manager.BillingConfigManager;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.dialog.BindVipDialog;
import com.dranonix.art.generator.dialog.LoadingDialog3;
import com.dranonix.art.generator.dialog.TaskSubmitDialog;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.polling.ExpandTaskPoller;
import com.dranonix.art.generator.http.response.AsyncAIExpandMultiResponse;
import com.dranonix.art.generator.manager.AiExpandProjectManager;
import com.dranonix.art.generator.repository.taskData.AiExpandTaskData;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.vm.AppConfigManager;

import app.generator.task.AbstractTask;
import app.generator.task.TaskCallback;
import app.generator.task.TaskErrorCode;
import app.task2.BatchSubmitter;

import app.task5.FeatureType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AiExpandTaskController {
    // 结果回调（返回项目）
    private final ResultCallback<BaseProject> projectCallback;
    // 状态回调（返回错误码）
    private final ResultCallback<TaskErrorCode> statusCallback;
    // 为true时不显示也不关闭dialog
    private final boolean dialogDisabled;
    // 提交任务数据
    private AiExpandTaskData taskData;
    // 提交时传入的回调函数
    private Runnable pendingAction;
    // 提交任务加载界面
    private TaskSubmitDialog loadingDialog;
    // 进度条加载界面
    private LoadingDialog3 progressDialog;
    // 提交界面确认时执行的回调函数
    private Runnable dismissAction;
    // 任务是否被手动取消（按取消按钮）
    private boolean cancelled = false;
    // 任务提交回调接口
    public TaskCallback taskListener = new TaskCallback() {
        // Runs on the caller's thread. When not cancelled, ON_SUBMIT_TASK and ON_SUBMIT_TASK_ERROR
        // are handled right here, without waiting for the main thread; every other code goes
        // through handleResult on the main thread.
        @Override
        public void onResult(TaskErrorCode errorCode, AbstractTask task) {
            // 已取消且提交界面未显示，那么不干
            if (onCancel() && !isLoadingShowing()) {
                return;
            }

            // 线程切换
            if (!onCancel()) {
                switch (errorCode) {
                    case ON_SUBMIT_TASK:
                        onSubmitTask();
                        return;
                    case ON_SUBMIT_TASK_ERROR:
                        onSubmitTaskError();
                        return;
                    default:
                        break;
                }
            }

            // Posting keeps dialog, toast and callback work on the main thread; after a cancel
            // with the dialog still up, ON_SUBMIT_TASK and ON_SUBMIT_TASK_ERROR also reach
            // handleResult this way.
            ThreadUtils.postToMainThread(() -> handleResult(errorCode));
        }

        // Reports the flag set by the dialog's cancel button; submitInternal clears it for each
        // new submission.
        @Override
        public boolean onCancel() {
            return cancelled;
        }

        // Both retries go through submit, which resets the group id in taskData to -1 before
        // resubmitting the same data.
        private void onTimestampRetry() {
            submit(taskData);
        }

        private void onNetworkRetry() {
            submit(taskData);
        }

        // Cancel and dialog state are checked again because they may change between posting and
        // running.
        private void handleResult(TaskErrorCode errorCode) {
            // 已取消且提交界面未显示，那么不干
            if (onCancel() && !isLoadingShowing()) {
                return;
            }

            // 未取消且提交界面未显示，只处理提交完成
            if (!onCancel() && !isLoadingShowing()) {
                // With no dialog showing, only SUBMIT_TASK_FINISH is acted on, so a finished task
                // is still saved, polled and opened; its projects just never reach
                // projectCallback.
                switch (errorCode) {
                    case SUBMIT_TASK_FINISH:
                        onSubmitTaskFinish();
                        break;
                }
                return;
            }
            // 提交界面正在显示，按errorCode处理
            switch (errorCode) {
                case ON_SUBMIT_TASK:
                    onSubmitTask();
                    return;
                case ON_SUBMIT_TASK_ERROR:
                    onSubmitTaskError();
                    return;
                // An illegal-image check failure returns with no message and without dismissing
                // the dialog.
                case CHECK_IMAGE_ILLEGAL_FAIL:
                    return;
                case ILLEGAL:
                    DialogHelper.showStopServiceDialog();
                    break;
                case CHECK_IMAGE_ILLEGAL_ERROR:
                case DOWNLOAD_DEMO_ERROR:
                case DOWNLOAD_MASK_ERROR:
                case ILLEGAL_NETWORK_ERROR:
                case UPLOAD_IMAGE_ERROR:
                case ACCEPT_TOKEN_ERROR:
                case SUBMIT_TASK_ERROR:
                case TRANSLATE_ERROR:
                case DOWNLOAD_OTHER_RES_ERROR:
                    ToastUtils.showResToast(R.string.network_error);
                    break;
                case MEMORY_NOT_ENOUGH:
                    DialogHelper.showLowStorageDialog();
                    break;
                case ILLEGAL_IMAGE:
                    // pendingAction is the onPermissionGranted runnable given to submitInternal,
                    // handed on with the same taskData.
                    DialogHelper.checkAndShowExpand(taskData, pendingAction);
                    break;
                case DECODE_IMAGE_ERROR:
                    ToastUtils.showToast("decode image error");
                    break;
                case GENERATE_REQUEST_DATA_ERROR:
                    ToastUtils.showToast("generate data error");
                    break;
                case SUBMIT_TASK_FINISH:
                    onSubmitTaskFinish();
                    return;
                case SUBMIT_SERVER_BUSY_ERROR:
                    DialogHelper.showWarningDialog();
                    break;
                case SUBMIT_SERVER_ILLEGAL:
                    DialogHelper.showNoticeDialog();
                    break;
                case SUBMIT_SERVER_TIMESTAME_ERROR:
                    // Confirming either dialog resubmits the stored taskData through
                    // onTimestampRetry or onNetworkRetry.
                    DialogHelper.showConfirmDialog(com.dranonix.art.generator.cn.R.string.dialog_timestape_error_content, this::onTimestampRetry);
                    break;
                case SUBMIT_SERVER_NETWORK_ERROR:
                    DialogHelper.showConfirmDialog(com.dranonix.art.generator.cn.R.string.dialog_network_error_content, this::onNetworkRetry);
                    break;
                case SUBMIT_SERVER_BIND_VIP_ERROR_OUT_TIM:
                    // Each bind-VIP error shows BindVipDialog on the current activity with the
                    // matching ResponseBase result code.
                    BindVipDialog.show(App.currentActivity, true, ResponseBase.BIND_VIP_ERROR_OUT_TIME.resultCode);
                    break;
                case SUBMIT_SERVER_BIND_VIP_NUL:
                    BindVipDialog.show(App.currentActivity, true, ResponseBase.BIND_VIP_ERROR_VIP_NULL.resultCode);
                    break;
                case SUBMIT_SERVER_BIND_VIP_NOT_EXIST:
                    BindVipDialog.show(App.currentActivity, true, ResponseBase.BIND_VIP_ERROR_VIP_NOT_EXIST.resultCode);
                    break;
                case SUBMIT_SERVER_BIND_VIP_API:
                    BindVipDialog.show(App.currentActivity, true, ResponseBase.BIND_VIP_ERROR_API.resultCode);
                    break;
                case SUBMIT_SERVER_BIND_VIP_SUBMIT_TASK:
                    BindVipDialog.show(App.currentActivity, true, ResponseBase.BIND_VIP_ERROR_SUBMIT_TASK.resultCode);
                    break;
                case SUBMIT_SERVER_BIND_VIP_ILLEGAL:
                    BindVipDialog.show(App.currentActivity, true, ResponseBase.BIND_VIP_ERROR_ILLEGAL.resultCode);
                    break;
                case SUBMIT_SERVER_BIND_VIP_OVERDUE:
                    BindVipDialog.show(App.currentActivity, true, ResponseBase.BIND_VIP_ERROR_OVERDUE.resultCode);
                    break;
                default:
                    break;
            }
            // Both constructors set statusCallback to null, so with them this call is skipped.
            if (statusCallback != null) {
                statusCallback.accept(errorCode);
            }

            dismissDialogs();
        }
    };

    /**
     * dialogDisabled is false in both constructors, so dialogs are shown and dismissed normally.
     */
    public AiExpandTaskController(ResultCallback<BaseProject> cb) {
        projectCallback = cb;
        dialogDisabled = false;
        statusCallback = null;
    }

    public AiExpandTaskController(ResultCallback<BaseProject> cb, Runnable dismissCb) {
        projectCallback = cb;
        // dismissCb runs when the user presses confirm on the submit dialog.
        dismissAction = dismissCb;
        dialogDisabled = false;
        statusCallback = null;
    }

    /**
     * Called from onResult, possibly off the main thread; only the dialog text change is posted to
     * the main thread, while the draft work runs on the calling thread.
     */
    private void onSubmitTask() {
        // 在主线程更新提交界面
        ThreadUtils.postToMainThread(() -> hideLoadingDialog());

        if (taskData == null) {
            return;
        }

        // 先把该分组的草稿拿出来并全部删除
        long groupId = taskData.getGroupId();
        List<AiExpandDraft> drafts = AiExpandProjectManager.getInstance().findDraftsByGroup(groupId);
        for (AiExpandDraft draft : drafts) {
            AiExpandProjectManager.getInstance().deleteDraft(draft);
        }
        drafts.clear();

        // After clear the list is empty, so the size check passes and two new drafts are made
        // under a new group id; the group's old drafts have already been deleted from storage.
        int neededDraftCount = 2;
        // 如果还差草稿，加上，两个草稿共享一个显示分组
        if (drafts.size() < neededDraftCount) {
            // The low 64 bits of a random UUID serve as a long id; writing it back into taskData
            // lets onSubmitTaskError and handleSubmitResponse find these drafts later.
            groupId = UUID.randomUUID().getLeastSignificantBits();
            taskData.setGroupId(groupId);
            // 一口气加2个
            for (int i = 0; i < neededDraftCount; i++) {
                // new draft
                AiExpandDraft draft = new AiExpandDraft();
                // groupId
                draft.setGroupId(groupId);
                // id
                draft.setId(UUID.randomUUID().getLeastSignificantBits());
                // add into list
                drafts.add(draft);
            }
        }

        // 初始化每个草稿并创建项目
        for (AiExpandDraft draft : drafts) {
            draft.setEditTime(System.currentTimeMillis());
            // submitState starts at 0 here; updateDraftWithTask later sets it to 1 and stateCode
            // to 2.
            draft.setSubmitState(0);
            draft.setSrcImagePath(taskData.getImagePath());
            draft.setExpandType(taskData.getExpandType());
            draft.setScaleTypeCode(taskData.getScaleTypeCode());
            draft.setRatioTypeCode(taskData.getRatioTypeCode());
            draft.setTaskConsumeTimeOutput(taskData.getTaskConsumeTimeOutput());
            draft.setSrcNormalizedRectInExpand(taskData.getSrcNormalizedRectInExpand());
            // One project is created per draft, so the two projects share the same group id.
            AiExpandProjectManager.getInstance().createProjectWithTask(draft, taskData);
        }

        MemoryUsageMonitor.getInstance().requestRefresh();
    }

    /**
     * Looks drafts up by the group id in taskData, which onSubmitTask replaces when it has run, so
     * those new drafts are the ones marked.
     */
    private void onSubmitTaskError() {
        if (taskData == null) {
            return;
        }

        // 取出该分组的所有草稿
        long groupId = taskData.getGroupId();
        List<AiExpandDraft> drafts = AiExpandProjectManager.getInstance().findDraftsByGroup(groupId);
        // A null list returns early, skipping the memory refresh.
        if (drafts == null) {
            return;
        }
        for (AiExpandDraft draft : drafts) {
            AiExpandProjectManager.getInstance().markSubmitted(draft);
        }
        MemoryUsageMonitor.getInstance().requestRefresh();
    }

    private void onSubmitTaskFinish() {
        // Response handling reads and saves drafts, so it runs on a background thread.
        ThreadUtils.runOnBackground(() -> handleSubmitResponse());
    }

    /**
     * Writes one server task id and the current task settings into a draft, then saves it through
     * updateProject; a null taskData leaves the draft untouched.
     */
    private void updateDraftWithTask(AiExpandTaskData taskData, AiExpandDraft draft, String taskId) {
        if (taskData == null) {
            return;
        }

        draft.setTaskId(taskId);
        draft.setSubmitState(1);
        draft.setStateCode(2);

        draft.setSrcImagePath(taskData.getImagePath());
        draft.setExpandType(taskData.getExpandType());
        draft.setScaleTypeCode(taskData.getScaleTypeCode());
        draft.setRatioTypeCode(taskData.getRatioTypeCode());
        draft.setTaskConsumeTimeOutput(this.taskData.getTaskConsumeTimeOutput());
        draft.setEditTime(System.currentTimeMillis());

        AiExpandProjectManager.getInstance().updateProject(draft);
    }

    private void retrySubmit(boolean showLoadingDialog, Runnable onPermissionGranted) {
        // Reruns the stored taskData with the same dialog flag and runnable; submitInternal hands
        // this to ensurePermissions as its retry.
        submitInternal(taskData, showLoadingDialog, onPermissionGranted);
    }

    private void submitToServer() {
        BatchSubmitter.submitAiExpand(taskData, taskListener);
    }

    private void submitInBackground() {
        ThreadUtils.runOnBackground(this::submitToServer);
    }

    public void submit(AiExpandTaskData data) {
        // A group id of -1 is stored first, but onSubmitTask replaces it with a random one once
        // submission starts.
        submitWithGroupId(data, -1L);
    }

    public void submitWithGroupId(AiExpandTaskData data, long groupId) {
        // Null data is ignored here, unlike submitThen and submitInternal, which store it as is.
        if (data == null) {
            return;
        }
        data.setGroupId(groupId);
        submitInternal(data, true, null);
    }

    public void submitThen(AiExpandTaskData data, Runnable onPermissionGranted) {
        // Keeps whatever group id data already holds; onPermissionGranted is stored as
        // pendingAction for the illegal-image dialog.
        submitInternal(data, true, onPermissionGranted);
    }

    public void submitInternal(AiExpandTaskData data, boolean showLoadingDialog, Runnable onPermissionGranted) {
        // State is stored before any check so retries and the listener see this submission, and
        // cancelled is cleared so an earlier cancel does not drop its results.
        taskData = data;
        pendingAction = onPermissionGranted;
        cancelled = false;

        Runnable retry = () -> retrySubmit(showLoadingDialog, onPermissionGranted);
        if (App.currentActivity instanceof BaseDialogActivity) {
            // When ensurePermissions returns true, submission stops here; it receives retry, which
            // reruns this method with the same arguments.
            if (((BaseDialogActivity) App.currentActivity).ensurePermissions(retry)) {
                return;
            }
        }

        // The balance must reach the cost for AI_EXPAND_COMFY_UI; for example a balance of 5
        // against a cost of 8 shows the no-points toast, opens the shop and submits nothing.
        if (BillingManager.Companion.getBalance() < BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.AI_EXPAND_COMFY_UI)) {
            ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.has_no_rest_point);
            new ShopLauncher(App.currentActivity).startForResult();
            return;
        }

        // A second check on the same cost; when withholding is not allowed only a toast is shown.
        if (!BillingManager.Companion.isWithholdingAllowed(BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.AI_EXPAND_COMFY_UI))) {
            ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.toast_withholding_card_can_not_submit_tip);
            return;
        }

        if (showLoadingDialog) {
            // The dialog is shown, after a 250 ms main-thread delay, before the background submit
            // starts, so isLoadingShowing is true when results come back; without it, results only
            // take the paths that work with no dialog.
            ThreadUtils.postToMainThreadDelayed(() -> showLoadingThen(this::submitInBackground), 250L);
        } else {
            submitInBackground();
        }
    }

    private void showLoadingThen(Runnable onShow) {
        // Shows the dialog first so the submit that onShow starts finds it showing.
        showLoadingDialog();
        onShow.run();
    }

    /**
     * Keeps the dialog open and switches it to its submitting text.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.showSubmittingText();
        }
    }

    /**
     * Runs on the main thread: each opened project goes to projectCallback, then the dialogs
     * close.
     */
    private void notifyProjects(List<AiExpandProject> projects) {
        for (AiExpandProject project : projects) {
            projectCallback.accept(project);
        }
        dismissDialogs();
    }

    /**
     * Runs on a background thread and reads the response BatchSubmitter stored in taskData; with
     * no response nothing is saved or refreshed.
     */
    private void handleSubmitResponse() {
        if (taskData == null) {
            return;
        }

        int expandType = taskData.getExpandType();

        AsyncAIExpandMultiResponse response = taskData.getAiExpandResponse();
        if (response == null) {
            return;
        }

        // Only expand types 0, 1 and 2 are handled; any other type goes straight to the memory
        // refresh.
        if (expandType == 0 || expandType == 1 || expandType == 2) {
            // 先把所有的草稿拿出来
            long groupId = taskData.getGroupId();
            List<AiExpandDraft> drafts = AiExpandProjectManager.getInstance().findDraftsByGroup(groupId);

            // 把任务id写入对应的草稿
            for (int i = 0; i < response.taskInfos.size(); i++) {
                // Task ids pair with drafts by index; for example three taskInfos and two drafts
                // give the drafts the first two ids, and the third id is dropped.
                if (i < drafts.size()) {
                    AiExpandDraft draft = drafts.get(i);
                    updateDraftWithTask(taskData, draft, response.taskInfos.get(i).taskId);
                }
            }

            // 加入轮训列表
            ExpandTaskPoller.getInstance().addTasks(drafts);

            // 打开项目
            List projects = new ArrayList<>();
            // Projects are opened even with no dialog, but they reach projectCallback only if the
            // dialog is still showing when checked on this background thread.
            for (AiExpandDraft draft : drafts) {
                projects.add(AiExpandProjectManager.getInstance().openProject(draft));
            }

            // 提交界面仍在显示时才进行此步骤
            if (isLoadingShowing()) {
                // 结果回调
                ThreadUtils.postToMainThread(() -> notifyProjects(projects));
            }
        }

        MemoryUsageMonitor.getInstance().requestRefresh();
    }

    /**
     * Dismissed dialogs lose their reference, so the next showLoadingDialog builds a new
     * TaskSubmitDialog; a dialog that is not showing keeps its reference.
     */
    public void dismissDialogs() {
        if (dialogDisabled) {
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
            // submitDialogShowing mirrors the dialog state for other observers of
            // AppConfigManager.
            AppConfigManager.getInstance().submitDialogShowing.setValue(Boolean.FALSE);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public boolean isLoadingShowing() {
        // Gates most listener handling: once this is false, results other than SUBMIT_TASK_FINISH
        // are ignored.
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Reuses an existing dialog but sets a new listener each time. Cancel sets the flag, which the
     * next submission clears.
     */
    public void showLoadingDialog() {
        if (dialogDisabled) {
            return;
        }

        // 已经在显示，不重复显示
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        if (loadingDialog == null) {
            // The dialog is bound to whichever activity is current at its first show.
            loadingDialog = new TaskSubmitDialog(App.currentActivity);
        }
        loadingDialog.setListener(new TaskSubmitDialog.TaskSubmitListener() {
            // Cancel only sets the flag; it neither dismisses the dialog here nor stops the
            // running task.
            @Override
            public void onCancel() {
                // 标记任务已取消
                cancelled = true;
            }

            @Override
            public void onConfirm() {
                // 执行确认回调
                if (dismissAction != null) {
                    dismissAction.run();
                }
            }
        });
        loadingDialog.show();

        // Set after show so observers see true only while the dialog is up.
        AppConfigManager.getInstance().submitDialogShowing.setValue(Boolean.TRUE);
    }
}
