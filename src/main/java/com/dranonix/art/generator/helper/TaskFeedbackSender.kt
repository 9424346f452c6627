/*
 * Collects a user's feedback on a task and sends it to the server, uploading the result image
 * first when a path is given. showFeedbackPopup opens the form and passes the answer to
 * submitTaskFeedback. submitTaskFeedback shows a loading dialog and calls submitFeedback, which
 * either sends the request at once or uploads the file and sends the returned URL. Every outcome
 * ends on the main thread, with an optional toast and the completion runnable. That runnable
 * dismisses the dialog, then runs the caller's runnable.
 */
package com.dranonix.art.generator.helper

import android.content.Context
import android.text.TextUtils
import app.api.ApiRequests
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.LoadingDialog3
import com.dranonix.art.generator.dialog.PopupTaskFeedback
import com.dranonix.art.generator.http.ResponseBase
import com.dranonix.art.generator.http.request.SendTaskFeedbackRequest
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.ToastUtils
import java.io.File
import com.lxj.xpopup.XPopup

object TaskFeedbackSender {

    /**
     * runnable runs once on each outcome (send finished or upload failed), because it is what
     * closes the loading dialog.
     */
    private fun submitFeedback(
        context: Context,
        taskId: String,
        enterType: Int,
        resultPath: String,
        resultType: Int,
        message: String,
        showResult: Boolean,
        runnable: Runnable
    ) {
        // An empty path sends the feedback with an empty image URL and skips the upload.
        if (TextUtils.isEmpty(resultPath)) {
            //无结果图反馈
            sendFeedbackRequest(
                context,
                SendTaskFeedbackRequest(
                    taskId,
                    resultType,
                    message,
                    enterType,
                    ""
                ), showResult, runnable
            )
        } else {
            //有结果图反馈
            ApiRequests.uploadRawTextArt(
                File(
                    resultPath
                )
            ) { resultUrl: String?, responseBase: ResponseBase? ->
                //图片上传结束，失败时 resultUrl 为空
                if (TextUtils.isEmpty(resultUrl)) {
                    //上传失败
                    ThreadUtils.postToMainThread {
                        // A failed upload skips the feedback request entirely. When a toast is
                        // shown, it uses the same error text as a failed request.
                        loadFailed(
                            showResult,
                            context,
                            runnable
                        )
                    }
                } else {
                    //上传成功，发送反馈
                    val request = SendTaskFeedbackRequest(
                        taskId,
                        resultType,
                        message,
                        enterType,
                        resultUrl
                    )
                    sendFeedbackRequest(context, request, showResult, runnable)
                }
            }
        }
    }

    /**
     * Called on the main thread. runnable runs whether or not the toast is shown.
     */
    private fun loadFailed(showResult: Boolean, context: Context, runnable: Runnable) {
        if (showResult) {
            ToastUtils.showToast(context.getString(R.string.send_task_feedback_error))
        }
        runnable.run()
    }

    @JvmStatic
    fun submitTaskFeedback(
        context: Context,
        taskId: String,
        enterType: Int,
        resultUrl: String,
        resultType: Int,
        message: String,
        showResult: Boolean,
        runnable: Runnable?,
    ) {
        // The dialog stays up until the upload or request finishes, because only the wrapped
        // runnable dismisses it.
        val loadingDialog = LoadingDialog3(context)
        loadingDialog.show()
        submitFeedback(
            context,
            taskId,
            enterType,
            resultUrl,
            resultType,
            message,
            showResult
        ) { loadingDialog.dismiss();if(runnable!=null)runnable.run() }
    }

    private fun sendFeedbackRequest(
        context: Context, request: SendTaskFeedbackRequest, showResult: Boolean, runnable: Runnable
    ) {
        // The response text is ignored. Success is judged only by responseBase.isSuccessful.
        ApiRequests.sendTaskFeedback(request) { s: String?, responseBase: ResponseBase ->
            //反馈请求结束
            ThreadUtils.postToMainThread {
                //提示结果
                sendFeedbackSuccess(
                    showResult,
                    responseBase,
                    context,
                    runnable
                )
            }
        }
    }

    private fun sendFeedbackSuccess(
        showResult: Boolean,
        responseBase: ResponseBase,
        context: Context,
        runnable: Runnable
    ) {
        if (showResult) {
            if (responseBase.isSuccessful) {
                ToastUtils.showToast(context.getString(R.string.send_task_feedback_success))
            } else {
                ToastUtils.showToast(context.getString(R.string.send_task_feedback_error))
            }
        }
        runnable.run()
    }

    @JvmStatic
    fun showFeedbackPopup(context: Context, enterType: Int, taskId: String, resultPath: String) {
        // resultPath goes into submitTaskFeedback's resultUrl parameter, which submitFeedback
        // treats as a local file path to upload. Popup feedback always shows the result toast and
        // has no extra follow-up runnable.
        val feedback = PopupTaskFeedback(
            context
        ) { resultType: Int, message: String ->
            //反馈内容
            submitTaskFeedback(
                context,
                taskId,
                enterType,
                resultPath,
                resultType,
                message,
                true,
                null
            )
        }
        // The popup can be closed with back, a touch outside or the close button. Closing without
        // submitting sends nothing.
        XPopup.Builder(context)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .setShowCloseButton(true)
            .asCustom(feedback)
            .show()
    }
}
