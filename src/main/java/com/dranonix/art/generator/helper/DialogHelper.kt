/*
 * Shows the app's modal prompts on whichever activity App.currentActivity holds, and does nothing
 * when that is null, so callers can invoke these statics from anywhere without passing a context.
 * Expansion results are gated first: while GenerateManager reports the service as stopped, the
 * stop-service notice is shown instead of the image dialog, and the caller's runnable is never
 * attached. Confirmation prompts adapt a plain Runnable into the dialog library's action listener
 * through ConfirmCallback.
 */
package com.dranonix.art.generator.helper

import analytics.EventTracker
import app.dialog3.DismissDialog
import app.dialog3.MessageDialog
import com.dranonix.art.generator.App
import com.dranonix.art.generator.dialog.ConfirmDialog
import com.dranonix.art.generator.dialog.IllegalImageDialog
import com.dranonix.art.generator.dialog.stopservice.StopServiceTip2Dialog
import com.dranonix.art.generator.dialog.stopservice.StopServiceTipDialog
import com.dranonix.art.generator.manager.GenerateManager
import com.dranonix.art.generator.repository.taskData.AiExpandTaskData

class DialogHelper {
    companion object DialogPresenter {
        /**
         * Entry point for showing an expansion task's censor result. The runnable runs only when
         * the user acts on that dialog, so it never runs on the stopped-service path.
         */
        @JvmStatic
        fun checkAndShowExpand(aiExpandTaskData: AiExpandTaskData, runnable: Runnable?) {
            if (GenerateManager.getInstance().isStopped) {
                showStopServiceDialog()
                return
            }
            showExpandDialog(aiExpandTaskData, runnable)
        }
        private fun showExpandDialog(aiExpandTaskData: AiExpandTaskData, runnable: Runnable?) {
            val activity = App.currentActivity
            if (activity != null) {
                // A null upload path becomes an empty string, so the dialog always receives a
                // non-null path.
                val dialog = IllegalImageDialog(activity, aiExpandTaskData.imageOutput.uploadImagePath
                    ?: "", aiExpandTaskData.imageOutput.censorResult, "", 2)
                dialog.setListener {
                    runIfPresent(runnable)
                }
                dialog.show()
            }
        }
        /**
         * A null runnable is allowed and is simply skipped.
         */
        private fun runIfPresent(runnable: Runnable?) {
            runnable?.run()
        }
        /*
         * 停止服务提示, 永久停止与暂时停止显示不同的弹窗
         * */
        @JvmStatic
        fun showStopServiceDialog() {
            val activity = App.currentActivity
            if (activity != null) {
                // Only the temporary case reports EventTracker.violationDisabledTemporaryPopup.
                // The permanent case gets the other dialog variant and no tracking event.
                if (GenerateManager.getInstance().isPermanentlyStopped) {
                    StopServiceTip2Dialog(activity, 0).show()
                } else {
                    StopServiceTipDialog(activity).show()
                    EventTracker.violationDisabledTemporaryPopup()
                }
            }
        }

        /*
        * 存储空间不足
        * */
        @JvmStatic
        fun showLowStorageDialog() {
            val context = App.currentActivity
            if (context != null) {
                val dialog = ConfirmDialog(
                    context,
                    "设备内存不足",
                    "设备存储空间过低，无法进行后续步骤，请先清理存储空间再试试吧~",
                    "取消",
                    "确定"
                )
                dialog.show()
            }
        }

        /**
         * Builds a dialog with the same title, message and button texts as showLowStorageDialog.
         */
        @JvmStatic
        fun showLowStorageTip() {
            val context = App.currentActivity
            if (context != null) {
                ConfirmDialog(
                    context,
                    "设备内存不足",
                    "设备存储空间过低，无法进行后续步骤，请先清理存储空间再试试吧~",
                    "取消",
                    "确定"
                ).show()
            }
        }
        @JvmStatic
        fun showNoticeDialog() {
            val context = App.currentActivity
            if (context != null) {
                DismissDialog(context).show()
            }
        }

        /*
        * 弹出一般警告框
        * */
        @JvmStatic
        fun showWarningDialog() {
            val context = App.currentActivity
            if (context != null) {
                // Fully qualified because the imported MessageDialog is the app.dialog3 class used
                // by showConfirmDialog. This is the app's own class, built from the context alone.
                val messageDialog = com.dranonix.art.generator.dialog.MessageDialog(context)
                messageDialog.show()
            }
        }

        @JvmStatic
        fun showConfirmDialog(textRes: Int, runnable: Runnable) {
            val context = App.currentActivity
            if (context != null) {
                // textRes is resolved against the current activity, so it must be a string
                // resource id. An unknown id makes getString throw.
                val messageDialog = MessageDialog(context, context.getString(textRes))
                messageDialog.setListener(ConfirmCallback(runnable))
                messageDialog.show()
            }
        }

        /**
         * Lets callers pass a plain Runnable where the dialog expects
         * MessageDialog.OnActionListener. The runnable runs each time onAction is called.
         */
        class ConfirmCallback(private val runnable: Runnable) : MessageDialog.OnActionListener {
            override fun onAction() {
                runnable.run();
            }
        }
    }
}
