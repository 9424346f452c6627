/*
 * Shows a confirmation popup before local redraw, with a message naming the mode, plus the source
 * image and the mask at a shared size. The static show builds the popup through XPopup and returns
 * it. onCreate sizes and loads both images and wires three controls. Submit reports onAccept and
 * the mask-change control reports onReject, each before dismissing, while cancel only dismisses.
 * Every dismissal, whatever its cause, ends in the callback's onDismiss.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import com.bumptech.glide.Glide
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.lxj.xpopup.core.CenterPopupView
import app.ui.binding.MaskEditorBinding
import com.lxj.xpopup.XPopup

/**
 * 局部重绘前再次确认的提示弹窗，展示原图与蒙版
 */
class InpaintCheckAgainTipDialog(
    context: Context,
    private val inpaintModeName: String?,
    private val imagePath: String?,
    private val maskPath: String?,
    private val cb: InpaintCheckCallback,
) :
    CenterPopupView(context) {

    private val binding: MaskEditorBinding by lazy { MaskEditorBinding.bind(this) }

    override fun getImplLayoutId(): Int = R.layout.popup_inpaint_check_again_tip

    interface InpaintCheckCallback {

        fun onAccept()

        fun onReject()

        /**
         * 弹窗被关闭了，不论是哪种原因
         */
        fun onDismiss()
    }

    override fun onCreate() {
        super.onCreate()
        setupViews()
    }

    private fun setupViews() {
        binding.cancelImage.setOnClickListener(clickListener)
        binding.changeMaskText.setOnClickListener(clickListener)
        binding.submitText.setOnClickListener(clickListener)

        // A null mode name appears as an empty string in the formatted message.
        binding.messageText.text = String.format(
            context.getString(R.string.inpaint_check_again_mes),
            inpaintModeName ?: ""
        )

        val size = BitmapUtil.getImageSize(imagePath)
        // The ratio is the first size entry divided by the second. When the second entry is 0, the
        // ratio is 0, so nothing divides by zero.
        val ratio = if (size[1] == 0) 0F else size[0].toFloat() / size[1]
        // Both views get the same box, with the longer side set to 250dp. Example: 1200 by 800
        // gives ratio 1.5, so the width is dp2px(250f) and the height is that value divided by
        // 1.5. 800 by 1200 gives about 0.67, so the height is 250dp and the width is two thirds of
        // it. A ratio of 0 takes the else branch and gives zero width.
        if (ratio > 1) {
            binding.displayImage.layoutParams.width = DensityUtils.dp2px(250f)
            binding.displayImage.layoutParams.height = (DensityUtils.dp2px(250f) / ratio).toInt()
            binding.maskImage.layoutParams.width = DensityUtils.dp2px(250f)
            binding.maskImage.layoutParams.height = (DensityUtils.dp2px(250f) / ratio).toInt()
        } else {
            binding.displayImage.layoutParams.height = DensityUtils.dp2px(250f)
            binding.displayImage.layoutParams.width = (DensityUtils.dp2px(250f) * ratio).toInt()
            binding.maskImage.layoutParams.height = DensityUtils.dp2px(250f)
            binding.maskImage.layoutParams.width = (DensityUtils.dp2px(250f) * ratio).toInt()
        }
        Glide.with(binding.displayImage).load(imagePath).into(binding.displayImage)
        Glide.with(binding.maskImage).load(maskPath).into(binding.maskImage)
    }

    override fun getMaxWidth(): Int {
        return DensityUtils.getScreenWidthCached()
    }

    /**
     * Initialized during construction, so it is already set when onCreate runs setupViews, even
     * though it is declared below that method.
     */
    private val clickListener = View.OnClickListener { v: View? ->
        if (ClickUtils.isFastClick()) return@OnClickListener

        when (v) {
            binding.cancelImage -> {
                dismiss()
            }

            binding.submitText -> {
                // The callback runs before dismiss, so onAccept or onReject always reaches the
                // caller before onDismiss.
                cb.onAccept()
                dismiss()
            }

            binding.changeMaskText -> {
                cb.onReject()
                dismiss()
            }
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        cb.onDismiss()
    }

    companion object {

        @JvmStatic
        fun show(
            context: Context,
            inpaintModeName: String?,
            imagePath: String?,
            maskPath: String?,
            cb: InpaintCheckCallback,
        ): InpaintCheckAgainTipDialog {
            val dialog = InpaintCheckAgainTipDialog(
                context,
                inpaintModeName,
                imagePath,
                maskPath,
                cb
            )

            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor("#B3000000"))
                .dismissOnTouchOutside(true)
                .hasShadowBg(true)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .asCustom(dialog)
                .show()

            // Returned so the caller can keep a handle to the shown popup.
            return dialog
        }
    }
}
