/*
 * Base for screens that submit generation tasks: it owns a cancellable loading dialog and a
 * TaskCallback that task submitters report to. Each result code is moved to the main thread and
 * mapped to a toast, a dialog or a subclass hook. Most codes then reach resultListener and close
 * the loading dialog, while the submit-progress and submit-finished codes return early and leave
 * the dialog open. Cancelling the dialog only raises a flag that the running task reads through
 * onCancel.
 */
package com.dranonix.art.generator.helper;

import android.app.Activity;

import callback.ResultCallback;

import app.dialog3.DismissDialog;

import com.duowan.vnnlib.R;
import com.dranonix.art.generator.dialog.BindVipDialog;
import com.dranonix.art.generator.dialog.ConfirmDialog;
import com.dranonix.art.generator.dialog.MessageDialog;
import com.dranonix.art.generator.dialog.TaskSubmitDialog;
import com.dranonix.art.generator.dialog.stopservice.StopServiceTip2Dialog;
import com.dranonix.art.generator.dialog.stopservice.StopServiceTipDialog;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;

import analytics.EventTracker;

import app.generator.task.AbstractTask;
import app.generator.task.TaskCallback;
import app.generator.task.TaskErrorCode;

public abstract class TaskErrorHandler<T> {
    protected Activity activity;
    protected TaskSubmitDialog loadingDialog;
    /**
     * Written on the main thread by the dialog's cancel button and read through onCancel by the
     * submitting task, which may run on another thread; volatile makes the write visible there.
     */
    protected volatile boolean cancelled = false;
    protected ResultCallback<TaskErrorCode> resultListener;
    /**
     * When true, showLoading and dismissLoading do nothing.
     */
    protected boolean destroyed;

    public TaskErrorHandler(Activity activity, ResultCallback<TaskErrorCode> resultListener) {
        this.activity = activity;
        this.destroyed = false;
        this.resultListener = resultListener;
    }

    public void dismissLoading() {
        if (destroyed) {
            return;
        }
        // Clearing the reference after animating out makes a second dismiss a no-op.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.animateOut();
            loadingDialog = null;
        }
    }

    public void showLoading() {
        if (destroyed) {
            return;
        }
        // Each call builds a new dialog and replaces the stored reference.
        loadingDialog = new TaskSubmitDialog(activity);
        loadingDialog.setListener(new TaskSubmitDialog.TaskSubmitListener() {
            @Override
            public void onCancel() {
                // Only records the request; the task stops when it next checks onCancel.
                cancelled = true;
            }

            @Override
            public void onConfirm() {
            }
        });
        loadingDialog.show();
    }

    /**
     * Public so subclasses can hand this same instance to a submitter, as AiProfileTaskHandler
     * does.
     */
    public TaskCallback callback = new TaskCallback() {
        @Override
        public boolean onCancel() {
            return cancelled;
        }

        @Override
        public void onResult(TaskErrorCode errorCode, AbstractTask task) {
            // Results may arrive on a worker thread, so all handling, including toasts and
            // dialogs, is posted to the main thread.
            ThreadUtils.postToMainThread(() -> {
                switch (errorCode) {
                    case ILLEGAL_NETWORK_ERROR:
                    case TRANSLATE_ERROR:
                    case CHECK_IMAGE_ILLEGAL_ERROR:
                    case DOWNLOAD_DEMO_ERROR:
                    case DOWNLOAD_MASK_ERROR:
                    case UPLOAD_IMAGE_ERROR:
                    case ACCEPT_TOKEN_ERROR:
                    case SUBMIT_TASK_ERROR:
                    case GPT_TRANSLATE_ERROR:
                        // All these network and upload failures share the same toast.
                        ToastUtils.showResToast(R.string.network_error);
                        break;
                    case ILLEGAL:
                        showStopServiceDialog();
                        break;
                    case MEMORY_NOT_ENOUGH:
                        showMemoryLowDialog();
                        break;
                    case TASK_COUNT_UPPER_LIMIT:
                        ToastUtils.showToast(activity.getString(com.dranonix.art.generator.cn.R.string.has_max_waiting_queue));
                        break;
                    case PROMPT_EMPTY:
                        ToastUtils.showToast("prompt can not be empty");
                        break;
                    case ILLEGAL_PROMPT:
                    case ILLEGAL_TRANSLATE_PROMPT:
                        onPromptError(errorCode);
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
                    case SUBMIT_SERVER_BUSY_ERROR:
                        showServerBusyDialog();
                        break;
                    // There is no break: after onSubmitFinished this falls into the return below,
                    // so neither resultListener nor dismissLoading runs, and the subclass must
                    // close the dialog, as AiProfileTaskHandler does after selecting an album.
                    case SUBMIT_TASK_FINISH:
                        onSubmitFinished();
                    case CHECK_IMAGE_ILLEGAL_FAIL:
                        return;
                    case SUBMIT_SERVER_ILLEGAL:
                        showBillingDialog();
                        break;
                    case SUBMIT_SERVER_TIMESTAME_ERROR:
                        showErrorDialog(activity.getString(com.dranonix.art.generator.cn.R.string.dialog_timestape_error_content));
                        break;
                    case SUBMIT_SERVER_NETWORK_ERROR:
                        showErrorDialog(activity.getString(com.dranonix.art.generator.cn.R.string.dialog_network_error_content));
                        break;
                    case SUBMIT_SERVER_BIND_VIP_ERROR_OUT_TIM:
                        // Each bind-VIP code opens the same dialog with its matching ResponseBase
                        // result code.
                        BindVipDialog.show(activity, true, ResponseBase.BIND_VIP_ERROR_OUT_TIME.resultCode);
                        break;
                    case SUBMIT_SERVER_BIND_VIP_NUL:
                        BindVipDialog.show(activity, true, ResponseBase.BIND_VIP_ERROR_VIP_NULL.resultCode);
                        break;
                    case SUBMIT_SERVER_BIND_VIP_NOT_EXIST:
                        BindVipDialog.show(activity, true, ResponseBase.BIND_VIP_ERROR_VIP_NOT_EXIST.resultCode);
                        break;
                    case SUBMIT_SERVER_BIND_VIP_API:
                        BindVipDialog.show(activity, true, ResponseBase.BIND_VIP_ERROR_API.resultCode);
                        break;
                    case SUBMIT_SERVER_BIND_VIP_SUBMIT_TASK:
                        BindVipDialog.show(activity, true, ResponseBase.BIND_VIP_ERROR_SUBMIT_TASK.resultCode);
                        break;
                    case SUBMIT_SERVER_BIND_VIP_ILLEGAL:
                        BindVipDialog.show(activity, true, ResponseBase.BIND_VIP_ERROR_ILLEGAL.resultCode);
                        break;
                    case SUBMIT_SERVER_BIND_VIP_OVERDUE:
                        BindVipDialog.show(activity, true, ResponseBase.BIND_VIP_ERROR_OVERDUE.resultCode);
                        break;
                    case ON_SUBMIT_TASK:
                        // This is a progress report, not an outcome: the dialog switches to its
                        // submitting text and stays open, and the listener is not told.
                        onSubmitStarted();
                        if (loadingDialog != null){
                            loadingDialog.showSubmittingText();
                        }
                        return;
                    case ON_SUBMIT_TASK_ERROR:
                        // Also returns early, keeping the dialog open and the listener unaware.
                        onSubmitFailed();
                        return;
                    default:
                        break;
                }

                // Every code that reaches here, including unlisted ones through default, is passed
                // to the listener before the dialog is dismissed.
                if (resultListener != null) {
                    resultListener.accept(errorCode);
                }
                dismissLoading();
            });
        }
    };

    protected abstract void onPromptError(TaskErrorCode errorCode);

    protected abstract void onImageChecked();

    protected abstract void showErrorDialog(String error);

    protected abstract void onSubmitStarted();

    protected abstract void onSubmitFailed();

    protected abstract void onSubmitFinished();

    private void showBillingDialog() {
        DismissDialog dialog = new DismissDialog(activity);
        dialog.show();
    }

    private void handleIllegalImage() {
        // A stopped service takes priority over the subclass image hook.
        if (GenerateManager.getInstance().isStopped()) {
            showStopServiceDialog();
        } else {
            onImageChecked();
        }
    }

    private void showStopServiceDialog() {
        // Only the temporary stop dialog is logged to analytics.
        if (GenerateManager.getInstance().isPermanentlyStopped()) {
            new StopServiceTip2Dialog(activity, 0).show();
        } else {
            new StopServiceTipDialog(activity).show();
            EventTracker.violationDisabledTemporaryPopup();
        }
    }

    private void showMemoryLowDialog() {
        // Asks the user to free up storage; no action is attached to either button here.
        ConfirmDialog dialog = new ConfirmDialog(activity, "设备内存不足", "设备存储空间过低，无法进行后续步骤，请先清理存储空间再试试吧~", "取消", "确定");
        dialog.show();
    }

    private void showServerBusyDialog() {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.show();
    }
}
