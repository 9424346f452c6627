/*
 * Provides a generic two-button dialog whose title, message, button labels, button background
 * drawables and optional actions all come from the caller. show builds it so that a touch outside
 * does not close it but the back key does. Each button runs its Runnable, if one was given, and
 * then dismisses the popup.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.view.View
import app.ui.binding.TwoButtonDialogBinding
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtil
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup

class PopupSelectTip(
    context: Context,
    val title:String,
    val message: String,
    val leftBtnMessage: String,
    val rightBtnMessage: String,
    val leftBtnBgR: Int,
    val rightBtnBgR: Int,
    val leftBtnRun: Runnable?,
    val rightBtnRun: Runnable?
) : CenterPopupView(context) {

    /**
     * Binds lazily to the popup's layout, so it is first read inside setupViews after the layout
     * has been inflated.
     */
    val r by lazy {TwoButtonDialogBinding.bind(this)}

    override fun getImplLayoutId(): Int {
        return R.layout.popup_select_tip
    }

    companion object {
        @JvmStatic
        fun show(
            context: Context,
            title: String,
            message: String,
            leftBtnMessage: String,
            rightBtnMessage: String,
            leftBtnBgR: Int,
            rightBtnBgR: Int,
            leftBtnRun: Runnable?,
            rightBtnRun: Runnable?
        ) {
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .enableDrag(true)
                .hasShadowBg(true)
                .asCustom(
                    PopupSelectTip(
                        context,
                        title,
                        message,
                        leftBtnMessage,
                        rightBtnMessage,
                        leftBtnBgR,
                        rightBtnBgR,
                        leftBtnRun,
                        rightBtnRun
                    )
                )
                .show()
        }
    }

    override fun onCreate() {
        super.onCreate()
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun setupViews(){
        r.tvTitle.setText(title)
        r.tvMessage.setText(message)

        r.tvBtnL.setText(leftBtnMessage)
        r.tvBtnR.setText(rightBtnMessage)

        // Both values are passed straight to setBackgroundResource and must be drawable resource
        // IDs.
        r.tvBtnL.setBackgroundResource(leftBtnBgR)
        r.tvBtnR.setBackgroundResource(rightBtnBgR)

        r.tvBtnL.setOnClickListener { onLeftClick(it) }
        r.tvBtnR.setOnClickListener { onRightClick(it) }
    }

    private fun onLeftClick(view: View?){
        // A tap that ClickUtil treats as too fast is ignored, so the action cannot run twice from
        // a double tap.
        if (ClickUtil.isFastClick()) return

        // The action runs before dismiss, while the popup is still showing. A null action only
        // closes the dialog.
        if (leftBtnRun != null){
            leftBtnRun.run()
        }

        dismiss()
    }

    private fun onRightClick(view: View?){
        // Same order as the left button: debounce, run the optional action, then dismiss.
        if (ClickUtil.isFastClick()) return

        if (rightBtnRun != null){
            rightBtnRun.run()
        }

        dismiss()
    }
}
