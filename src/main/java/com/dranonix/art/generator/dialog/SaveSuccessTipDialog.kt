/*
 * Shows a centred save-success tip that closes when its main area is tapped and tells cb about
 * each dismissal. dismiss is overridden to notify the listener before the library closes the
 * popup, so any path that goes through dismiss reaches cb.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtil
import com.lxj.xpopup.core.CenterPopupView
import app.ui.binding.SaveSuccessDialogBinding2
import com.lxj.xpopup.XPopup

class SaveSuccessTipDialog(
    context: Context,
    val cb: DismissListener
) : CenterPopupView(context) {

    /**
     * Null until onCreate binds the layout.
     */
    var r: SaveSuccessDialogBinding2? = null

    override fun onCreate() {
        super.onCreate()
        r = SaveSuccessDialogBinding2.bind(this@SaveSuccessTipDialog)

        r?.rlSaveSuccess?.setOnClickListener { view ->
            if (ClickUtil.isFastClick()) return@setOnClickListener
            dismiss()
        }

        setupViews()
    }

    private fun setupViews() {

    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_save_success_tip
    }

    override fun dismiss() {
        // Notifies cb before super.dismiss, so the listener runs while the popup is still showing;
        // there is no guard, so each call to dismiss notifies it again.
        cb.onDismiss()
        super.dismiss()
    }

    interface DismissListener {
        fun onDismiss()
    }

    companion object {

        @JvmStatic
        fun show(context: Context, cb: DismissListener) {
            val dialog = SaveSuccessTipDialog(context, cb)

            // defaultAnimator(false) turns off the library's default show and hide animation for
            // this tip.
            XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .isDestroyOnDismiss(true)
                .defaultAnimator(false)
                .asCustom(dialog)
                .show()
        }
    }
}
