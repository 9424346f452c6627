/*
 * Shows a queue-mode tip popup whose switch button offers the opposite of the current mode given
 * by selectTurbo. onCreate binds the view, then setupViews wires all four click targets and styles
 * the switch button for that mode. The selector image works as a checkbox: tapping it or its label
 * flips its selected state and icon. Back and switch both call markChangeQueueTipDialogHidden if
 * the selector is selected. Switch also reports the inverted mode through Callback2 before
 * dismissing.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.utils.ClickUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup
import kotlin.jvm.JvmStatic
import layoutbinding.PopupChangeQueueTipBinding

class ChangeQueueTipDialog(
    context: Context,
    private var selectTurbo: Boolean,
    private val callback: Callback2
) : CenterPopupView(context) {
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException, so
     * setupViews and the click handling depend on onCreate having run first.
     */
    private lateinit var r: PopupChangeQueueTipBinding

    companion object {
        @JvmStatic
        fun show(context: Context, selectTurbo: Boolean, cb: Callback2) {
            val dialog = ChangeQueueTipDialog(context, selectTurbo, cb)
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor("#B3000000"))
                .dismissOnBackPressed(true)
                .isDarkTheme(false)
                .hasShadowBg(false)
                .asCustom(dialog)
                .show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_change_queue_tip
    }

    override fun onCreate() {
        super.onCreate()
        r = PopupChangeQueueTipBinding.bind(this)
        setupViews()
    }

    val onClickListener = View.OnClickListener { v ->
        if (ClickUtils.isFastClick()) return@OnClickListener
        when (v) {
            // The label and the image share one branch, so tapping either toggles the same flag
            // that the back and switch branches read later.
            r.selectorLabel, r.selectorImage -> {
                r.selectorImage.isSelected = !r.selectorImage.isSelected
                if (r.selectorImage.isSelected) {
                    r.selectorImage.setImageResource(R.drawable.pop_btn_select_s)
                } else {
                    r.selectorImage.setImageResource(R.drawable.pop_btn_select_n)
                }
            }

            r.backButton -> {
                if (r.selectorImage.isSelected) {
                    UserPreferenceHelper.markChangeQueueTipDialogHidden()
                }
                dismiss()
            }

            r.switchButton -> {
                if (r.selectorImage.isSelected) {
                    UserPreferenceHelper.markChangeQueueTipDialogHidden()
                }
                // Reports the opposite of the mode the dialog was opened with, for example
                // selectTurbo true sends false, and this happens before dismiss.
                callback.onTurboChanged(!selectTurbo)
                dismiss()
            }
        }
    }


    fun setupViews() {
        with(r) {
            selectorLabel.setOnClickListener(onClickListener)
            selectorImage.setOnClickListener(onClickListener)
            backButton.setOnClickListener(onClickListener)
            switchButton.setOnClickListener(onClickListener)
            if (selectTurbo) {
                switchButton.setBackgroundResource(R.drawable.shape_color_btn_bg6)
                switchButton.setTextColor(Color.parseColor("#3D3D46"))
                switchButton.setText(R.string.change_queue_btn_switch_to_normal)
            } else {
                switchButton.setBackgroundResource(R.drawable.shape_color_btn_bg4)
                switchButton.setTextColor(Color.parseColor("#000000"))
                switchButton.setText(R.string.change_queue_btn_switch_to_turbo)
            }
        }
    }


    /**
     * Receives the mode the user switched to; in this code only the switch button calls it, and
     * the back button does not.
     */
    interface Callback2 {
        fun onTurboChanged(turbo: Boolean)
    }
}
