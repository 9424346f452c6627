/*
 * A centered XPopup dialog that shows a message built from count, with an ok button and a
 * clickable cancel label. The companion show() is the entry point: it wraps a new instance in an
 * XPopup builder. XPopup then calls onCreate, which binds DialogConfirmBinding onto the popup and
 * runs initViews to wire clicks and fill the texts. Ok clicks go through handleClick, which opens
 * ShopActivity and dismisses. The cancel label dismisses through onCancel.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import app.ui.binding.DialogConfirmBinding
import com.dranonix.art.generator.activity.shop.ShopActivity
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup

class MvArtworkNoCardTipDialog(context: Context, val count: Int) : CenterPopupView(context) {


    /**
     * Null until onCreate binds it, so initViews and handleClick must tolerate a missing binding.
     */
    var r: DialogConfirmBinding? = null

    override fun onCreate() {
        super.onCreate()
        r = DialogConfirmBinding.bind(this)
        initViews()
    }

    fun initViews() {
        // Returns silently when called before onCreate has set r.
        val binding = r ?: return

        binding.cancelText.setOnClickListener(onClickListener)
        binding.okButton.setOnClickListener(onClickListener)

        // The count argument fills the placeholder in the localized message, which then becomes
        // the title text.
        val tips = String.format(
            context.getString(R.string.popup_mv_artwork_no_card_tip_message),
            count
        )
        TextViewUtil.setHighlightedTextDirectional(
            binding.titleText,
            tips,
            "1",
            true,
            Color.parseColor("#FE3A04")
        )

        val cancel = context.getString(R.string.popup_mv_artwork_no_card_tip_cancel)
        // The cancel label is passed both as the full text and as the clickable part, so the whole
        // label triggers the callback.
        TextViewUtil.setClickableUnderlineText(
            binding.cancelText,
            cancel,
            cancel,
            Color.parseColor("#DDDDDD")
        ) {
            onCancel()
        }

    }

    /**
     * This property initializer runs during construction, before XPopup calls onCreate, so it is
     * already non-null when initViews attaches it.
     */
    val onClickListener = View.OnClickListener { v -> handleClick(v) }


    private fun onCancel() {
        // When ClickUtil.isFastClick reports a rapid repeat, the tap is dropped and the dialog
        // stays open.
        if (ClickUtil.isFastClick()) {
            return
        }
        dismiss()
    }

    /**
     * Only okButton is matched, so a click on cancelText that reaches this listener does nothing
     * here.
     */
    private fun handleClick(v: View?) {
        if (ClickUtil.isFastClick()) {
            return
        }
        if (v == r?.okButton) {
            if (activity != null) {
                // The shop is opened only when a host activity exists, but the dialog is dismissed
                // in either case.
                ShopActivity.launchFromContext(activity, 12)
            }
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.popup_mv_artwork_no_card_tip

    override fun getMaxWidth(): Int {
        return DensityUtils.getScreenWidthCached()
    }

    override fun dismiss() {
        super.dismiss()
    }

    companion object {
        @JvmStatic
        fun show(context: Context, count: Int) {
            val dialog = MvArtworkNoCardTipDialog(context, count)

            // Touching outside or pressing back both close the dialog without a click handler
            // running.
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor("#B3000000"))
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .setAnimated(true)
                .setTouchable(true)
                .asCustom(dialog)
                .show()
        }
    }
}
