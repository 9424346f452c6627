/*
 * Shows a full-width bottom popup with login and cancel actions, each forwarding to Callback2 and
 * then dismissing. show builds and displays it and returns the instance to the caller.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import app.ui.binding.WatchAdDialogBinding
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtil
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.XPopup
import app.files.ScreenUtils

class SubmitTaskLoginTipDialog(
    context: Context,
    private val callback: Callback2,
) : BottomPopupView(context) {

    /**
     * Lazily bound to the popup's view; bindClickListeners first reads it from onCreate, after the
     * layout exists.
     */
    val r: WatchAdDialogBinding by lazy { WatchAdDialogBinding.bind(this) }

    override fun onCreate() {
        super.onCreate()
        bindClickListeners()
    }

    override fun getImplLayoutId(): Int = R.layout.popup_submit_task_login_tip

    /**
     * Using the screen width as the maximum lets the sheet span the whole display.
     */
    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth()

    fun bindClickListeners() {
        r.loginButton.setOnClickListener { onLoginClicked(this, it) }
        r.cancelLine.setOnClickListener { onCancelClicked(this, it) }
    }

    interface Callback2 {
        fun onLogin()
        fun onCancel()
    }

    companion object {
        @JvmStatic
        fun show(context: Context, callback: Callback2): SubmitTaskLoginTipDialog {
            val dialog = com.dranonix.art.generator.dialog.SubmitTaskLoginTipDialog(context, callback)
            // Back press does not close it; touching outside does, and that path calls neither
            // callback.
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor("#B3000000"))
                .navigationBarColor(Color.BLACK)
                .isLightNavigationBar(true)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(false)
                .asCustom(dialog)
                .show()
            return dialog
        }

        private fun onLoginClicked(dialog: SubmitTaskLoginTipDialog, view: View) {
            // Taps inside ClickUtil's fast-click window are dropped, so a double tap does not run
            // the callback twice.
            if (ClickUtil.isFastClick()) {
                return
            }
            dialog.callback.onLogin()
            dialog.dismiss()
        }

        private fun onCancelClicked(dialog: SubmitTaskLoginTipDialog, view: View) {
            if (ClickUtil.isFastClick()) {
                return
            }
            dialog.callback.onCancel()
            dialog.dismiss()
        }
    }
}
