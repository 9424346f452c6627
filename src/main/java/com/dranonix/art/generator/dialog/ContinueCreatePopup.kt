/*
 * Builds one ContinueCreateOptionView for each entry of func when the popup is created and stacks
 * them in the layout's container. A tap reports that entry's type to cb and then dismisses. The
 * companion show() builds the popup through XPopup, so it closes on an outside touch or back press
 * and is destroyed on dismiss.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.view.ViewGroup
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.DraftRouter
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.view.ContinueCreateOptionView
import com.lxj.xpopup.core.CenterPopupView
import app.ui.binding.DescriptionDialogBinding
import com.lxj.xpopup.XPopup

/** The continue-create popup: one option card per type (1..8), in the order given. */
class ContinueCreatePopup(
    context: Context,
    val func: IntArray,
    val cb: DraftRouter.ContinueCallback
) : CenterPopupView(context) {

    /**
     * Bound to the popup itself, so it may be read only after onCreate, once the implementation
     * layout is in place.
     */
    private val binding by lazy { DescriptionDialogBinding.bind(this) }

    private fun setupViews() {
        // An empty array gives no cards, and a repeated type gives a repeated card.
        func.forEach { type ->
            val view = ContinueCreateOptionView(context).apply {
                this.type = type
                setOnClickListener {
                    cb.onResult(type)
                    this@ContinueCreatePopup.dismiss()
                }
            }
            // Each card is 250dp wide, with 25dp side margins and 20dp above it.
            val params = ViewGroup.MarginLayoutParams(DensityUtils.dpToPx(250f), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(DensityUtils.dpToPx(25f), DensityUtils.dpToPx(20f), DensityUtils.dpToPx(25f), 0)
            }
            binding.llFuncContain.addView(view, params)
        }
        binding.tvDesc.visibility = GONE

        binding.ivBtnCancel.setOnClickListener {
            // A second tap within ClickUtil's fast-click window is ignored.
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
        fun show(context: Context, array: IntArray, cb: DraftRouter.ContinueCallback) {
            XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .isDestroyOnDismiss(true)
                .asCustom(ContinueCreatePopup(context, array, cb))
                .show()
        }
    }
}
