/*
 * Debug popup for setting `DebugFlags.seed`, either by resetting it to -1 or by parsing the typed
 * text as a Long. Both paths hide the keyboard first; on success the popup dismisses and a toast
 * shows the stored value.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.attrs.DebugFlags
import app.keyboard.KeyboardUtil
import app.ui.binding.TextEditDialogBinding
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.lxj.xpopup.core.CenterPopupView

class DebugSetSeedDialog protected constructor(context: Context) : CenterPopupView(context) {

    companion object

    var r: TextEditDialogBinding? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_debug_set_seed
    }

    override fun onCreate() {
        super.onCreate()
        r = TextEditDialogBinding.bind(this)
        initViews()
    }

    /**
     * Only delegates to the popup's own `dismiss()`.
     */
    override fun dismiss() {
        super.dismiss()
    }

    private fun initViews() {
        r?.apply {
            cancelText?.setOnClickListener { v -> onResetSeedClick(v) }
            confirmText?.setOnClickListener { v -> onConfirmSeedClick(v) }
        }
    }

    private fun onResetSeedClick(v: View?) {
        if (ClickUtils.isFastClick()) return

        r?.editText?.let {
            KeyboardUtil.hideKeyboardForView(it)
        }

        // -1L is the value both the reset path and its toast report.
        DebugFlags.seed = -1L
        dismiss()
        ToastUtils.showToast("当前设置seed值：" + DebugFlags.seed)
    }

    private fun onConfirmSeedClick(v: View?) {
        if (ClickUtils.isFastClick()) return

        r?.editText?.let {
            KeyboardUtil.hideKeyboardForView(it)
        }

        val seedStr = r?.editText?.text?.toString() ?: ""
        // An empty field shows a toast and keeps the dialog open with the seed unchanged.
        if (TextUtils.isEmpty(seedStr)) {
            ToastUtils.showToast("请输入seed值")
            return
        }

        // `toLong()` throws for non-digits or values beyond the Long range, such as "12a". The
        // catch keeps the dialog open and leaves the seed untouched.
        try {
            DebugFlags.seed = seedStr.toLong()
            dismiss()
            ToastUtils.showToast("当前设置seed值：" + DebugFlags.seed)
        } catch (e: Exception) {
            ToastUtils.showToast("请输入正确seed值")
        }
    }
}
