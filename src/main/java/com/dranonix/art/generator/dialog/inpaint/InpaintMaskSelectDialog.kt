/*
 * A centred XPopup confirmation dialog whose OK and cancel buttons each run an optional Runnable
 * and then dismiss. `show` builds the dialog, stores both callbacks on it, and displays it over a
 * dimmed background. Back or an outside tap also closes it but runs neither callback.
 */
package com.dranonix.art.generator.dialog.inpaint

import android.content.Context
import android.graphics.Color
import com.dranonix.art.generator.cn.R
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup
import app.ui.binding.ConfirmDialogBinding2

class InpaintMaskSelectDialog(context: Context) : CenterPopupView(context) {

    /**
     * Binds to the popup itself, so it is usable only once the layout is inflated, which is why it
     * is first touched from `onCreate`.
     */
    private val binding by lazy { ConfirmDialogBinding2.bind(this) }

    private var onConfirmCallback: Runnable? = null
    private var onCancelCallback: Runnable? = null

    companion object {

        @JvmStatic
        fun show(context: Context, onConfirm: Runnable?, onCancel: Runnable?) {
            val dialog = InpaintMaskSelectDialog(context)
            // The click listeners read the callback fields at click time, so callbacks set any
            // time before a click take effect.
            dialog.setCallbacks(onConfirm, onCancel)
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor("#B3000000"))
                .hasShadowBg(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(dialog)
                .show()
        }
    }

    override fun onCreate() {
        super.onCreate()
        bindClicks()
    }

    private fun bindClicks() {
        binding.okButton.setOnClickListener {
            // The callback runs before `dismiss`, so it sees the dialog still showing.
            onConfirmCallback?.run()
            dismiss()
        }
        binding.cancelButton.setOnClickListener {
            onCancelCallback?.run()
            dismiss()
        }
    }

    fun setCallbacks(onConfirm: Runnable?, onCancel: Runnable?) {
        this.onConfirmCallback = onConfirm
        this.onCancelCallback = onCancel
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_inpaint_mask_select
}
