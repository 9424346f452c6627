/*
 * Shows a centered popup with a banner image and two controls, a cancel icon and an OK button, and
 * both controls only close it. The static show builds the popup through XPopup. onCreate attaches
 * the shared listener to both controls and loads a banner chosen by the app's language key.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import com.bumptech.glide.Glide
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.lxj.xpopup.core.CenterPopupView
import app.ui.binding.MessageDialogBinding4
import com.lxj.xpopup.XPopup

/**
 * 图片转文本(Img2Txt)的"图片识别玩法介绍"弹窗
 */
class ImgToTxtSelectImageTipDialog(context: Context) :
    CenterPopupView(context) {
    /**
     * Bound lazily, so bind(this) first runs when setupViews touches the binding during onCreate.
     */
    private val binding: MessageDialogBinding4 by lazy { MessageDialogBinding4.bind(this) }

    /**
     * Set up as a property initializer, so it already exists before onCreate attaches it. The
     * clicked view is matched by identity against the binding's views, and a tap is dropped when
     * ClickUtils.isFastClick() returns true.
     */
    val onClickListener = View.OnClickListener { v: View ->
        if (ClickUtils.isFastClick()) return@OnClickListener

        when (v) {
            binding.ivCancel -> dismiss()
            binding.tvBtnOk -> {
                dismiss()
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_img_to_txt_select_image_tip
    }

    override fun onCreate() {
        super.onCreate()
        setupViews()
    }

    fun setupViews() {
        binding.ivCancel.setOnClickListener(onClickListener)
        binding.tvBtnOk.setOnClickListener(onClickListener)
        // Only a key of exactly "zh" selects the cn banner. Any other value, including an
        // unexpected one, falls back to the en banner.
        val bannerRes = when (context.getString(R.string.multi_language_key)) {
            "zh" -> R.drawable.pop_banner_content_recognition_cn
            else -> R.drawable.pop_banner_content_recognition_en
        }
        Glide.with(binding.ivImage)
            .load(bannerRes)
            .into(binding.ivImage)
    }

    override fun getMaxWidth(): Int {
        return DensityUtils.getScreenWidthCached()
    }

    companion object {
        @JvmStatic
        fun show(context: Context) {
            val dialog = ImgToTxtSelectImageTipDialog(context)

            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor("#B3000000"))
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .hasShadowBg(true)
                .asCustom(dialog)
                .show()
        }
    }
}
