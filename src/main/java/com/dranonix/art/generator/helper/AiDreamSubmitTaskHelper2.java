/*
 * Submits an AI dream generation task after checking the user's points and showing a loading
 * dialog, then turns each task result code into draft updates, dialogs or toasts. There are two
 * entry paths. checkPointsAndSubmit builds the task data from a draft on a background thread
 * before submitting, while submitTaskWithCallback takes ready task data. Both wait 250 ms, pass
 * through the model download session and end in BatchSubmitter with the shared submitCallback. The
 * taskData field, the loading dialog and the cancelled flag are shared across threads and read by
 * the result handlers. Whether the loading dialog is still showing decides if the finished draft
 * reaches the draft consumer.
 */
package com.dranonix.art.generator.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.generator.task.AbstractTask;
import app.generator.task.TaskCallback;
import app.generator.task.TaskErrorCode;
import app.task2.BatchSubmitter;
import app.task2.P2PTaskBuilder;
import org.greenrobot.eventbus.EventBus;
import callback.ResultCallback;
import event.ProjectTypeValue;
import app.text3.PromptResult;

import com.duowan.vnnlib.R;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.dialog.BindVipDialog;
import com.dranonix.art.generator.dialog.IllegalImageDialog;
import com.dranonix.art.generator.dialog.IllegalTextTipDialog;
import com.dranonix.art.generator.dialog.IllegalTextTipDialog2;
import com.dranonix.art.generator.dialog.TaskSubmitDialog;
import com.dranonix.art.generator.helper.task.TaskModelDownloadHelper;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.polling.PollingDispatcher;
import com.dranonix.art.generator.http.response.AsyncAIDreamResponse;
import com.dranonix.art.generator.manager.IllegalWordManager;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;

import java.util.Arrays;
import java.util.UUID;

public class AiDreamSubmitTaskHelper2 {

    /**
     * Set by submitTaskWithCallback and run when the illegal image dialog reports back; submitTask
     * and both retries reset it to null.
     */
    private Runnable onFinish;
    /**
     * Set when the user cancels the loading dialog; nothing in this class clears it, so after one
     * cancel every later result on this helper is seen as cancelled.
     */
    private boolean cancelled = false;
    private final ResultCallback<AiDreamDraft> draftConsumer;
    /**
     * Receives ILLEGAL_PROMPT_CLEAR_ALL when illegal-word filtering leaves no usable prompt; may
     * be null.
     */
    private ResultCallback<TaskErrorCode> codeConsumer;
    private TaskSubmitDialog loadingDialog;
    /**
     * Run when the user confirms in the loading dialog; stays null with the three-argument
     * constructor.
     */
    private Runnable cancelAction;

    public AiDreamSubmitTaskHelper2(Activity activity, ResultCallback<AiDreamDraft> draftConsumer, ResultCallback<TaskErrorCode> codeConsumer) {
        this.draftConsumer = draftConsumer;
        this.codeConsumer = codeConsumer;
    }

    public AiDreamSubmitTaskHelper2(Activity activity, ResultCallback<AiDreamDraft> draftConsumer, ResultCallback<TaskErrorCode> codeConsumer, Runnable cancelAction) {
        this.draftConsumer = draftConsumer;
        this.codeConsumer = codeConsumer;
        this.cancelAction = cancelAction;
    }

    /**
     * Task being submitted, shared across threads: set by submitTaskWithCallback or by prepareTask
     * on a background thread, then read by the result handlers, retries and draft updates.
     */
    private TaskData taskData;


    /**
     * Clearing the field after animating out makes isDialogShowing false at once, which the result
     * handling uses to decide whether to deliver the draft.
     */
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.animateOut();
            loadingDialog = null;
        }
    }

    public boolean isDialogShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Builds a fresh dialog on the current foreground activity on each call; if no usable activity
     * exists the field keeps its old value and nothing is shown.
     */
    public void showLoadingDialog() {
        if (App.currentActivity == null || App.currentActivity.isFinishing() || App.currentActivity.isFinishing()) {
            return;
        }
        loadingDialog = new TaskSubmitDialog(App.currentActivity);

        loadingDialog.setListener(new TaskSubmitDialog.TaskSubmitListener() {
            // Cancelling only sets the flag; the submission already running goes on and its
            // results are filtered through onCancel.
            @Override
            public void onCancel() {
                // 用户点击取消
                cancelled = true;
            }

            @Override
            public void onConfirm() {
                if (cancelAction != null) {
                    cancelAction.run();
                }
            }
        });

        // 显示弹窗
        loadingDialog.show();
    }


    /**
     * Example: with 10 points left and a draft that needs 12, the no-points toast shows and the
     * shop opens; with enough points but canConsumePoints false, only the withholding toast
     * appears. Otherwise confirmAndPrepare runs on the main thread after 250 ms.
     */
    public void checkPointsAndSubmit(Activity activity, AiDreamDraft aiDreamDraft) {

        if (BillingManager.Companion.getRestPoint() < aiDreamDraft.getPointsDemand()) {
            ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.has_no_rest_point);
            new ShopLauncher(App.currentActivity).startForResult();
            return;
        }

        if (!BillingManager.Companion.canConsumePoints(aiDreamDraft.getPointsDemand())) {
            ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.toast_withholding_card_can_not_submit_tip);
            return;
        }

        ThreadUtils.postToMainThreadDelayed(()->{
            confirmAndPrepare(activity, aiDreamDraft);
        },250);
    }


    /**
     * Bails out if the activity is gone by the time the delayed post runs; otherwise the download
     * session's progress player calls startPrepare when it is done.
     */
    private void confirmAndPrepare(Activity activity, AiDreamDraft aiDreamDraft) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new TaskModelDownloadHelper.DownloadSession(taskData)
                .createProgressPlayer()
                .show(activity, () -> {
                            startPrepare(aiDreamDraft, activity);
                        }
                );
    }

    /**
     * The loading dialog is shown on the main thread first, then the task is built off the main
     * thread.
     */
    private void startPrepare(AiDreamDraft aiDreamDraft, Activity activity) {
        showLoadingDialog();
        ThreadUtils.runOnBackground(() -> {
            prepareTask(aiDreamDraft, activity);
        });
    }

    /**
     * The task data is built in the background, but the notice check must run on the main thread,
     * which is why checkAndSubmit is posted back.
     */
    private void prepareTask(AiDreamDraft aiDreamDraft, Activity activity) {
        taskData = P2PTaskBuilder.INSTANCE.createP2PTaskData(aiDreamDraft, null, false);
        ThreadUtils.postToMainThread(() -> {
            checkAndSubmit(activity);
        });
    }

    /**
     * Same as submitTaskWithCallback with no callback, so any earlier onFinish is cleared; retries
     * and prompt fixes resubmit through here.
     */
    public void submitTask(Activity activity, TaskData taskData) {
        this.submitTaskWithCallback(activity, taskData, null);
    }

    /**
     * Runs the same point checks as checkPointsAndSubmit against the task's own demand; taskData
     * is stored only once both pass, while onFinish is replaced even when a check fails.
     */
    public void submitTaskWithCallback(Activity activity, TaskData taskData, Runnable callback) {
        this.onFinish = callback;

        if (BillingManager.Companion.getRestPoint() < taskData.getNeedPointDemand()) {
            ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.has_no_rest_point);
            new ShopLauncher(App.currentActivity).startForResult();
            return;
        }

        if (!BillingManager.Companion.canConsumePoints(taskData.getNeedPointDemand())) {
            ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.toast_withholding_card_can_not_submit_tip);
            return;
        }

        this.taskData = taskData;
        ThreadUtils.postToMainThreadDelayed(() -> {
            confirmAndSubmit(activity, taskData);
        },250);

    }

    /**
     * Unlike the draft path, the notice check comes before the download session, and a refusal
     * simply stops here since no loading dialog is open yet.
     */
    private void confirmAndSubmit(Activity activity, TaskData taskData) {
        if (activity == null) return;
        if (!ProvisionalNoticeManager.getInstance().canShowTaskNotice(activity, taskData)) {
            return;
        }
        new TaskModelDownloadHelper.DownloadSession(taskData)
                .createProgressPlayer()
                .show(activity, () -> {
                            submitWithLoading(taskData);
                        }
                );
    }

    /**
     * Results reach submitCallback on whatever thread BatchSubmitter uses, which is why onResult
     * posts most codes back to the main thread.
     */
    private void submitWithLoading(TaskData taskData) {
        showLoadingDialog();
        ThreadUtils.runOnBackground(() -> {
            sendTask(taskData);
        });
    }

    private void sendTask(TaskData taskData) {
        BatchSubmitter.submitTaskWithPrompt(taskData, submitCallback);
    }

    /**
     * Receives the result codes for tasks submitted by this helper. When not cancelled,
     * ON_SUBMIT_TASK and ON_SUBMIT_TASK_ERROR are handled on the calling thread; the other codes
     * go to handleResult on the main thread.
     */
    public TaskCallback submitCallback = new TaskCallback() {

        @Override
        public void onResult(TaskErrorCode code, AbstractTask task) {
            // The new Exception is passed only so the log carries the calling stack trace.
            Log.e("DreamTaskRunner", "accept code " + code, new Exception());
            // A cancelled task whose dialog is already gone is ignored entirely.
            if (this.onCancel() && !isDialogShowing()) {
                return;
            }

            // When cancelled with the dialog still up, these two codes skip this switch and reach
            // handleResult, which has no case for them and just dismisses the dialog.
            if (!this.onCancel()) {
                switch (code) {
                    case ON_SUBMIT_TASK:
                        onSubmitTaskAccepted();
                        return;
                    case ON_SUBMIT_TASK_ERROR:
                        onSubmitTaskFailed();
                        return;
                }
            }

            ThreadUtils.postToMainThread(() -> handleResult(code, task));

        }

        // The checks repeat because a cancel or dismiss may happen between the post and this run.
        // With the dialog open, each error code shows its own feedback and the dialog is closed;
        // with no dialog and no cancel, only SUBMIT_TASK_FINISH is acted on.
        private void handleResult(TaskErrorCode code, AbstractTask task) {
            if (this.onCancel() && !isDialogShowing()) {
                return;
            }

            if (this.onCancel() || isDialogShowing()) {
                switch (code) {
                    case DECODE_IMAGE_ERROR:
                        ToastUtils.showToast("decode image error");
                        break;
                    case GENERATE_REQUEST_DATA_ERROR:
                        ToastUtils.showToast("generate data error");
                        break;
                    case ACCEPT_TOKEN_ERROR:
                    case SUBMIT_TASK_ERROR:
                    case CHECK_IMAGE_ILLEGAL_ERROR:
                    case GPT_TRANSLATE_ERROR:
                    case TRANSLATE_ERROR:
                    case DOWNLOAD_MASK_ERROR:
                    case DOWNLOAD_DEMO_ERROR:
                    case UPLOAD_IMAGE_ERROR:
                        ToastUtils.showResToast(R.string.network_error);
                        break;
                    case PROMPT_EMPTY:
                        ToastUtils.showToast("prompt can not be empty");
                        break;
                    case MEMORY_NOT_ENOUGH:
                        //空间不足请清理
                        DialogHelper.showLowStorageTip();
                        break;
                    // Returns before dismissDialog when no usable activity exists, so the loading
                    // dialog stays open in that case.
                    case TASK_COUNT_UPPER_LIMIT: {
                        Activity currentActivity = App.currentActivity;
                        if (currentActivity == null || currentActivity.isFinishing() || currentActivity.isFinishing()) {
                            return;
                        }
                        ToastUtils.showToast(currentActivity.getString(com.dranonix.art.generator.cn.R.string.has_max_waiting_queue));
                        break;
                    }
                    // Returning here also skips dismissDialog, leaving the loading dialog open.
                    case CHECK_IMAGE_ILLEGAL_FAIL:
                        //检测图片失败
                        return;
                    case ILLEGAL_IMAGE:
                        //图片违规
                        handleIllegalImage();
                        break;
                    case ILLEGAL_NETWORK_ERROR:
                        ToastUtils.showResToast(R.string.network_error);
                        break;

                    case ILLEGAL:
                        DialogHelper.showStopServiceDialog();
                        break;

                    case ILLEGAL_TRANSLATE_PROMPT:
                    case ILLEGAL_PROMPT:
                        // Only a PromptResult carries the offending text; any other task passes
                        // null, which handleIllegalPrompt turns into an empty word.
                        if (task instanceof PromptResult) {
                            handleIllegalPrompt(code, (PromptResult) task);
                        } else {
                            handleIllegalPrompt(code, null);
                        }
                        break;
                    case SUBMIT_SERVER_NETWORK_ERROR:
                        // Confirming resubmits the same taskData through submitTask, including a
                        // fresh point check.
                        DialogHelper.showConfirmDialog(com.dranonix.art.generator.cn.R.string.dialog_network_error_content, () -> {
                            retryWithNetwork();
                        });
                        break;

                    case SUBMIT_SERVER_BUSY_ERROR:
                        //排队人数过多，请稍候再试
                        DialogHelper.showWarningDialog();
                        break;

                    case SUBMIT_SERVER_TIMESTAME_ERROR:
                        DialogHelper.showConfirmDialog(com.dranonix.art.generator.cn.R.string.dialog_timestape_error_content, () -> {
                            retrySubmit();
                        });
                        break;

                    case SUBMIT_SERVER_ILLEGAL:
                        //请稍后再试/违规提示
                        DialogHelper.showNoticeDialog();
                        break;

                    // Each bind-VIP code maps to the matching ResponseBase result code shown by
                    // the dialog.
                    case SUBMIT_SERVER_BIND_VIP_ERROR_OUT_TIM:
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
                    case SUBMIT_TASK_FINISH:
                        // the loading dialog stays open until the draft is ready
                        onSubmitFinish();
                        return;
                }

                // Reached by every case that breaks and by codes with no case here, so an unlisted
                // code also closes the dialog.
                dismissDialog();
            } else {
                // With no dialog and no cancel the draft is still updated in the background, but
                // finishSubmitTask then skips the draft consumer.
                switch (code) {
                    case SUBMIT_TASK_FINISH:
                        onSubmitFinish();
                        break;
                }
            }
        }

        // Both retries use App.currentActivity and the current taskData field, and clear onFinish
        // by going through submitTask.
        private void retrySubmit() {
            submitTask(App.currentActivity, taskData);
        }

        private void retryWithNetwork() {
            submitTask(App.currentActivity, taskData);
        }

        // Exposes the flag that the loading dialog's cancel button sets.
        @Override
        public boolean onCancel() {
            return cancelled;
        }


    };


    /**
     * Runs on the main thread after the draft path has built taskData; here the loading dialog is
     * already open, so a refused notice must dismiss it.
     */
    private void checkAndSubmit(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!ProvisionalNoticeManager.getInstance().canShowTaskNotice(activity, taskData)) {
            dismissDialog();
            return;
        }
        ThreadUtils.runOnBackground(() -> {
            submitCurrentTask();
        });

    }

    /**
     * Same submission as sendTask, but it reads the taskData field instead of a parameter.
     */
    private void submitCurrentTask() {
        BatchSubmitter.submitTaskWithPrompt(taskData, submitCallback);
    }

    /**
     * The draft is saved off the main thread, inline if this is already a background thread. The
     * dialog then switches to its submitting text instead of closing, so it stays up until
     * SUBMIT_TASK_FINISH.
     */
    protected void onSubmitTaskAccepted() {
        Runnable runnable = () -> {
            saveDraftAfterSubmit();
        };

        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnBackground(runnable);
        } else {
            runnable.run();
        }

        ThreadUtils.postToMainThread(() -> {
            hideLoading();
        });
    }


    /**
     * Uses the same threading as onSubmitTaskAccepted but leaves the loading dialog untouched.
     */
    protected void onSubmitTaskFailed() {
        Runnable runnable = () -> {
            markSubmitted();
        };

        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnBackground(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Looks up the draft by the task's draft id. A missing draft is created fresh and an existing
     * one is reset for the new submission; either way the memory monitor is asked to refresh.
     */
    private void saveDraftAfterSubmit() {
        AiDreamDraft draft = ProjectManager.getInstance().getDraft(taskData.getAiDraftId());
        if (draft == null) {
            createDraft(taskData);
        } else {
            resetDraftForSubmit(taskData, draft);
        }
        MemoryUsageMonitor.getInstance().requestRefresh();
    }

    /**
     * Clears the earlier result (orign and download urls) and sets submitState 0;
     * updateDraftWithTask later sets submitState 1 once the server key arrives.
     */
    private void resetDraftForSubmit(TaskData taskData, AiDreamDraft draft) {
        draft.orign = null;
        draft.editTime = System.currentTimeMillis();
        draft.stateCode = 2;
        draft.taskCommitTime = System.currentTimeMillis();
        draft.clearDownloadUrl();
        draft.versionCode = 2;
        draft.submitState = 0;
        draft.taskData = taskData;
        draft.imgCensorConclusion = 1;
        ProjectManager.getInstance().saveDraftWithCensor(draft, taskData);
        LoggerManager.getInstance().logError("DreamTaskRunner", "更新工程文件 taskId：" + draft.taskId + " taskCommitTime: " + draft.taskCommitTime);
    }


    /**
     * Keeps the dialog open and only switches its text, so isDialogShowing stays true for
     * finishSubmitTask.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.showSubmittingText();
        }
    }


    /**
     * Expects a draft to be stored under the task's draft id. It changes submitState to 2 on that
     * object without calling a ProjectManager save, then posts ProjectTypeValue(1).
     */
    private void markSubmitted() {
        AiDreamDraft aiDreamDraft = ProjectManager.getInstance().getDraft(taskData.getAiDraftId());
        aiDreamDraft.submitState = 2;
        MemoryUsageMonitor.getInstance().requestRefresh();
        EventBus.getDefault().post(new ProjectTypeValue(1));
    }


    /**
     * Moves the draft update off the main thread, since handleResult runs there.
     */
    private void onSubmitFinish() {
        ThreadUtils.runOnBackground(() -> finishSubmitTask());
    }

    /**
     * With a server response, the draft gets the task key and seed, is queued for polling, and
     * style effects are recorded; without one, the draft is left as is. The consumer is notified
     * on the main thread, and only if the loading dialog is still open.
     */
    private void finishSubmitTask() {
        AiDreamDraft aiDreamDraft = ProjectManager.getInstance().getDraft(taskData.getAiDraftId());
        AsyncAIDreamResponse response = taskData.getAiDreamResponse();
        if (response != null) {
            updateDraftWithTask(aiDreamDraft, response.key, response.seed);
            PollingDispatcher.enqueueDraft(aiDreamDraft);
            applyDreamStyleEffects(aiDreamDraft);
        }

        if (isDialogShowing()) {
            ThreadUtils.postToMainThread(() -> notifyDraftReady(aiDreamDraft));
        }
    }

    /**
     * Each stream keeps the first listed id equal to the draft's style id, or -1; all listed ids
     * are positive, so > 0 means a match. Example: style 6 matches the first list and records
     * usage 8 once, if not yet recorded; style 11 matches the second list; any non-null style
     * calls onDreamStyleUsed.
     */
    private void applyDreamStyleEffects(AiDreamDraft aiDreamDraft) {
        if (aiDreamDraft.getDreamStyle() != null && Arrays.asList(3, 2, 6).stream().filter(id -> isStyleIdInGroupOne(aiDreamDraft, id)).findFirst().orElse(-1) > 0) {
            if (!DreamEffectManager.getInstance().isStyleUsageRecorded()) {
                DreamEffectManager.getInstance().recordStyleUsage(8);
            }
        }

        if (aiDreamDraft.getDreamStyle() != null ) {
            if(Arrays.asList(13, 11).stream().filter(id -> isStyleIdInGroupTwo(aiDreamDraft, id)).findFirst().orElse(-1) > 0){
                DreamEffectManager.getInstance().recordSecondaryStyleUsage();
            }
            DreamEffectManager.getInstance().onDreamStyleUsed();
        }
    }

    /**
     * A null draft or consumer skips delivery, but the dialog is dismissed either way.
     */
    private void notifyDraftReady(AiDreamDraft aiDreamDraft2) {
        if (draftConsumer != null && aiDreamDraft2 != null) {
            draftConsumer.accept(aiDreamDraft2);
        }
        dismissDialog();
    }

    /**
     * Both helpers do the same equality check; they differ only in which id list they are used
     * with.
     */
    private static boolean isStyleIdInGroupOne(AiDreamDraft draft, Integer id) {
        return id == draft.getDreamStyle().id;
    }

    private static boolean isStyleIdInGroupTwo(AiDreamDraft draft, Integer id) {
        return id == draft.getDreamStyle().id;
    }


    /**
     * Stamps the server key as taskId along with the seed, rebuilds crop info and face bounds from
     * taskData, and sets submitState 1 before saving.
     */
    private void updateDraftWithTask(AiDreamDraft aiDreamDraft, String key, long seed) {
        aiDreamDraft.orign = null;
        aiDreamDraft.editTime = System.currentTimeMillis();
        aiDreamDraft.taskId = key;
        aiDreamDraft.stateCode = 2;
        aiDreamDraft.taskCommitTime = System.currentTimeMillis();
        aiDreamDraft.seeds = seed;
        aiDreamDraft.imageCropInfo = ImageCropHelper.buildImageInfo(taskData);
        aiDreamDraft.uploadImageFaceDetect = ImageCropHelper.getFaceBounds(taskData);

        aiDreamDraft.submitState = 1;
        ProjectManager.getInstance().saveDraftWithCensor(aiDreamDraft, taskData);
        aiDreamDraft.taskData = taskData;
        LoggerManager.getInstance().logError("DreamTaskRunner", "更新工程文件 taskId：" + aiDreamDraft.taskId + " taskCommitTime: " + aiDreamDraft.taskCommitTime);
    }

    /**
     * The id is the low 64 bits of a random UUID and may be negative; for example, -42 gives
     * -42.webp and -42.json. The id is written into taskData before saving, so later lookups by
     * taskData.getAiDraftId() use it. A failed save is only logged, and the draft is still
     * returned.
     */
    private AiDreamDraft createDraft(TaskData taskData) {
        AiDreamDraft draft = new AiDreamDraft();

        draft.id = UUID.randomUUID().getLeastSignificantBits();
        draft.editTime = System.currentTimeMillis();
        draft.thumbnail = draft.id + ".webp";
        draft.projectJsonName = draft.id + ".json";
        draft.stateCode = 2;
        draft.taskCommitTime = System.currentTimeMillis();
        draft.versionCode = 2;
        draft.submitState = 0;

        draft.taskData = taskData;
        taskData.setAiDraftId(draft.id);

        try {
            ProjectManager.getInstance().addDraftFromTask(draft, taskData);
        } catch (Exception e) {
            Log.e("DreamTaskRunner", "createAiDreamProject: " + e.getMessage());
        }
        return draft;
    }


    /**
     * While generation is stopped, the stop-service dialog replaces the image censor dialog.
     */
    private void handleIllegalImage() {
        if (GenerateManager.getInstance().isStopped()) {
            DialogHelper.showStopServiceDialog();
        } else {
            showImageCensorDialog();
        }
    }

    /**
     * For ILLEGAL_TRANSLATE_PROMPT with a non-empty translated prompt, the translated text is used
     * and flagged as translated; otherwise the user's input prompt is used.
     */
    private void handleIllegalPrompt(TaskErrorCode code, PromptResult promptResult) {
        if (GenerateManager.getInstance().isStopped()) {
            DialogHelper.showStopServiceDialog();
        } else {
            String illegalWord = promptResult == null ? "" : promptResult.getText();
            String prompt = taskData.getPromptInput().getPrompt();
            if (code == TaskErrorCode.ILLEGAL_TRANSLATE_PROMPT && !TextUtils.isEmpty(taskData.getPromptOutput().getPrompt())) {
                prompt = taskData.getPromptOutput().getPrompt();
                handlePromptFix(prompt, true, illegalWord);
            } else {
                handlePromptFix(prompt, false, illegalWord);
            }
        }
    }


    /**
     * Quantity is fixed at 2 by getQuantity; the dialog's listener runs the onFinish callback
     * given to submitTaskWithCallback.
     */
    private void showImageCensorDialog() {
        if (App.currentActivity == null || App.currentActivity.isFinishing() || App.currentActivity.isFinishing()) {
            return;
        }
        String prompt = taskData.getPromptInput().getPrompt();
        int quantity = getQuantity();
        String imagePath = taskData.getImageInput().getImagePath();
        com.dranonix.art.generator.http.polling.GenerateManager.CensorResult result = taskData.getImageOutput().getCensorResult();
        IllegalImageDialog dialog = new IllegalImageDialog(App.currentActivity, imagePath, result, prompt, quantity);
        dialog.setListener(() -> {
            runOnFinish();
        });
        dialog.show();
    }

    private int getQuantity() {
        return 2;
    }

    private void runOnFinish() {
        if (onFinish != null) {
            onFinish.run();
        }
    }

    private void showIllegalTextTip(Runnable runnable) {
        if (App.currentActivity == null || App.currentActivity.isFinishing() || App.currentActivity.isFinishing()) {
            return;
        }
        IllegalTextTipDialog dialog = new IllegalTextTipDialog(App.currentActivity);
        dialog.setListener(new IllegalTextTipDialog.TipClickListener() {
            @Override
            public void onTipClick() {
                // nothing to do on click
            }
        });
        dialog.show();
    }

    private void showIllegalTextTipTwo() {
        if (App.currentActivity == null || App.currentActivity.isFinishing() || App.currentActivity.isFinishing()) {
            return;
        }
        IllegalTextTipDialog2.show(App.currentActivity);
    }

    /**
     * A known offending word selects the second tip dialog; an empty word selects the first,
     * passing a runnable that would apply the filtered prompt.
     */
    private void handlePromptFix(String prompt, boolean isTranslate, String illegalWord) {
        if (!TextUtils.isEmpty(illegalWord)) {
            showIllegalTextTipTwo();
        } else {
            showIllegalTextTip(() -> applyTranslatedPrompt(prompt, isTranslate));
        }

    }

    /**
     * Removes illegal words, passing 3, then ignores spaces and commas to see if anything is left.
     * For example, a prompt reduced to ", ," counts as empty, so the cleared-all toast shows and
     * codeConsumer gets ILLEGAL_PROMPT_CLEAR_ALL. Otherwise the filtered text replaces the
     * translated or the input prompt, depending on the flag, and the task is resubmitted with a
     * fresh point check.
     */
    private void applyTranslatedPrompt(String prompt, boolean showToast) {
        String filtered = IllegalWordManager.getInstance().removeAllIllegalWords(prompt, 3);
        if (!TextUtils.isEmpty(filtered.replace(" ", "").replace(",", ""))) {
            if (showToast) {
                taskData.getPromptInput().setPromptPassTranslate(filtered);
            } else {
                taskData.getPromptInput().setPrompt(filtered);
            }
            submitTask(App.currentActivity, taskData);
        } else {
            if (App.currentActivity == null || App.currentActivity.isFinishing() || App.currentActivity.isFinishing()) {
                return;
            }
            ToastUtils.showToast(App.currentActivity.getString(com.dranonix.art.generator.cn.R.string.toast_sorry_clear_all_text));
            if (codeConsumer != null) {
                codeConsumer.accept(TaskErrorCode.ILLEGAL_PROMPT_CLEAR_ALL);
            }

        }
    }

}
