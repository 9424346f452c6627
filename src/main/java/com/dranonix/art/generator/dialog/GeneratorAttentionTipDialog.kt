/*
 * Shows a centered attention tip popup from the popup_generator_attention_tip layout. Outside
 * touches are ignored, so it closes only by back press or its OK button. onCreate binds the layout
 * and then attaches the OK handler, which ignores rapid repeat taps before dismissing.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import app.ui.binding.AlertDialogBinding
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup

class GeneratorAttentionTipDialog(context: Context) :
    CenterPopupView(context) {
    companion object {
        @JvmStatic
        fun show(context: Context) {
            val dialog = GeneratorAttentionTipDialog(context)
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .hasShadowBg(true)
                .autoOpenSoftInput(false)
                .asCustom(dialog)
                .show()
        }
    }

    /**
     * r stays null until onCreate binds it. The safe calls in setupClickListener depend on that
     * binding happening first.
     */
    var r: AlertDialogBinding? = null

    override fun onCreate() {
        super.onCreate()
        this.r = AlertDialogBinding.bind(this)
        setupClickListener()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_generator_attention_tip
    }

    private fun setupClickListener() {
        r?.btnOk?.setOnClickListener { v ->
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            dismiss()
        }
    }
}
