/*
 * Shows a centered popup for resubmitting a task after an upload error, with a close icon, a
 * resubmit button and a cancel link. Resubmit checks, in order, login, the point balance against
 * needPoints and whether those points can be consumed, and only when all pass does it call
 * onResubmit. Every button path dismisses the popup, but only resubmit and the cancel link report
 * to Callback2.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import app.ui.binding.DeleteDialogBinding
import com.dranonix.art.generator.activity.shop.ShopActivity
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.WxLoginHelper
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.utils.ToastUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup

class TaskUploadErrorResumbitPopup(
    context: android.content.Context,
    val needPoints: Int,
    val cb: Callback2,
) : CenterPopupView(context) {

    /**
     * Stays null until onCreate() binds the layout; the listeners are only wired once it is set.
     */
    var r: DeleteDialogBinding? = null

    override fun getImplLayoutId(): Int = R.layout.popup_task_upload_error_resumbit

    override fun onCreate() {
        super.onCreate()
        r = DeleteDialogBinding.bind(this)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // A null r leaves every control without a handler.
        val binding = r ?: return
        binding.cancelIcon.setOnClickListener { onCloseClicked(this, it) }
        binding.continueButton.setOnClickListener { onResubmitClicked(this, it) }
        // The cancel text is made clickable in the given color and routes to onCancelClicked,
        // which notifies the callback.
        TextViewUtil.setClickableText(
            binding.deleteText,
            context.getString(R.string.popup_task_upload_error_resubmit_cancel),
            context.getString(R.string.popup_task_upload_error_resubmit_cancel),
            Color.parseColor("#DDDDDD"),
        ) { onCancelClicked(this) }
    }

    interface Callback2 {
        fun onResubmit()
        fun onCancel()
    }

    companion object {
        @JvmStatic
        fun show(context: Context, needPoints: Int, callback: Callback2) {
            XPopup.Builder(context)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .isDestroyOnDismiss(true)
                .asCustom(TaskUploadErrorResumbitPopup(context, needPoints, callback))
                .show()
        }

        /**
         * The close icon only dismisses, without notifying the callback.
         */
        private fun onCloseClicked(dialog: TaskUploadErrorResumbitPopup, view: View) {
            if (ClickUtil.isFastClick()) {
                return
            }
            dialog.dismiss()
        }

        private fun onResubmitClicked(dialog: TaskUploadErrorResumbitPopup, view: View) {
            if (ClickUtil.isFastClick()) {
                return
            }
            // Skip the point checks when the login flow takes over.
            if (dialog.activity != null && WxLoginHelper.getInstance().checkLoginOrDialog(dialog.activity)) {
                dialog.dismiss()
                return
            }

            val manager = BillingManager.Companion
            // With needPoints 10 and a balance of 6 the user gets the no-points toast and is sent
            // to the shop; with 12 this check passes and canConsume decides next.
            if (manager.getRestPoints() < dialog.needPoints) {
                ToastUtils.showResToast(R.string.has_no_rest_point)
                ShopActivity.launchFromContext(dialog.context, 0)
                dialog.dismiss()
                return
            }
            // A balance that covers needPoints may still be refused by canConsume, which shows its
            // own toast and ends without resubmitting.
            if (!manager.canConsume(dialog.needPoints)) {
                ToastUtils.showResToast(R.string.toast_withholding_card_can_not_submit_tip)
                dialog.dismiss()
                return
            }
            // Reached only when login and both point checks pass; the callback runs before
            // dismiss.
            dialog.cb.onResubmit()
            dialog.dismiss()
        }

        private fun onCancelClicked(dialog: TaskUploadErrorResumbitPopup) {
            if (ClickUtil.isFastClick()) {
                return
            }
            dialog.cb.onCancel()
            dialog.dismiss()
        }
    }
}
