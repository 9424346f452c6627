/*
 * Submits a camera-based image-to-image generation job and tracks it through a camera draft. A
 * public submit call finds the camera entry by id on a background thread, resolves a style and
 * builds a TaskData. It then runs permission, point-balance and withholding checks, and on the
 * main thread, unless a style notice is shown, creates or reuses a draft, registers this helper
 * with CameraSubmitTaskManager and may open the display screen. The task reaches BatchSubmitter
 * only in setAfterSubmitAction, and results come back through submitListener to update the draft,
 * start polling and post an event. One instance holds one taskData and one cameraDraft, so a new
 * submission overwrites the previous one.
 */
package com.dranonix.art.generator.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.activity.BaseDialogActivity;
import com.dranonix.art.generator.activity.CameraTaskDisplayActivity;
import com.dranonix.art.generator.bean.aicamera.CameraDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.camera.DimenCameraBean;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.billing.manager.BillingConfigManager;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.task.BodyStyleResolver;
import com.dranonix.art.generator.http.polling.CameraSubmitTaskManager;
import com.dranonix.art.generator.http.polling.ComfyUiTaskPoller;
import com.dranonix.art.generator.http.polling.DreamTaskPoller;
import com.dranonix.art.generator.http.response.AsyncAIDreamResponse;
import com.dranonix.art.generator.manager.CameraProjectManager;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.manager.DetailEnhanceManager;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.repository.taskData.Prompt;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.vm.ArtworkViewModel2;

import java.util.List;

import app.billing2.BillingCatalog;
import app.generator.task.AbstractTask;
import app.generator.task.CancelCheck;
import app.generator.task.TaskCallback;
import app.generator.task.TaskErrorCode;
import app.task2.BatchSubmitter;
import app.task2.TaskBuilder;

import org.greenrobot.eventbus.EventBus;
import event.TypedTimestamp;

import app.task5.FeatureType;

public class CameraSubmitTaskHelper {
    /**
     * Task last passed to submitTask; setAfterSubmitAction submits it and onSubmitStateChanged
     * reads its response, so both rely on submitTask having run first.
     */
    private TaskData taskData;
    /**
     * Draft chosen in openDraftTask on a background thread; while it is still null,
     * onSubmitStateChanged returns early and that state change is dropped.
     */
    private CameraDraft cameraDraft;
    /**
     * Runs after every handled submit state; it is set in setAfterSubmitAction together with the
     * actual submission.
     */
    private Runnable afterSubmitAction;

    private CameraDraft createDraft(TaskData task, String cameraId) {
        return CameraProjectManager.getInstance().createDraft(task, cameraId);
    }

    /**
     * Returns null for a null bean; otherwise prefers the style BodyStyleResolver matches from the
     * bean's detection parameters and the passed value, and falls back to the bean's own styleId.
     */
    private String resolveStyleId(DimenCameraBean cameraBean, String styleIdFromServer) {
        if (cameraBean == null) return null;
        // 优先：使用检测参数匹配出的风格
        String styleForPerson = BodyStyleResolver.INSTANCE.resolveStyleFromFile(cameraBean.getDetectParams(), styleIdFromServer);
        if (styleForPerson != null) {
            return styleForPerson;
        }
        // 兜底：使用 cameraBean 中存储的 styleId
        return cameraBean.getStyleId();
    }

    /**
     * Runs on a background thread from submitWithCheck: finds the camera entry by id in the shared
     * view model, returns quietly if none matches, and builds a prompt task with an empty prompt
     * and the resolved style before handing it to submitTask.
     */
    private void submitFromCameraId(String cameraId, String styleIdFromServer, long drawId, boolean openDraft) {
        Prompt prompt = new Prompt("", "");

        DetailEnhanceManager detailEnhanceManager = DetailEnhanceManager.INSTANCE;
        // Face detail is requested only when both the local setting and the server switch are on.
        boolean useFaceDetail = detailEnhanceManager.isFaceDetailEnabled() && detailEnhanceManager.isServerAdetailerEnabled();

        ArtworkViewModel2 mainViewModel = ArtworkViewModel2.getInstance();

        List<DimenCameraBean> cameraBeans = mainViewModel.dimenCameraBeans.getValue();
        DimenCameraBean cameraBean = null;

        if (cameraBeans != null) {
            // The loop does not break, so with duplicate ids the last matching entry wins; null
            // entries are skipped.
            for (DimenCameraBean item : cameraBeans) {
                if (item == null) continue;
                if (cameraId.equals(item.getCameraId())) {
                    cameraBean = item;
                }
            }
        }

        // A missing list or no matching entry ends the submission with no callback or message.
        if (cameraBean == null) return;

        // VIP users are sent as type 2, everyone else as 0.
        int vipType = BillingCatalog.isVipUser() ? 2 : 0;
        String finalStyleId = resolveStyleId(cameraBean, styleIdFromServer);
        DreamStyleItem styleItem = ConfigManager2.getInstance().findStyleItem(finalStyleId);

        // The value passed in (named styleIdFromServer) is the photo path, which goes in as the
        // task's media; the style comes from styleItem, found by the resolved id.
        TaskData taskData = TaskBuilder.INSTANCE.buildPromptTask(
                prompt,
                styleIdFromServer,
                4,
                0.6f,
                styleItem,
                true,
                false,
                -1,
                -1f,
                "",
                "",
                "Balanced",
                -1L,
                useFaceDetail,
                DetailEnhanceManager.INSTANCE.isDetailEnhanceEnabled(),
                0,
                vipType,
                null,
                1
        );
        submitTask(taskData, drawId, cameraId, openDraft);
    }

    /**
     * Re-entry point for the permission action built in submitTask; it calls submitTask again, so
     * every check repeats.
     */
    private void submitPrepared(TaskData data, long drewId, String cameraId, boolean openDraft) {
        submitTask(data, drewId, cameraId, openDraft);
    }

    /**
     * drawId -1, the value submitWithoutId uses, always makes a new draft; any other id goes
     * through reuseOrCreateDraft. The helper is registered with CameraSubmitTaskManager only after
     * cameraDraft is set.
     */
    private void openDraftTask(long drawId, TaskData data, String cameraId, boolean openDraft) {
        // 选取创建或者重用草稿
        if (drawId == -1) {
            cameraDraft = createDraft(data, cameraId);
        } else {
            cameraDraft = loadDraft(data, cameraId);
        }

        MemoryUsageMonitor.getInstance().requestRefresh();
        // 把生成任务加入监听
        CameraSubmitTaskManager.getInstance().addSubmitTask(CameraSubmitTaskHelper.this);


        // 打开任务展示页
        if (openDraft) {
            Activity activity = App.currentActivity;
            // The display screen is not started again when it is already in front, and nothing
            // opens without a current activity; the draft and the registration above have already
            // happened either way.
            if (activity instanceof CameraTaskDisplayActivity) return;
            if (activity == null) return;
            CameraTaskDisplayActivity.start3(activity, cameraDraft.id);
        }
    }

    /**
     * The draft step runs only when canShowStyleNotice returns false; when the notice can be
     * shown, this method does nothing further with the task.
     */
    private void checkAndOpenDraft(TaskData data, long drawId, String cameraId, boolean openDraft) {
        if (!ProvisionalNoticeManager.getInstance().canShowStyleNotice(App.currentActivity, data)) {
            ThreadUtils.runOnBackground(() -> openDraftTask(drawId, data, cameraId, openDraft));
        }
    }


    private CameraDraft loadDraft(TaskData task, String cameraId) {
        return CameraProjectManager.getInstance().reuseOrCreateDraft(task, cameraId);
    }

    /**
     * SUBMIT_TASK_FINISH with a server response builds a dream draft from the response key, hands
     * it to the ComfyUI poller or the plain API poller, and marks the camera draft submitted with
     * the response's sec value. ON_SUBMIT_TASK leaves the draft alone, and any other case marks it
     * failed with -1. Every state that passes the null-draft check then runs the after action and
     * posts a TypedTimestamp of type 6 with the draft id.
     */
    private void onSubmitStateChanged(TaskErrorCode state) {
        AsyncAIDreamResponse asyncResponse = taskData.getAiDreamResponse();
        if (cameraDraft == null) return;
        if (state == TaskErrorCode.SUBMIT_TASK_FINISH && asyncResponse != null) {
            AiDreamDraft draft = DreamTaskRunner.buildDraftFromTask(
                    cameraDraft.id, taskData, asyncResponse.key);

            // 根据任务类型选择对应的轮询器
            if (draft.isComfyUITask()) {
                // ComfyUI 任务由 ComfyUiTaskPoller 轮询
                ComfyUiTaskPoller.getInstance().addDreamTask(draft);
            } else {
                // 普通 API 任务由 DreamTaskPoller 轮询
                DreamTaskPoller.getInstance().addDreamTask(draft);
            }

            CameraProjectManager.getInstance().updateSubmitState(cameraDraft.id, draft, true, state, asyncResponse.sec);
        } else if (state != TaskErrorCode.ON_SUBMIT_TASK) {
            CameraProjectManager.getInstance().updateSubmitState(cameraDraft.id, null, false, state, -1);
        }
        Log.e("CameraSubmitTaskHelper", "updateCameraProject: " + state.name());
        if (afterSubmitAction != null) {
            afterSubmitAction.run();
        }

        EventBus.getDefault().post(new TypedTimestamp(6, cameraDraft.id));
    }

    /**
     * The activity argument is not kept; the helper reads App.currentActivity when it needs one.
     */
    public CameraSubmitTaskHelper(Activity activity) {
    }

    public CameraDraft getCameraDraft(){
        return cameraDraft;
    }

    /**
     * Besides storing the runnable, this hands the stored taskData to BatchSubmitter with
     * submitListener, so it must follow submitTask, and each call submits again.
     */
    public void setAfterSubmitAction(Runnable runnable) {
        this.afterSubmitAction = runnable;
        BatchSubmitter.submitTask(this.taskData, this.submitListener);
    }


    /**
     * Connects BatchSubmitter to this helper: CancelCheck decides cancellation for this callback,
     * and each result is forwarded to onSubmitStateChanged.
     */
    public TaskCallback submitListener = new TaskCallback() {
        @Override
        public boolean onCancel() {
            return CancelCheck.shouldCancel(this);
        }

        @Override
        public void onResult(TaskErrorCode state, AbstractTask task) {
            CameraSubmitTaskHelper.this.onSubmitStateChanged(state);
        }
    };

    /**
     * 提交任务
     */
    public void submitAsync(long drewId, String styleIdFromServer, String cameraBeanId) {
        // Submits against an existing draft id and always asks to open the display screen.
        submitWithCheck(drewId, styleIdFromServer, cameraBeanId, true);
    }

    /**
     * 提交任务
     */
    public void submitWithoutId(String styleIdFromServer, String cameraBeanId, boolean openDraft) {
        // Uses -1 as the draft id, so openDraftTask creates a fresh draft.
        submitWithCheck(-1L, styleIdFromServer, cameraBeanId, openDraft);
    }

    /**
     * 提交任务
     */
    public void submitWithCheck(long drewId, String styleIdFromServer, String cameraBeanId, boolean openDraft) {
        // An empty or null camera id is ignored without feedback; anything else moves to a
        // background thread.
        if (TextUtils.isEmpty(cameraBeanId)) {
            return;
        }

        ThreadUtils.runOnBackground(() -> {
            submitFromCameraId(cameraBeanId, styleIdFromServer, drewId, openDraft);
        });
    }

    /**
     * 提交任务
     */
    public void submitTask(TaskData data, long drewId, String cameraBeanId, boolean openDraft) {
        // Task and draft id are stored before any check, so a later setAfterSubmitAction submits
        // this data even when a check below stops this call.
        this.taskData = data;
        this.taskData.setAiDraftId(drewId);
        // Given to ensurePermissions; it comes back in through submitPrepared, so the checks run
        // again.
        Runnable action = () -> {
            submitPrepared(data, drewId, cameraBeanId, openDraft);
        };
        Activity activity = App.currentActivity;
        if (activity instanceof BaseDialogActivity) {
            // A true result ends this call here, before the balance and withholding checks.
            if (((BaseDialogActivity) activity).ensurePermissions(action)) {
                return;
            }
        }

        // 检查积分，如果积分小于单次任务积分，需要购买积分
        if (BillingManager.Companion.getBalance() < BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.IMG_TO_IMG)) {
            // A balance below the IMG_TO_IMG point cost shows a toast and opens the shop; for
            // example, a balance of 3 against a cost of 5 stops here.
            ToastUtils.showResToast(R.string.has_no_rest_point);
            new ShopLauncher(App.currentActivity).startForResult();
            return;
        }

        // Even with enough balance, the task stops when BillingManager refuses to withhold the
        // cost.
        if (!BillingManager.Companion.canWithhold(BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.IMG_TO_IMG))) {
            ToastUtils.showResToast(R.string.toast_withholding_card_can_not_submit_tip);
            return;
        }

        // 检查是否要显示引导
        ThreadUtils.postToMainThread(() -> {
            // Runs on the main thread, where canShowStyleNotice is given the current activity;
            // openDraftTask then moves back to a background thread.
            checkAndOpenDraft(data, drewId, cameraBeanId, openDraft);
        });
    }

}
