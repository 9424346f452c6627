/*
 * Drives the submission of AI image generation work, either one TaskData or a list of them bound
 * to an MV template, from the points and permission gates through background submission to draft
 * or project creation and polling registration. Every entry point stores its input in the task or
 * taskList field, runs the checks, and hands the work to BatchSubmitter on a background thread
 * with generateCallback (or uploadCallback) as the result sink. generateCallback saves a draft
 * when it receives ON_SUBMIT_TASK and builds the finished draft or MV project in finishSubmitTask
 * when it receives SUBMIT_TASK_FINISH. It maps every other TaskErrorCode to a toast or dialog on
 * the main thread, then to errorCallback and a dialog dismissal. Whether taskList is non-null
 * decides single or batch handling in almost every step, and the cancelled flag together with
 * isBusy decide whether late results still reach the UI.
 */
package com.dranonix.art.generator.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.duowan.vnnlib.R;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.activity.BaseDialogActivity;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.baiducensor.BaiduCensorResult;
import com.dranonix.art.generator.bean.creativeTemplate.CreativeTemplateGroup;
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateData;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.dialog.BindVipDialog;
import com.dranonix.art.generator.dialog.IllegalImageDialog;
import com.dranonix.art.generator.dialog.IllegalTextTipDialog;
import com.dranonix.art.generator.dialog.IllegalTextTipDialog2;
import com.dranonix.art.generator.dialog.LoadingDialog3;
import com.dranonix.art.generator.dialog.MessageDialog;
import com.dranonix.art.generator.dialog.TaskSubmitDialog;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.polling.DreamTaskPoller;
import com.dranonix.art.generator.http.polling.PollingDispatcher;
import com.dranonix.art.generator.http.response.AsyncAIDreamResponse;
import com.dranonix.art.generator.manager.CreativeTemplateConfigManager;
import com.dranonix.art.generator.manager.IllegalWordManager;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.manager.MvProjectManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.vm.AppConfigManager;
import com.dranonix.art.generator.vm.controlmode.ControlModeInitialData;
import com.dranonix.art.generator.helper.task.TaskModelDownloadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import event.ProjectTypeValue;

import app.task2.BatchSubmitter;
import app.task2.DraftTaskBuilder;
import app.task2.ResourceItem;

import app.generator.task.AbstractTask;
import app.generator.task.CancelCheck;
import app.generator.task.TaskCallback;
import app.generator.task.TaskErrorCode;

import app.billing2.BillingCatalog;
import app.fileutils.FileUtils;
import analytics.EventTracker;
import app.files.JsonUtils;

import app.text3.PromptResult;

/**
 * One instance holds the state of one submission flow: the single task or task list, the dialogs
 * and the cancel flag all live in fields. Nothing resets them, so each new submission is expected
 * to use a fresh runner.
 */
public class DreamTaskRunner {

    private static final String TAG = "DreamTaskRunner";

    /**
     * Receives the single-task draft from notifyDraftReady, but only when projectCallback is null.
     */
    private final callback.ResultCallback<AiDreamDraft> draftCallback;
    /**
     * Receives failure codes after their UI is shown, and also ILLEGAL_PROMPT_CLEAR_ALL and
     * LOAD_AD_FAIL_FOR_FREE_CHANNEL. It stays null when the runner is built with the project-only
     * constructor.
     */
    private final callback.ResultCallback<TaskErrorCode> errorCallback;
    /**
     * Takes precedence over draftCallback for single-task drafts, and receives the MV project
     * built in batch mode.
     */
    private callback.ResultCallback<BaseProject> projectCallback; // 回调可以传递BaseProject对象
    /**
     * Run when the user presses confirm on the TaskSubmitDialog.
     */
    private Runnable dismissCallback;
    /**
     * Whether this dialog is showing is the main input to isBusy. It is set to null on dismissal,
     * so the next showLoadingDialog builds a new one.
     */
    private TaskSubmitDialog loadingDialog;
    /**
     * Queue dialog shown only when submitTaskList receives an empty list.
     */
    private LoadingDialog3 tipDialog;
    /**
     * A non-null value switches getCurrentTask, saveTaskDraft, handleSubmitError and
     * finishSubmitTask to batch handling. It is never cleared once set.
     */
    private List<TaskData> taskList;
    /**
     * One-way flag set by cancel() and read through generateCallback.onCancel.
     */
    private boolean cancelled = false;
    /**
     * Set only by submitGeneratedTask, so saveTaskDraft leaves an existing draft as it is instead
     * of refreshing it.
     */
    private boolean editingExisting = false;
    /**
     * When true, showLoadingDialog marks the dialog finished before showing it.
     */
    private boolean dialogExpanded = false;
    /**
     * The single task being submitted. trackSubmitError and processPrompt also read it directly,
     * even in batch mode.
     */
    private TaskData task;
    /**
     * Value 1 is the only value that leads to MV resource downloads and MV project creation.
     */
    private int submitType;
    /**
     * When false, prepareAndGenerate shows no loading dialog, and isBusy returns true permanently.
     */
    private boolean showLoading = true;
    /**
     * Extra hook run right after a task reports ON_SUBMIT_TASK and its draft save has been
     * scheduled.
     */
    private Runnable onSubmitTask = null;
    /**
     * A non-null value makes the batch flow start an existing MV draft with these indexes instead
     * of creating or updating one.
     */
    private List<Integer> indexList;
    /**
     * MV template for batch submissions; resubmitTask also uses it to decide between a batch
     * resubmit and a single one.
     */
    private MvTemplateData mvTemplateData;
    /**
     * Main result sink for every task submitted through BatchSubmitter by this runner. It may be
     * called from a background thread, so the UI work is posted to the main thread inside.
     */
    public TaskCallback generateCallback = new TaskCallback() {
        @Override
        public boolean onCancel() {
            return cancelled;
        }

        @Override
        public void onResult(TaskErrorCode result, AbstractTask params) {
            trackSubmitError(result);
            // A result is dropped only when cancel() was called and the runner is not busy. If it
            // was cancelled while the loading dialog is still showing, the code skips the progress
            // switch below and goes straight to the UI branch.
            if (onCancel() && !isBusy()) {
                return;
            }

            // The two progress codes are handled on the calling thread and return before any
            // main-thread dispatch, so they never reach errorCallback.
            if (!onCancel()) {
                switch (result) {
                    case ON_SUBMIT_TASK: //正常提交
                        onTaskSubmitting();
                        if (onSubmitTask != null) onSubmitTask.run();
                        return;
                    case ON_SUBMIT_TASK_ERROR:
                        onSubmitTaskError();
                        return;
                    default:
                        break;
                }
            }

            // The cancel and busy state is checked again here because the user may cancel or close
            // the dialog between posting and running.
            ThreadUtils.postToMainThread(() -> {
                if (onCancel() && !isBusy()) {
                    return;
                } else if (!onCancel() && !isBusy()) {
                    if (result == TaskErrorCode.SUBMIT_TASK_FINISH) {
                        onSubmitFinished();
                        return;
                    }
                    return;
                }
                switch (result) {
                    case ILLEGAL:
                        DialogHelper.showStopServiceDialog();
                        break;
                    case ILLEGAL_NETWORK_ERROR:
                    case CHECK_IMAGE_ILLEGAL_ERROR:
                    case DOWNLOAD_DEMO_ERROR:
                    case DOWNLOAD_MASK_ERROR:
                    case UPLOAD_IMAGE_ERROR:
                    case ACCEPT_TOKEN_ERROR:
                    case SUBMIT_TASK_ERROR:
                    case TRANSLATE_ERROR:
                    case GPT_TRANSLATE_ERROR:
                    case DOWNLOAD_OTHER_RES_ERROR:
                        //网络问题
                        ToastUtils.showResToast(R.string.network_error);
                        break;
                    case MEMORY_NOT_ENOUGH:
                        DialogHelper.showLowStorageDialog();
                        break;
                    case TASK_COUNT_UPPER_LIMIT:
                        // With no live activity the method returns at once, so errorCallback and
                        // dismissDialogs are skipped for this code.
                        if (App.currentActivity != null && !App.currentActivity.isFinishing() && !App.currentActivity.isFinishing()) {
                            ToastUtils.showToast(App.currentActivity.getString(com.dranonix.art.generator.cn.R.string.has_max_waiting_queue));
                        } else {
                            return;
                        }
                        break;
                    case PROMPT_EMPTY:
                        ToastUtils.showToast("prompt can not be empty");
                        break;
                    // The PromptResult, when present, carries censor text that handleIllegalPrompt
                    // uses to choose between a blocking tip and filtering the prompt.
                    case ILLEGAL_PROMPT:
                    case ILLEGAL_TRANSLATE_PROMPT:
                        if (params instanceof PromptResult) {
                            handleIllegalPrompt(result, (PromptResult) params);
                        } else {
                            handleIllegalPrompt(result, null);
                        }
                        break;
                    case ILLEGAL_IMAGE:
                        handleIllegalImage();
                        break;
                    case DECODE_IMAGE_ERROR:
                        ToastUtils.showToast("decode image error");
                        break;
                    case GENERATE_REQUEST_DATA_ERROR:
                        ToastUtils.showToast("generate data error");
                        break;
                    case NO_AD_FOR_FREE_CHANNEL:
                        ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.no_more_ad_for_free_cannel);
                        break;
                    case LOAD_AD_FAIL_FOR_FREE_CHANNEL:
                        ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.load_ad_failed_please_retry);
                        break;
                    // Success returns here, so it is never reported to errorCallback as a failure.
                    case SUBMIT_TASK_FINISH:
                        onSubmitFinished();
                        return;
                    case SUBMIT_SERVER_BUSY_ERROR:
                        showServerBusyDialog();
                        break;
                    case SUBMIT_SERVER_ILLEGAL:
                        DialogHelper.showNoticeDialog();
                        break;
                    // Confirming either of the two server error dialogs resubmits the same work
                    // through the normal entry points, so the points and permission checks run
                    // again.
                    case SUBMIT_SERVER_TIMESTAME_ERROR:
                        DialogHelper.showConfirmDialog(com.dranonix.art.generator.cn.R.string.dialog_timestape_error_content, () -> {
                            resubmitTask();
                        });
                        break;
                    case SUBMIT_SERVER_NETWORK_ERROR:
                        DialogHelper.showConfirmDialog(com.dranonix.art.generator.cn.R.string.dialog_network_error_content, () -> {
                            resubmitTaskAgain();
                        });
                        break;
                    // Each bind-VIP code is passed to BindVipDialog as the matching ResponseBase
                    // result code.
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
                    case SUBMIT_COMFYUI_TASK_SERVER_BUSY:
                        if (App.currentActivity!=null) {
                            ProvisionalNoticeManager.getInstance().showMaintenanceNotice(App.currentActivity);
                        }
                        break;
                    case GEN_HAT_MASK_ERROR:
                        ToastUtils.showToast("未识别到人脸");
                        break;
                    case AI_HAIR_ERROR_CODE_NO_FACE:
                        ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.ai_hair_warn_no_face);
                        break;
                    case NO_FACE:
                        // 用户未识别到人脸
                        ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.web_ui_server_error_no_face_tip);
                        break;
                    case NO_SO_MODEL:
                        ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.mode_download);
                        break;
                    case NO_HUMAN:
                        // 用户未识别到人像
                        ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.art_photography_no_face_tip);
                        break;
                    // These three face codes return early, so neither errorCallback nor
                    // dismissDialogs runs and the loading dialog stays open.
                    case AI_HAIR_ERROR_CODE_MULTI_FACE:
                        ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.ai_hair_warn_multi_face);
                        return;
                    case AI_HAIR_ERROR_CODE_NO_HAIR:
                        ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.ai_hair_warn_no_hair);
                        return;
                    case AI_HAIR_ERROR_CODE_TINY_FACE:
                        ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.ai_hair_warn_tiny_face);
                        return;
                }

                // Every remaining code ends here, including codes that have no case above and so
                // show no UI.
                if (errorCallback != null) {
                    errorCallback.accept(result);
                }
                dismissDialogs();
            });
        }

        // When both mvTemplateData and taskList are set, the whole list is submitted again as MV
        // tasks. Otherwise only getCurrentTask() is submitted, which in batch mode is the first
        // list element.
        private void resubmitTask() {
            if (mvTemplateData != null && taskList != null) {
                submitMvTasks(taskList, mvTemplateData);
            } else {
                submitTaskDefault(getCurrentTask());
            }
        }

        // Uses the same selection as resubmitTask and serves the network error confirm dialog.
        private void resubmitTaskAgain() {
            if (mvTemplateData != null && taskList != null) {
                submitMvTasks(taskList, mvTemplateData);
            } else {
                submitTaskDefault(getCurrentTask());
            }
        }

        // 统计提交失败的任务
        private void trackSubmitError(TaskErrorCode result) {
            // Progress, success and CHECK_IMAGE_ILLEGAL_FAIL codes are not counted, and nothing is
            // tracked when the task field is null. Task types 0 and 1 each get their own tracker
            // event, and every counted failure also goes to reportSubmitFailure with the code's
            // enum name.
            if (!onCancel() && result != null && result != TaskErrorCode.ON_SUBMIT_TASK
                    && result != TaskErrorCode.SUBMIT_TASK_FINISH
                    && result != TaskErrorCode.CHECK_IMAGE_ILLEGAL_FAIL && task != null) {
                if (task.getTaskType() == 0) {
                    EventTracker.textToImageSubmitFail();
                } else if (task.getTaskType() == 1) {
                    EventTracker.imgToImgSubmitFail();
                }
                EventTracker.reportSubmitFailure(task.getTaskType(), result.name());
            }
        }
    };
    /**
     * Result sink for submitGeneratedTask. It shows no error UI and does not dismiss dialogs:
     * success goes to onSubmitFinished and every other final code goes straight to errorCallback.
     */
    public TaskCallback uploadCallback = new TaskCallback() {
        @Override
        public boolean onCancel() {
            // Cancellation is decided by CancelCheck rather than by this runner's cancelled flag.
            return CancelCheck.shouldCancel(this);
        }

        @Override
        public void onResult(TaskErrorCode result, AbstractTask params) {
            // Progress codes are ignored here, so no draft is saved or marked as failed at submit
            // time.
            if (result == TaskErrorCode.ON_SUBMIT_TASK || result == TaskErrorCode.ON_SUBMIT_TASK_ERROR)
                return;
            ThreadUtils.postToMainThread(() -> {
                if (result == TaskErrorCode.SUBMIT_TASK_FINISH) {
                    onSubmitFinished();
                } else {
                    if (errorCallback != null) {
                        errorCallback.accept(result);
                    }
                }
            });
        }

    };
    /**
     * Returns either an empty list or exactly one item: the configured template's resource URL,
     * path and unzip path. The item is added only when submitType is 1, the template id is not
     * empty and the config manager knows that id.
     */
    private List<ResourceItem> getMvResources() {
        List<ResourceItem> resources = new ArrayList<>();

        // For example, submitType 0 or an unknown template id gives an empty list, and
        // waitForDownloads then completes immediately.
        if (submitType == 1 && mvTemplateData != null
                && !TextUtils.isEmpty(mvTemplateData.getMvTemplateId())) {
            CreativeTemplateGroup.CreativeTemplate tmpl = CreativeTemplateConfigManager
                    .getInstance().getTemplate(mvTemplateData.getMvTemplateId());
            if (tmpl != null) {
                resources.add(new ResourceItem(
                        tmpl.getResUrl(), tmpl.getResPath(), tmpl.getResUnZipPath()));
            }
        }

        return resources;
    }
    /**
     * Receives resultKeys when the illegal image dialog fires its listener.
     */
    private callback.ResultCallback<Set<String>> keysCallback;
    /**
     * Filled by BatchSubmitter through setResultKeys. It is still null if the image dialog
     * listener fires before that happens.
     */
    private Set<String> resultKeys;
    /**
     * When true, showLoadingDialog and dismissDialogs do nothing, so isBusy then depends only on
     * showLoading.
     */
    private final boolean silent;

    /**
     * Project-only runner: errorCallback and draftCallback are null, so failures surface only as
     * toasts and dialogs.
     */
    public DreamTaskRunner(callback.ResultCallback<BaseProject> projectCallback) {
        this.silent = false;
        this.draftCallback = null;
        this.errorCallback = null;
        this.projectCallback = projectCallback;
    }

    /**
     * projectCallback and dismissCallback stay null, so single-task drafts go to draftCallback.
     */
    public DreamTaskRunner(
            callback.ResultCallback<AiDreamDraft> draftCallback,
            callback.ResultCallback<TaskErrorCode> errorCallback) {
        this.silent = false;
        this.draftCallback = draftCallback;
        this.errorCallback = errorCallback;
    }

    /**
     * The silent flag suppresses the loading dialog for the whole lifetime of the runner.
     */
    public DreamTaskRunner(boolean silent,
            callback.ResultCallback<AiDreamDraft> draftCallback,
            callback.ResultCallback<TaskErrorCode> errorCallback) {
        this.silent = silent;
        this.draftCallback = draftCallback;
        this.errorCallback = errorCallback;
    }

    // 包含dismissCallback参数的构造函数
    public DreamTaskRunner(
            callback.ResultCallback<AiDreamDraft> draftCallback,
            callback.ResultCallback<TaskErrorCode> errorCallback,
            Runnable dismissCallback) {
        // Same as the two-callback constructor, plus a confirm action for the loading dialog.
        this.silent = false;
        this.draftCallback = draftCallback;
        this.errorCallback = errorCallback;
        this.dismissCallback = dismissCallback;
    }

    /**
     * Shown when the server supplied censor text, which blocks the prompt without offering any
     * filtering.
     */
    private void showIllegalTextTip2() {
        if (App.currentActivity != null && !App.currentActivity.isFinishing() && !App.currentActivity.isFinishing()) {
            IllegalTextTipDialog2.show(App.currentActivity);
        }
    }

    /**
     * A stopped generation service takes precedence over the image censor dialog.
     */
    private void handleIllegalImage() {
        if (GenerateManager.getInstance().isStopped()) {
            DialogHelper.showStopServiceDialog();
            return;
        }
        showImageCensorDialog();
    }

    /**
     * An empty string stands for "no censor text" when the failure carries no PromptResult, which
     * leads checkPromptAndSubmit to the filtering branch.
     */
    private void handleIllegalPrompt(TaskErrorCode result, PromptResult params) {
        if (GenerateManager.getInstance().isStopped()) {
            DialogHelper.showStopServiceDialog();
            return;
        }
        TaskData task1 = getCurrentTask();
        String json = params == null ? "" : params.getText();
        if (task1 != null) {
            String originPrompt = task1.getPromptInput().getPrompt();
            // The translated output prompt is checked only for ILLEGAL_TRANSLATE_PROMPT when it is
            // not empty; otherwise the user's original input prompt is used and passTranslate is
            // false.
            if (result == TaskErrorCode.ILLEGAL_TRANSLATE_PROMPT
                    && !TextUtils.isEmpty(task1.getPromptOutput().getPrompt())) {
                checkPromptAndSubmit(task1.getPromptOutput().getPrompt(), true, json);
            } else {
                checkPromptAndSubmit(originPrompt, false, json);
            }
        }
    }

    /**
     * Gathers the upload path, censor result, prompt and mode from the current task for the
     * dialog. Nothing is shown when there is no current task or no live activity.
     */
    private void showImageCensorDialog() {
        TaskData task1 = getCurrentTask();
        if (task1 != null) {
            String originPrompt = task1.getPromptInput().getPrompt();
            int mode = task1.getMode();
            String uploadImagePath = task1.getImageOutput().getUploadImagePath();
            com.dranonix.art.generator.http.polling.GenerateManager.CensorResult censorResult = task1.getImageOutput().getCensorResult();
            if (App.currentActivity != null && !App.currentActivity.isFinishing() && !App.currentActivity.isFinishing()) {
                IllegalImageDialog dialog = new IllegalImageDialog(App.currentActivity, uploadImagePath, censorResult, originPrompt, mode);
                // The dialog's listener forwards the collected result keys to keysCallback.
                dialog.setListener(this::notifyKeysReady);
                dialog.show();
            }
        }
    }

    /**
     * Non-empty censor text blocks the prompt with the second tip dialog. Otherwise the first tip
     * dialog is shown, with processPrompt passed as the follow-up action.
     */
    private void checkPromptAndSubmit(String originPrompt, boolean passTranslate, String json) {
        //存在违禁词，直接显示弹窗，不进行滤词，不重新检测
        if (!TextUtils.isEmpty(json)) {
            showIllegalTextTip2();
            return;
        }
        showIllegalTextTip(() -> {
            processPrompt(originPrompt, json, passTranslate);
        });
    }

    /**
     * Shows a plain MessageDialog; nothing happens without a current activity.
     */
    private void showServerBusyDialog() {
        if (App.currentActivity == null) return;
        MessageDialog messageDialog = new MessageDialog(App.currentActivity);
        messageDialog.show();
    }

    /**
     * 通过任务数据创建一个新的草稿，并记录提交的任务信息。
     */
    public static AiDreamDraft buildDraftFromTask(long id, TaskData taskData, String taskId) {
        // Every draft in a batch is built with the same id, which the caller passes in. The file
        // names follow from it, for example id 42 gives "42.webp" and "42.json". stateCode and
        // versionCode are fixed at 2 here.
        AiDreamDraft draft = new AiDreamDraft();
        draft.id = id;
        draft.editTime = System.currentTimeMillis();
        draft.thumbnail = draft.id + ".webp";
        draft.projectJsonName = draft.id + ".json";
        draft.taskId = taskId;
        draft.stateCode = 2;
        draft.taskCommitTime = System.currentTimeMillis();
        draft.versionCode = 2;

        // 生成图片安全检查相关信息。
        if (taskData.getImageOutput().getCensorResult() != null
                && !TextUtils.isEmpty(taskData.getImageOutput().getCensorResult().json)) {
            // The upload censor JSON is copied only when the task has a censor result with
            // non-empty JSON.
            draft.uploadImgCensorConclusionJson = taskData.getImageOutput().getCensorResult().json;
        }

        // 生成图片裁剪矩形。
        draft.imageCropInfo = ImageCropHelper.buildImageInfo(taskData);

        // 生成缓存数据。
        draft.uploadImageFaceDetect = ImageCropHelper.getFaceBounds(taskData);
        // Stores the translated or processed output prompt, not the user's input prompt.
        draft.enPrompt = taskData.getPromptOutput().getPrompt();

        draft.taskData = taskData;

        // Records the server task id together with the scene ids, prompt and upload hosts under
        // the draft's project id.
        AiDreamDraftStoreKt.saveSubmittedTask(
                draft.getProjectId(), taskId,
                taskData.getSceneIdList(), taskData.getPromptOutput().getPrompt(),
                taskData.getDebugTaskMessage().getUploadHost(),
                taskData.getDebugTaskMessage().getUploadHostMap()
        );
        return draft;
    }

    /**
     * Runs on a background thread after a batch finishes. It turns each task that got a server
     * response into a draft, registers those drafts with the poller, builds or updates the MV
     * project, and hands it to notifyProjectReady on the main thread.
     */
    private void createProjectAndSubmit() {
        BaseProject project = null;

        // Indexed path: it reads the first task's draft id, so it expects at least one task. It
        // only acts when submitType is 1.
        if (indexList != null) {
            if (submitType == 1) {
                List<AiDreamDraft> drafts = new ArrayList<>();
                long id = taskList.get(0).getAiDraftId();
                for (int i = 0; i < taskList.size(); i++) {
                    TaskData taskData = taskList.get(i);
                    AsyncAIDreamResponse dreamResponse = taskData.getAiDreamResponse();
                    if (dreamResponse != null) {
                        // Tasks without an AsyncAIDreamResponse are skipped, so the draft list can
                        // be shorter than taskList.
                        AiDreamDraft draft = buildDraftFromTask(id, taskData, dreamResponse.key);
                        drafts.add(draft);
                    }
                }

                DreamTaskPoller.getInstance().addDreamTasks(drafts);

                project = MvProjectManager.getInstance().startTaskWithDreams(id, drafts, indexList);
            }
        } else {
            List<AiDreamDraft> drafts = new ArrayList<>();
            // The random id is used only when taskList is empty. In that case no drafts are built
            // and createDraftFromDreams receives an empty list.
            long id = UUID.randomUUID().getLeastSignificantBits();
            if (!taskList.isEmpty()) {
                id = taskList.get(0).getAiDraftId();
                for (int i = 0; i < taskList.size(); i++) {
                    TaskData taskData = taskList.get(i);
                    AsyncAIDreamResponse dreamResponse = taskData.getAiDreamResponse();
                    if (dreamResponse != null) {
                        AiDreamDraft draft = buildDraftFromTask(id, taskData, dreamResponse.key);
                        drafts.add(draft);
                    }
                }
                // Empty draft lists are not registered with the poller on this path, while the
                // indexed path above registers them unconditionally.
                if (!drafts.isEmpty()) {
                    DreamTaskPoller.getInstance().addDreamTasks(drafts);
                }
            }
            // A non-empty list updates the draft whose id saveDraftBeforeSubmit assigned to the
            // first task, so both steps agree on one project id.
            if (submitType == 1) {
                if (taskList.isEmpty()) {
                    project = MvProjectManager.getInstance().createDraftFromDreams(drafts, mvTemplateData);
                } else {
                    project = MvProjectManager.getInstance().updateDraftFromDreams(id, drafts, mvTemplateData);
                }
            }
        }

        // The project stays null when submitType is not 1. notifyProjectReady then skips the
        // callback but still dismisses the dialogs.
        BaseProject finalProject = project;
        ThreadUtils.postToMainThread(() -> notifyProjectReady(finalProject));
    }

    /**
     * Batch counterpart of saving a draft at submit time, run when ON_SUBMIT_TASK arrives. Only MV
     * submissions (submitType 1) do anything.
     */
    private void saveDraftBeforeSubmit() {
        if (indexList != null) {
            if (submitType == 1) { //mv
                long id = taskList.get(0).getAiDraftId();
                MvProjectManager.getInstance().startTask(id, false);
            }
        } else {
            if (submitType == 1) { //mv
                // A fresh id is generated every time, but it is kept only when the first task has
                // no draft id yet (-1). It is then written back to that task, so later steps that
                // read getAiDraftId see the same value.
                long id = UUID.randomUUID().getLeastSignificantBits();
                if (taskList.get(0).getAiDraftId() != -1) {
                    id = taskList.get(0).getAiDraftId();
                } else {
                    taskList.get(0).setAiDraftId(id);
                }
                // Whether a ComfyUI task is used is decided by the first task alone.
                MvProjectManager.getInstance().createNewDraft(id, taskList.get(0).isComfyUITask(), mvTemplateData);
            }
        }
    }

    /**
     * Called on a batch submit error; it uses the same startTask call as the indexed path, but
     * with true.
     */
    private void setDraftSubmitting() {
        long id = taskList.get(0).getAiDraftId();
        MvProjectManager.getInstance().startTask(id, true);
    }

    /**
     * Static gate for callers that submit by themselves. Checks run in order: permissions,
     * remaining points, the withholding card, then the task notice. onReady runs only if all of
     * them pass.
     */
    public static void checkPointsAndSubmit(Activity context, TaskData task, Runnable onReady) {
        // A true result from ensurePermissions ends the check here, so onReady is not run by this
        // method.
        if (context instanceof BaseDialogActivity && onReady != null) {
            boolean result = ((BaseDialogActivity) context).ensurePermissions(onReady);
            if (result) {
                return;
            }
        }
        // The shop is opened whenever the remaining points are below the task's demand, for
        // example 3 points left against a demand of 5.
        if (BillingManager.Companion.getRestPoints() < task.getNeedPointDemand()) {
            ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.has_no_rest_point);
            new ShopLauncher(context).startForResult();
            return;
        }
        // 预扣卡积分不足时，禁止提交任务
        if (!BillingManager.Companion.canDeductPoints(task.getNeedPointDemand())) {
            ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.toast_withholding_card_can_not_submit_tip);
            return;
        }
        // 提交任务 检查阻断弹窗
        if (!ProvisionalNoticeManager.getInstance().canShowTaskNotice(context, task)) {
            return;
        }
        // onReady may be null, in which case this only performs the checks and their prompts.
        if (onReady != null) {
            onReady.run();
        }
    }

    /**
     * Builds a locally saved draft before submission, with submitState 0 and no server task id
     * yet; updateDraftForSubmit fills those in later.
     */
    public static AiDreamDraft createDraft(long id, TaskData taskData) {
        AiDreamDraft draft = new AiDreamDraft();
        draft.id = id;
        draft.editTime = System.currentTimeMillis();
        draft.thumbnail = draft.id + ".webp";
        draft.projectJsonName = draft.id + ".json";
        draft.stateCode = 2;
        draft.taskCommitTime = System.currentTimeMillis();
        draft.versionCode = 2;
        draft.submitState = 0;

        // The first-step task data replaces taskData only when the referenced draft exists and has
        // task data; otherwise the passed task data is kept.
        if (DraftTaskBuilder.isRedrawLineartSingleStep(taskData)) {
            AiDreamDraft dreamDraft = ProjectManager.getInstance().getDraft(taskData.getLineartTaskInput().getRedrawLineartHueAiDraftId());
            if (dreamDraft != null && dreamDraft.getTaskDataNotEmpty() != null) {
                // 相对第二步的重绘任务在记录任务信息过程中，把taskData数据改为第一步的任务数据
                taskData = dreamDraft.getTaskDataNotEmpty();
            }
        }
        draft.taskData = taskData;
        AiDreamDraftStoreKt.saveDraft(draft);
        return draft;
    }

    /**
     * The draft id comes from the low 64 bits of a random UUID. It is written back into taskData
     * so finishSubmitTask can find this draft again through getAiDraftId.
     */
    private AiDreamDraft createAndSaveDraft(TaskData taskData) {
        AiDreamDraft draft = createDraft(UUID.randomUUID().getLeastSignificantBits(), taskData);
        taskData.setAiDraftId(draft.id);

        // A failure to add the draft to the project list is only logged; the draft is already
        // saved by createDraft and is still returned.
        try {
            ProjectManager.getInstance().addDraftFromTask(draft, taskData);
        } catch (Exception exception) {
            Log.e(TAG, "createAiDreamProject: " + exception.getMessage());
        }

        return draft;
    }

    /**
     * Returns the prompt unchanged when the censor JSON cannot be parsed into a result.
     */
    private String removeCensorWords(String prompt, String json) {
        String filteredPrompt = prompt;
        BaiduCensorResult result = JsonUtils.fromJson(json, BaiduCensorResult.class);
        if (result != null) {
            filteredPrompt = result.deleteIllegalWords(prompt);
        }
        return filteredPrompt;
    }

    /**
     * 任务提交完成，触发轮询。
     */
    private void onSubmitFinished() {
        // finishSubmitTask reads drafts and writes files, so it is moved off the calling thread.
        ThreadUtils.runOnBackground(this::finishSubmitTask);
    }

    /**
     * In batch mode the first list element stands for the whole batch, so the list must not be
     * empty here.
     */
    private TaskData getCurrentTask() {
        TaskData task1 = this.task;
        if (taskList != null) {
            task1 = taskList.get(0);
        }
        return task1;
    }

    private void refreshDraftForResubmit(TaskData taskData, AiDreamDraft draft) {
        //清除缓存路径
        draft.clearTaskOriginPath(taskData);

        // Resets the timing and state fields for a resubmission while keeping the existing taskId;
        // submitState goes back to 0.
        draft.editTime = System.currentTimeMillis();
        draft.stateCode = 2;
        draft.taskCommitTime = System.currentTimeMillis();
        draft.clearDownloadUrl();
        draft.versionCode = 2;
        draft.submitState = 0;

        // Unlike updateDraftForSubmit, this save does not record a submitted task.
        ProjectManager.getInstance().saveDraftWithCensor(draft, taskData);
        LoggerManager.getInstance().logError(TAG, "更新工程文件 taskId：" + draft.taskId + " taskCommitTime: " + draft.taskCommitTime);
    }

    /**
     * Fills a saved draft with the server's task id and seed after submission succeeded, and
     * resets its download and censor state. It sets submitState to 1, saves the draft and records
     * the submitted task.
     */
    private void updateDraftForSubmit(TaskData taskData, AiDreamDraft draft, String taskId, long seeds) {
        //清除缓存路径
        draft.clearTaskOriginPath(taskData);

        draft.editTime = System.currentTimeMillis();
        draft.thumbnail = draft.id + ".webp";
        draft.projectJsonName = draft.id + ".json";
        draft.taskId = taskId;
        draft.stateCode = 2;
        draft.taskCommitTime = System.currentTimeMillis();
        draft.seeds = seeds;
        draft.enPrompt = taskData.getPromptOutput().getPrompt();
        draft.clearDownloadUrl();
        // 清空上一次的违禁信息
        draft.imgCensorConclusion = 1;
        // Conclusion 1 with empty JSON is the cleared state written for every new submission.
        draft.imgCensorConclusionJson = "";

        // 线稿任务按步骤设置草稿状态
        draft.lineartDraftType = taskData.getLineartTaskInput().getLineartTaskType();
        // lineartDraftState stays -1 unless the lineart type is 0. Type 0 maps step 0 to state 0
        // and step 1 to state 1; any other step leaves -1.
        draft.lineartDraftState = -1;
        if (draft.lineartDraftType == 0) {
            if (taskData.getLineartTaskInput().getLineartTaskSteps() == 0) {
                draft.lineartDraftState = 0;
            } else if (taskData.getLineartTaskInput().getLineartTaskSteps() == 1) {
                draft.lineartDraftState = 1;
            }
        }

        // For single-step lineart tasks, draft.taskData keeps its earlier value because this block
        // is skipped.
        if (!DraftTaskBuilder.isLineartSingleStepTask(taskData)) {
            //单步任务没有上传图，不需要设置这一些信息
            if (taskData.getImageOutput().getCensorResult() != null
                    && !TextUtils.isEmpty(taskData.getImageOutput().getCensorResult().json)) {
                draft.uploadImgCensorConclusionJson = taskData.getImageOutput().getCensorResult().json;
            }
            draft.uploadImageFaceDetect = ImageCropHelper.getFaceBounds(taskData);
            draft.imageCropInfo = ImageCropHelper.buildImageInfo(taskData);
            draft.taskData = taskData;
        }

        // A redraw step takes the line art, the crop info and the second source image from the
        // draft it references, and forces lineartDraftState to 1.
        if (DraftTaskBuilder.isRedrawLineartSingleStep(taskData)) {
            AiDreamDraft dreamDraft = ProjectManager.getInstance().getDraft(taskData.getLineartTaskInput().getRedrawLineartHueAiDraftId());
            if (dreamDraft != null) {
                draft.orignLineart = dreamDraft.orignLineart;
                draft.imageCropInfo = dreamDraft.imageCropInfo;
                draft.lineartDraftState = 1;
                AiDreamProject dreamProject1 = ProjectManager.getInstance().readProject(dreamDraft);
                AiDreamProject dreamProject2 = ProjectManager.getInstance().readProject(draft);
                if (dreamProject2 != null && dreamProject1 != null) {
                    String oldSrcPath2 = dreamProject1.getSrcPath2();
                    // The second source file is copied only if it exists on disk and both projects
                    // could be read.
                    if (new File(oldSrcPath2).exists()) {
                        FileUtils.copyFile(oldSrcPath2, dreamProject2.getSrcPath2());
                    }
                }
            }
        }

        // submitState 1 is what separates a draft the server accepted from the 0 set before
        // submission and the 2 set on submit errors.
        draft.versionCode = 2;
        draft.addRebuildFreeCardFinished = false;
        draft.submitState = 1;

        ProjectManager.getInstance().saveDraftWithCensor(draft, taskData);
        AiDreamDraftStoreKt.saveSubmittedTask(
                draft.getProjectId(), taskId,
                taskData.getSceneIdList(), taskData.getPromptOutput().getPrompt(),
                taskData.getDebugTaskMessage().getUploadHost(),
                taskData.getDebugTaskMessage().getUploadHostMap()
        );

        LoggerManager.getInstance().logError(TAG, "更新工程文件 taskId：" + draft.taskId + " taskCommitTime: " + draft.taskCommitTime);
    }

    /**
     * Raw Set because BatchSubmitter reports its keys through an untyped method reference.
     */
    private void setResultKeys(Set resultKeys) {
        this.resultKeys = resultKeys;
    }

    /**
     * Runs on a background thread. BatchSubmitter gets the task list, the MV resources to fetch,
     * generateCallback for results and this runner's key setter.
     */
    private void downloadResources(List taskList) {
        BatchSubmitter.submitBatch(taskList, getMvResources(), generateCallback, this::setResultKeys);
    }

    /**
     * The loading dialog is shown first, on the calling thread, before the batch work moves to a
     * background thread.
     */
    private void prepareAndDownload(List taskList) {
        showLoadingDialog();
        ThreadUtils.runOnBackground(() -> downloadResources(taskList));
    }

    /**
     * Used when the task list is empty: it only downloads the template resource and then reports
     * through generateCallback as if a batch had run.
     */
    private void waitForDownloads() {
        List<ResourceItem> resources = getMvResources();
        boolean[] hasError = {false};
        // The latch counts one per resource, so with no resources await returns immediately and
        // SUBMIT_TASK_FINISH is reported.
        CountDownLatch latch = new CountDownLatch(resources.size());
        // The single-element array lets the downloader report an error back to this method.
        BatchSubmitter.downloadResources(resources, latch, hasError);
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // A download error is reported as ILLEGAL_NETWORK_ERROR, which shows the network error
        // toast.
        if (hasError[0]) {
            generateCallback.onResult(TaskErrorCode.ILLEGAL_NETWORK_ERROR, null);
        } else {
            generateCallback.onResult(TaskErrorCode.SUBMIT_TASK_FINISH, null);
        }
    }

    /**
     * Continuation passed to ensurePermissions; it goes back through submitTaskList, so the points
     * checks run again.
     */
    private void submitTasksByMode(int submitType) {
        submitTaskList(taskList, submitType);
    }

    /**
     * Runs on the main thread; dialogs are dismissed even when no project was built.
     */
    private void notifyProjectReady(BaseProject project) {
        if (projectCallback != null && project != null) {
            projectCallback.accept(project);
        }

        dismissDialogs();
    }

    /**
     * Passes whatever keys are stored at that moment, which may still be null.
     */
    private void notifyKeysReady() {
        if (keysCallback != null) {
            keysCallback.accept(resultKeys);
        }
    }

    /**
     * Writes the filtered prompt into every task, or into the current task only. passTranslate
     * chooses the pass-translate field over the raw prompt. The work is then submitted again
     * through the normal entry point.
     */
    private void applyPromptText(boolean passTranslate, String filteredPrompt) {
        if (taskList != null) {
            for (TaskData task2 : taskList) {
                if (passTranslate) {
                    task2.getPromptInput().setPromptPassTranslate(filteredPrompt);
                } else {
                    task2.getPromptInput().setPrompt(filteredPrompt);
                }
            }
            submitTaskList(taskList, submitType);
        } else {
            if (passTranslate) {
                getCurrentTask().getPromptInput().setPromptPassTranslate(filteredPrompt);
            } else {
                getCurrentTask().getPromptInput().setPrompt(filteredPrompt);
            }
            submitTaskDefault(getCurrentTask());
        }
    }

    /**
     * Filters in two passes: first the grey words for the task's category, then any words named in
     * the censor JSON. The result is applied on the main thread.
     */
    private void processPrompt(String originPrompt, String json, boolean passTranslate) {
        TaskData task = getCurrentTask();
        String filteredPrompt = "";
        if (task != null) {
            // The category comes from the task field even in batch mode, where the prompt comes
            // from the first list element.
            int taskType = this.task.getTaskType();
            //先滤除灰色词
            filteredPrompt = IllegalWordManager.getInstance().removeAllIllegalWords(originPrompt,
                    TaskCategoryHelper.Companion.getTaskCategory(taskType));
            // The JSON is always empty here when it comes through checkPromptAndSubmit, which
            // stops on non-empty JSON, so this pass then only runs with grey words removed.
            if (!TextUtils.isEmpty(json)) {
                // 删除违禁词
                filteredPrompt = removeCensorWords(filteredPrompt, json);
            }

            // Spaces and commas are ignored when checking whether anything is left. For example
            // "cat, dog" stripped to " , " counts as empty, so the user is told and
            // ILLEGAL_PROMPT_CLEAR_ALL is reported instead of submitting.
            if (TextUtils.isEmpty(filteredPrompt.replace(" ", "").replace(",", ""))) {
                if (App.appContext != null) {
                    ToastUtils.showToast(App.appContext.getString(com.dranonix.art.generator.cn.R.string.toast_sorry_clear_all_text));
                }
                if (errorCallback != null) {
                    errorCallback.accept(TaskErrorCode.ILLEGAL_PROMPT_CLEAR_ALL);
                }
                return;
            }
        }
        String finalFilteredPrompt = filteredPrompt;
        ThreadUtils.postToMainThread(() -> applyPromptText(passTranslate, finalFilteredPrompt));
    }

    /**
     * Permission continuation for submitTask; it runs all of submitTask's checks again through
     * submitTaskDefault.
     */
    private void submitSingleTask(TaskData taskData) {
        submitTaskDefault(taskData);
    }

    /**
     * ComfyUI styles use a separate submit call; both report to generateCallback.
     */
    private void generateByStyle(TaskData taskData) {
        if (taskData.getDreamStyleItem().isComfyUIStyle()) {
            BatchSubmitter.submitComfyTask(taskData, generateCallback);
        } else {
            BatchSubmitter.submitTaskWithExtras(taskData, generateCallback);
        }
    }

    /**
     * Submission runs on a background thread; the loading dialog appears first only when
     * showLoading is true.
     */
    private void prepareAndGenerate(TaskData task) {
        if (showLoading) showLoadingDialog();
        ThreadUtils.runOnBackground(() -> generateByStyle(task));
    }

    /**
     * Waits 250 ms on the main thread before preparing the submission.
     */
    private void delayedSubmit(TaskData task) {
        ThreadUtils.postToMainThreadDelayed(() -> prepareAndGenerate(task), 250);
    }


    private void submitDraftTask(AiDreamDraft draft) {
        submitTaskDefault(draft.getTaskDataNotEmpty());
    }

    private void submitProjectTask(AiDreamProject project) {
        submitTaskDefault(project.taskData);
    }

    /**
     * Prefers the task data held in the draft and falls back to the stored project's. When neither
     * has task data, nothing is submitted.
     */
    private void resubmitDraft(AiDreamDraft draft) {
        if (draft.getTaskDataNotEmpty() != null) {
            ThreadUtils.postToMainThread(() -> submitDraftTask(draft));
        } else {
            AiDreamProject project = ProjectManager.getInstance().readProject(draft);
            if (project != null && project.taskData != null) {
                ThreadUtils.postToMainThread(() -> submitProjectTask(project));
            }
        }
    }

    /**
     * Runs when ON_SUBMIT_TASK arrives, off the main thread. For a single task it creates the
     * draft if none exists, or refreshes it unless this is a submitGeneratedTask flow.
     */
    private void saveTaskDraft() {
        if (taskList != null) {
            saveDraftBeforeSubmit();
        } else {
            AiDreamDraft draft = ProjectManager.getInstance().getDraft(task.getAiDraftId());
            if (draft == null) {
                createAndSaveDraft(task);
            } else if (!editingExisting) {
                refreshDraftForResubmit(task, draft);
            }
        }
        // The memory monitor is asked to refresh after every save, in both modes.
        MemoryUsageMonitor.getInstance().requestRefresh();
    }

    /**
     * The loading dialog is not closed here; it switches to its submitting text and stays open
     * until the final result arrives.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.showSubmittingText();
        }
    }

    /**
     * Marks the submission as failed: in batch mode through MvProjectManager, in single mode by
     * setting submitState 2 on the task's draft. Both modes then post a ProjectTypeValue(1) event
     * on the default EventBus.
     */
    private void handleSubmitError() {
        if (taskList != null) {
            setDraftSubmitting();
        } else {
            AiDreamDraft draft = ProjectManager.getInstance().getDraft(task.getAiDraftId());
            draft.submitState = 2;
            ProjectManager.getInstance().updateDraft(draft);
            MemoryUsageMonitor.getInstance().requestRefresh();
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new ProjectTypeValue(1));
    }

    private void notifyDraftReady(AiDreamDraft draft) {
        // The draft is delivered only while the runner is busy, or when it is a lineart draft in
        // state 1. Otherwise it is saved and polled but no callback runs and the dialogs stay as
        // they are.
        if (isBusy() || draft.lineartDraftState == 1) {
            if (projectCallback != null) {
                projectCallback.accept(draft);
            } else if (draftCallback != null) {
                draftCallback.accept(draft);
            }
            dismissDialogs();
        }
    }

    /**
     * Used when finishSubmitTask cannot find the task's draft; it reports
     * LOAD_AD_FAIL_FOR_FREE_CHANNEL and closes the dialogs.
     */
    private void notifyAdFailed() {
        if (errorCallback != null) {
            errorCallback.accept(TaskErrorCode.LOAD_AD_FAIL_FOR_FREE_CHANNEL);
        }
        dismissDialogs();
    }

    /**
     * Runs on a background thread after SUBMIT_TASK_FINISH. In batch mode it builds the MV
     * project; in single mode it updates the task's draft, queues it for polling, notifies callers
     * and updates tracking and control-mode counters.
     */
    private void finishSubmitTask() {
        if (taskList != null) {
            // 批量模式：创建merge/mv项目
            createProjectAndSubmit();
        } else {
            // 单任务模式：更新草稿到项目
            AiDreamDraft draft = ProjectManager.getInstance().getDraft(task.getAiDraftId());
            if (draft != null) {
                AsyncAIDreamResponse response = task.getAiDreamResponse();
                // Without a server response the draft is neither updated nor queued for polling,
                // but callers are still notified and the counters are still updated.
                if (response != null) {
                    updateDraftForSubmit(task, draft, response.key, response.seed);
                    PollingDispatcher.enqueueDraft(draft);
                }
                ThreadUtils.postToMainThread(() -> notifyDraftReady(draft));
                // Success tracking covers only text and image-to-image drafts; other draft kinds
                // are not tracked.
                if (draft.isTextartDraft()){
                    EventTracker.textToImageSubmitSuccess();
                } else if (draft.isImg2ImgDraft()) {
                    EventTracker.imgToImgSubmitSuccess();
                }
                // Runs on every single-task success, including drafts that are not control-mode
                // drafts, for which it does nothing.
                applyControlModes(draft);
            } else{
                ThreadUtils.postToMainThread(this::notifyAdFailed);
            }
        }
        MemoryUsageMonitor.getInstance().requestRefresh();
    }

    // 生成触发 上传任务
    private void generateTaskData(TaskData taskData1) {
        // Uses uploadCallback, so results skip generateCallback's UI handling and draft-saving
        // steps.
        BatchSubmitter.submitTaskWithExtras(taskData1, uploadCallback);
    }

    /**
     * Counts one trial use for control modes 8 and 9 by draft kind; nothing is counted for VIP
     * users or a null draft.
     */
    private void enableControlMode(AiDreamDraft draft) {
        // 付费用户不需要统计试用次数。
        if (BillingCatalog.isVipUser()) return;
        if (draft == null) return;
        if (draft.isCnFaceDraft()) {
            ControlModeInitialData.decrementTrialTimes(8);
        } else if (draft.isCnStyleDraft()) {
            ControlModeInitialData.decrementTrialTimes(9);
        }
    }

    private void applyControlModes(AiDreamDraft draft) {
        enableControlMode(draft);
        disableControlMode(draft);
    }

    /**
     * Marks mode 8 or 9 as used for the matching draft kind, regardless of VIP status.
     */
    private void disableControlMode(AiDreamDraft draft) {
        if (draft == null) return;
        if (draft.isCnFaceDraft()) {
            ControlModeInitialData.markUsed(8);
        } else if (draft.isCnStyleDraft()) {
            ControlModeInitialData.markUsed(9);
        }
    }

    /**
     * Reuses the queue dialog across calls and creates it only when none exists and an activity is
     * available.
     */
    private void showQueueDialog() {
        if (tipDialog == null && App.currentActivity != null) {
            tipDialog = new LoadingDialog3(App.currentActivity);
        }
        tipDialog.show();
    }

    /**
     * Shows the text tip dialog only while the current activity is alive.
     */
    private void showIllegalTextTip(Runnable callback) {
        if (App.currentActivity != null && !App.currentActivity.isFinishing() && !App.currentActivity.isFinishing()) {
            IllegalTextTipDialog dialog = new IllegalTextTipDialog(App.currentActivity);
            dialog.setListener(new IllegalTextTipDialog.TipClickListener() {
                @Override
                public void onTipClick() {
                }
            });
            dialog.show();
        }
    }

    /**
     * Reuses an existing dialog instance and does nothing when the runner is silent or the dialog
     * is already showing. Pressing cancel in the dialog calls cancel() on this runner.
     */
    public void showLoadingDialog() {
        if (silent) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        if (App.currentActivity != null && !App.currentActivity.isFinishing() && !App.currentActivity.isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new TaskSubmitDialog(App.currentActivity);
            }
            loadingDialog.setListener(new TaskSubmitDialog.TaskSubmitListener() {

                @Override
                public void onCancel() {
                    DreamTaskRunner.this.cancel();
                }

                @Override
                public void onConfirm() {
                    if (dismissCallback != null) {
                        dismissCallback.run();
                    }
                }
            });
            if (dialogExpanded) {
                loadingDialog.markFinished();
            }
            loadingDialog.show();
            // Raises the app-wide submit-dialog flag; dismissDialogs lowers it again only when it
            // actually dismisses a showing dialog.
            AppConfigManager.getInstance().submitDialogShowing.setValue(true);
        }
    }

    /**
     * Stores the template before delegating, because resubmitTask and getMvResources read it from
     * the field.
     */
    public void submitMvTasks(List<TaskData> taskList, MvTemplateData mvTemplateData) {
        this.mvTemplateData = mvTemplateData;
        submitTaskList(taskList, 1);
    }

    /**
     * keysCallback later receives the result keys that BatchSubmitter reports, once the illegal
     * image dialog's listener fires.
     */
    public void submitMvTasksWithCallback(List<TaskData> taskList, MvTemplateData mvTemplateData,
                                          callback.ResultCallback<Set<String>> callback) {
        this.mvTemplateData = mvTemplateData;
        this.keysCallback = callback;
        submitTaskList(taskList, 1);
    }

    /**
     * Batch entry point. An empty list only downloads the template resource behind the queue
     * dialog. A non-empty list is gated on points and permissions and then submitted after a 250
     * ms delay.
     */
    public void submitTaskList(List<TaskData> taskList, int type) {
        this.taskList = taskList;
        submitType = type;
        if (taskList.isEmpty()) {
            showQueueDialog();
            ThreadUtils.runOnBackground(this::waitForDownloads);
            return;
        }
        // Only the first task's point demand is checked, whatever the size of the list.
        if (BillingManager.Companion.getRestPoints() < taskList.get(0).getNeedPointDemand()) {
            ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.has_no_rest_point);
            new ShopLauncher(App.currentActivity).startForResult();
            return;
        }
        // 预扣卡积分不足时，禁止提交任务
        if (!BillingManager.Companion.canDeductPoints(taskList.get(0).getNeedPointDemand())) {
            ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.toast_withholding_card_can_not_submit_tip);
            return;
        }
        // When ensurePermissions takes over, this continuation re-enters through
        // submitTasksByMode, which calls submitTaskList again with the same list and type.
        Runnable callback = () -> submitTasksByMode(type);
        if (App.currentActivity instanceof BaseDialogActivity) {
            boolean result = ((BaseDialogActivity) App.currentActivity).ensurePermissions(callback);
            if (result) {
                return;
            }
        }
        // The task list captured here is the parameter, the same list that was just stored in the
        // field.
        ThreadUtils.postToMainThreadDelayed(() -> prepareAndDownload(taskList), 250);
    }

    /**
     * indexList switches the project step to startTaskWithDreams; it stays set for every later
     * batch submission on this runner.
     */
    public void submitTasksWithIndexes(List<TaskData> taskList, MvTemplateData mvTemplateData,
                                       List<Integer> indexList) {
        this.mvTemplateData = mvTemplateData;
        this.indexList = indexList;
        submitTaskList(taskList, 1);
    }

    /**
     * Single-task entry point. The order is permissions, points, withholding card, task notice,
     * then model download, and delayedSubmit runs only after the download session's completion
     * action.
     */
    public void submitTask(Activity context, TaskData task) {
        this.task = task;
        Runnable callback = () -> submitSingleTask(task);
        // Unlike checkPointsAndSubmit, the continuation here always exists, so any activity that
        // extends BaseDialogActivity is asked about permissions first.
        if (context instanceof BaseDialogActivity) {
            boolean result = ((BaseDialogActivity) context).ensurePermissions(callback);
            if (result) {
                return;
            }
        }
        if (BillingManager.Companion.getRestPoints() < task.getNeedPointDemand()) {
            ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.has_no_rest_point);
            new ShopLauncher(context).startForResult();
            return;
        }
        // 预扣卡积分不足时，禁止提交任务
        if (!BillingManager.Companion.canDeductPoints(task.getNeedPointDemand())) {
            ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.toast_withholding_card_can_not_submit_tip);
            return;
        }
        // 提交任务 检查阻断弹窗
        if (!ProvisionalNoticeManager.getInstance().canShowTaskNotice(context, task)) {
            return;
        }

        new TaskModelDownloadHelper.DownloadSession(task)
                .createProgressPlayer()
                .show(context, () -> delayedSubmit(task));
    }

    /**
     * Stores keysCallback before submitting, so the illegal image dialog can report its keys to
     * it.
     */
    public void submitTaskWithCallback(Activity context, TaskData task,
                                       callback.ResultCallback<Set<String>> callback) {
        this.keysCallback = callback;
        submitTask(context, task);
    }

    /**
     * Resubmits a saved draft using the draft's own point demand. There is no permission check on
     * this path; a null draft is ignored.
     */
    public void submitDraft(AiDreamDraft draft) {
        if (draft == null) {
            return;
        }
        // 积分不足提示
        if (BillingManager.Companion.getRestPoints() < draft.getPointsDemand()) {
            ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.has_no_rest_point);
            new ShopLauncher(App.currentActivity).startForResult();
            return;
        }
        // 预扣卡积分不足时，禁止提交任务
        if (!BillingManager.Companion.canDeductPoints(draft.getPointsDemand())) {
            ToastUtils.showResToast(com.dranonix.art.generator.cn.R.string.toast_withholding_card_can_not_submit_tip);
            return;
        }
        showLoadingDialog();
        ThreadUtils.runOnBackground(() -> resubmitDraft(draft));
    }

    /**
     * There is no way to undo this; the runner stays cancelled for all later results.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Uses whatever activity is current at call time as the context for the checks and the
     * download dialog.
     */
    public void submitTaskDefault(TaskData task) {
        submitTask(App.currentActivity, task);
    }

    /**
     * saveTaskDraft does file and draft work, so it runs on a background thread when called from
     * the main thread; the loading text change is always posted back to the main thread.
     */
    protected void onTaskSubmitting() {
        Runnable runnable = this::saveTaskDraft;
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnBackground(runnable);
        } else {
            runnable.run();
        }
        ThreadUtils.postToMainThread(this::dismissLoading);
    }

    /**
     * Follows the same threading rule as onTaskSubmitting, with no UI step.
     */
    protected void onSubmitTaskError() {
        Runnable runnable = this::handleSubmitError;
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnBackground(runnable);
        } else {
            runnable.run();
        }
    }


    /**
     * Submits prepared task data directly, with no points, permission or notice checks.
     * editingExisting keeps any existing draft from being refreshed.
     */
    public void submitGeneratedTask(TaskData taskData) {
        task = taskData;
        editingExisting = true;
        ThreadUtils.runOnBackground(() -> generateTaskData(taskData));
    }

    /**
     * Each dialog is dismissed only if it is showing. The loading dialog is set to null afterwards
     * so it is rebuilt and its listener rewired next time.
     */
    public void dismissDialogs() {
        if (silent) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
            AppConfigManager.getInstance().submitDialogShowing.setValue(false);
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    /**
     * The runner counts as busy while the loading dialog is visible, and always when showLoading
     * is false. For example, after setShowLoading(false), results reach the UI even after
     * cancel().
     */
    public boolean isBusy() {
        if (loadingDialog != null && loadingDialog.isShowing()) return true;
        return !showLoading;
    }

    /**
     * Chainable setter; it must be called before submitting to affect the loading dialog and
     * isBusy.
     */
    public DreamTaskRunner setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    /**
     * Chainable setter; the hook runs on the thread that delivered ON_SUBMIT_TASK, which may be a
     * background thread.
     */
    public DreamTaskRunner setOnSubmitTask(Runnable onSubmitTask) {
        this.onSubmitTask = onSubmitTask;
        return this;
    }
}
