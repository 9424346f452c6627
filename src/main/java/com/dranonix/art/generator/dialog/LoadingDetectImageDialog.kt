/*
 * Shows a blocking loading popup that plays the loading animation on ivLoading and offers one
 * cancel button. That button reports onCancel and then closes the popup. Back press and outside
 * taps are turned off, so the popup closes only through that button or when the caller dismisses
 * the instance that show() returns.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import app.ui.binding.LoadingDialogBinding4
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup

class LoadingDetectImageDialog(context: Context, private val callback: LoadingCallback) : CenterPopupView(context) {

    var r: LoadingDialogBinding4? = null

    override fun onCreate() {
        super.onCreate()
        r = LoadingDialogBinding4.bind(this)

        setupViews()
    }

    fun setupViews() {
        // Fast taps are ignored; callback.onCancel runs before dismiss.
        r?.tvBtnCancel?.setOnClickListener {
            if (ClickUtils.isFastClick()) return@setOnClickListener
            callback.onCancel()
            dismiss()
        }

        val anim = AnimationUtils.loadAnimation(context, R.anim.loading)
        // A linear interpolator makes the animation run at a constant rate instead of easing in
        // and out on each cycle.
        val lin = LinearInterpolator()
        anim.interpolator = lin
        r?.ivLoading?.startAnimation(anim)
    }

    fun interface LoadingCallback {
        fun onCancel()
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_loading_detect_images

    override fun getMaxWidth(): Int = DensityUtils.getScreenWidthCached()

    companion object {

        @JvmStatic
        fun show(context: Context, cb: LoadingCallback): CenterPopupView {
            val popup = LoadingDetectImageDialog(context, cb)
            val builder = XPopup.Builder(context)
                .shadowBgColor(Color.parseColor("#B3000000"))
                .hasShadowBg(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
            builder.asCustom(popup).show()

            return popup
        }
    }
}
