/*
 * Introduction popup with a single done button that closes it. show() builds an XPopup that closes
 * on an outside touch or back press, is destroyed on dismiss and has no shadow background. The
 * binding is lazy, so it is first created in initViews, after super.onCreate has set up the
 * layout.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.view.View
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.ConfigUtils
import com.lxj.xpopup.core.CenterPopupView
import app.ui.binding.StarMessageBinding
import com.lxj.xpopup.XPopup

class AiPhotoIntroduceDialog(context: Context) : CenterPopupView(context) {

    /**
     * Because the binding is lazy, it must not be touched before onCreate has inflated the layout.
     */
    private val binding: StarMessageBinding by lazy {
        StarMessageBinding.bind(this)
    }

    companion object {

        fun show(context: Context) {
            val dialog = AiPhotoIntroduceDialog(context)

            val builder = XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .isDestroyOnDismiss(true)
                .hasShadowBg(false)
            // asCustom attaches the dialog built above to this builder's settings before showing
            // it.
            builder.asCustom(dialog).show()
        }
    }

    private fun onJumpClick(view: View?) {
        // Rapid repeated taps return early instead of dismissing again.
        if (ClickUtils.isFastClick()) {
            return
        }
        dismiss()
    }

    private fun initViews() {
        // The Chinese branch sets the drawable whose name ends in cn; the default from the
        // layout is used otherwise.
        if (ConfigUtils.isChineseLanguage()) {
            binding.titleImage.setImageResource(R.drawable.aiportrait_pop_title_cn)
        }
        binding.doneButtonText.setOnClickListener(::onJumpClick)
    }

    override fun onCreate() {
        super.onCreate()
        initViews()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_ai_profile_troduce_first_tip
    }
}
