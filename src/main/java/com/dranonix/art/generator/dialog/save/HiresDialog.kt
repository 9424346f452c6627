/*
 * A centred popup offering hi-res output. It plays a before/after comparison of two server images
 * and shows the points cost for `FeatureType.HIRES` on the start button. Close dismisses the
 * popup. Start passes the dialog to `Callback2` without dismissing, leaving that to the caller.
 * The score row opens the shop. Back press and outside touch cannot close it.
 */
package com.dranonix.art.generator.dialog.save

import android.app.Activity
import android.content.Context
import app.api.ServerConfig
import app.ui.binding.RewardDialogBinding
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.ShopLauncher
import com.lxj.xpopup.core.CenterPopupView
import java.io.File
import com.lxj.xpopup.XPopup
import app.task5.FeatureType

class HiresDialog(context: Context, private val cb: Callback2?) : CenterPopupView(context) {

    private val binding by lazy { RewardDialogBinding.bind(this) }

    override fun onCreate() {
        super.onCreate()
        setupComparison()
        bindClicks()
    }

    private fun bindClicks() {
        // Close button
        binding.ivClose.setOnClickListener {
            dismiss()
        }

        binding.llBtnStart.setOnClickListener {
            // No `dismiss` here; the callback receives the dialog so it can close it once its own
            // work is done.
            cb?.onSelected(this)
        }

        binding.llScore.setOnClickListener {
            val ctx = context
            // `ShopLauncher` needs an Activity; with any other context the tap does nothing.
            if (ctx is Activity) {
                ShopLauncher(ctx).startForResult()
            }
        }
    }

    private fun setupComparison() {
        val beaforPicUrl = BEFORE_IMAGE_PATH
        val afterPicUrl = AFTER_IMAGE_PATH

        // Set the before and after images for BeforeAfterDisplayView
        binding.beforeAfterDisplayView.setImages(
            beaforPicUrl,
            afterPicUrl
        )

        // The start button is marked selected before its reward points are set.
        binding.llBtnStart.isSelected = true
        binding.llBtnStart.setUseRewardPoints(
            BillingConfigManager.pointsForTaskType(FeatureType.HIRES)
        )

        // Start the comparison display
        binding.beforeAfterDisplayView.start()
    }

    companion object {
        /**
         * Both URLs are built once per process from a relative path joined with `File.separator`
         * and passed to `ServerConfig.getApiUrl`.
         */
        private val BEFORE_IMAGE_PATH =
            ServerConfig.getApiUrl("hires${File.separator}pop_hires_drawing_img_before.jpg")
        private val AFTER_IMAGE_PATH =
            ServerConfig.getApiUrl("hires${File.separator}pop_hires_drawing_img_after.jpg")

        // Static show method for easy usage
        @JvmStatic
        fun show(context: Context, callback: Callback2?) {
            val dialog = HiresDialog(context, callback)
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasShadowBg(true)
                .isDarkTheme(false)
                .asCustom(dialog)
                .show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_hires
    }

    /**
     * Implemented by callers to react to the start button; it receives the still-visible dialog.
     */
    interface Callback2 {
        fun onSelected(dialog: HiresDialog)
    }
}
