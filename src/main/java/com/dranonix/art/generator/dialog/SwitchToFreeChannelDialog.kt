/*
 * Shows a non-draggable bottom popup whose single button runs the caller's Runnable and then
 * dismisses.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.view.View
import app.ui.binding.SwitchQueueBinding
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtil
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.XPopup

class SwitchToFreeChannelDialog(
    context: Context,
    private val onSwitchClick: Runnable,
) : BottomPopupView(context) {

    /**
     * Assigned in onCreate(); the click listeners depend on it, so nothing may touch it earlier.
     */
    private lateinit var binding: SwitchQueueBinding

    override fun getImplLayoutId(): Int = R.layout.dialog_switch_to_free_channel

    override fun onCreate() {
        super.onCreate()
        binding = SwitchQueueBinding.bind(this)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.llBtnSwitchToNormalQueue.setOnClickListener { onSwitchClicked(this, it) }
    }

    companion object {
        @JvmStatic
        fun show(context: Context, onClickSwitchBtn: Runnable) {
            // Back press and outside touch also dismiss it, but those paths never run
            // onSwitchClick.
            XPopup.Builder(context)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .isDestroyOnDismiss(true)
                .enableDrag(false)
                .asCustom(SwitchToFreeChannelDialog(context, onClickSwitchBtn))
                .show()
        }

        private fun onSwitchClicked(dialog: SwitchToFreeChannelDialog, view: View) {
            // Guarded by ClickUtil.isFastClick so a quick double tap does not run the Runnable
            // again.
            if (ClickUtil.isFastClick()) {
                return
            }
            // The Runnable runs before dismiss, while the popup is still showing.
            dialog.onSwitchClick.run()
            dialog.dismiss()
        }
    }
}
