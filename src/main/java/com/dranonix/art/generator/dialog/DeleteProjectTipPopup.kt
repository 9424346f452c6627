/*
 * Shows a tip popup placed at horizontal offset 0 and vertical offset `position[1]`, so the array
 * must hold at least two entries. It closes through its done button, back press or an outside
 * touch, and is destroyed after dismissal.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.view.View
import app.ui.binding.DoneMessageBinding
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.lxj.xpopup.core.PositionPopupView
import com.lxj.xpopup.XPopup

class DeleteProjectTipPopup(context: Context) : PositionPopupView(context) {

    var r: DoneMessageBinding? = null

    companion object {
        @JvmStatic
        fun show(context: Context, position: IntArray) {
            XPopup.Builder(context)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .isDestroyOnDismiss(true)
                .offsetX(0)
                .offsetY(position[1])
                .asCustom(DeleteProjectTipPopup(context))
                .show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_delete_project_tip
    }

    override fun onCreate() {
        super.onCreate()
        r = DoneMessageBinding.bind(this)
        initViews()
    }

    private fun initViews() {
        r?.tvBtnDone?.setOnClickListener { view: View -> onCloseClick(view) }
    }

    /**
     * The fast-click guard drops repeated taps on the done button.
     */
    private fun onCloseClick(view: View) {
        if (ClickUtils.isFastClick()) return
        dismiss()
    }
}
