/*
 * Shows a centred popup with one option view for each int in func and reports the tapped one to cb
 * before closing. The option views are built in onCreate, after the layout is bound, and stacked
 * into llFuncContain at a fixed 250 by 80dp with side and top margins. desc is shown only when it
 * is non-empty. The show helper builds the popup so that it closes on an outside touch or back
 * press and is destroyed on dismiss.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.DraftRouter
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.view.ContinueCreateExtraOptionView
import com.lxj.xpopup.core.CenterPopupView
import app.ui.binding.DescriptionDialogBinding
import com.lxj.xpopup.XPopup

class ReDrawAiDreamPopup(
    context: Context,
    val func: IntArray,
    val desc: String,
    val cb: DraftRouter.ContinueCallback
) : CenterPopupView(context) {

    private val binding by lazy { DescriptionDialogBinding.bind(this) }

    // --- 初始化 ---
    private fun setupViews() {
        // 添加功能选项
        func.forEach { type ->
            val view = ContinueCreateExtraOptionView(context).apply {
                // The same int is given to the option view and captured by the click lambda, so
                // the value sent to cb always matches that view's type.
                this.type = type
                setOnClickListener {
                    // 通知回调
                    cb.onResult(type)
                    // Closes only after cb.onResult returns, so the callback runs while the popup
                    // is still showing.
                    this@ReDrawAiDreamPopup.dismiss()
                }
            }

            val width = DensityUtils.dpToPx(250f)
            val height = DensityUtils.dpToPx(80f)
            val params = ViewGroup.MarginLayoutParams(width, height).apply {
                setMargins(
                    DensityUtils.dpToPx(25f),
                    DensityUtils.dpToPx(20f),
                    DensityUtils.dpToPx(25f),
                    0
                )
            }

            // An empty func adds no views, which leaves only the description and the cancel
            // button.
            binding.llFuncContain.addView(view, params)
        }

        // 设置描述
        if (!TextUtils.isEmpty(desc)) {
            binding.tvDesc.text = desc
            binding.tvDesc.visibility = VISIBLE
        } else {
            // GONE rather than INVISIBLE, so an empty desc takes no space in the layout.
            binding.tvDesc.visibility = GONE
        }

        binding.ivBtnCancel.setOnClickListener { view ->
            if (ClickUtil.isFastClick()) return@setOnClickListener
            dismiss()
        }
    }

    override fun onCreate() {
        super.onCreate()
        setupViews()
    }

    override fun getImplLayoutId() = R.layout.popup_redraw_aidream

    companion object {
        fun show(
            context: Context,
            array: IntArray,
            desc: String,
            cb: DraftRouter.ContinueCallback
        ) {
            XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .isDestroyOnDismiss(true)
                .asCustom(
                    ReDrawAiDreamPopup(
                        context = context,
                        func = array,
                        desc = desc,
                        cb = cb
                    )
                ).show()
        }
    }

}
