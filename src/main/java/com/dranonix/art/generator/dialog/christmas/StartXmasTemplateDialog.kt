/*
 * Shows a before/after preview popup whose currentX sweeps from 0 to the preview's xMax once on
 * opening. onCreate inflates the binding, bindViews passes the image paths and wires the buttons,
 * then startAnimation drives currentX through each animation frame. AnimationResetListener moves
 * it to half of xMax when the animation ends, and dismiss releases the preview before closing.
 */
package com.dranonix.art.generator.dialog.christmas

import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.ui.binding.DialogXmasStartTemplateBinding
import com.lxj.xpopup.core.CenterPopupView

class StartXmasTemplateDialog(context: Context) : CenterPopupView(context) {

    private var binding: DialogXmasStartTemplateBinding? = null
    private var animator: ValueAnimator? = null
    private var beforeImagePath: String? = null
    private var afterImagePath: String? = null

    interface ButtonClickListener {

    }



    override fun onCreate() {
        super.onCreate()
        // attachToRoot is true, so the layout is added directly under this popup.
        binding = DialogXmasStartTemplateBinding.inflate(LayoutInflater.from(context), this, true)
        bindViews()
        startAnimation()
    }

    fun bindViews() {
        binding?.let {
            it.previewBeforeAfter.setImagePaths(this.beforeImagePath, this.afterImagePath)
            it.btnClose.setOnClickListener { v ->
                onCloseClick(v)
            }
            it.btnUploadImage.setOnClickListener { v ->
                onOptionOneClick(v)
            }
            it.btnTakePhoto.setOnClickListener { v ->
                onOptionTwoClick(v)
            }
        }
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onOptionOneClick(v: View) {

    }

    private fun onOptionTwoClick(v: View) {

    }

    fun startAnimation() {
        binding?.let {
            if (animator == null) {
                // Created once and reused, with xMax read at creation; for example, xMax 600
                // sweeps currentX from 0 to 600, and the end listener then sets it to 300.
                animator = ValueAnimator.ofFloat(0f, it.previewBeforeAfter.xMax)
            }
            animator?.apply {
                addUpdateListener { valueAnimator -> onAnimationUpdate(it, valueAnimator) }
                addListener(AnimationResetListener(it))
                start()
            }
        }
    }

    private fun onAnimationUpdate(binding: DialogXmasStartTemplateBinding, valueAnimator: ValueAnimator) {
        // The cast holds because the animator is built with ofFloat.
        binding.previewBeforeAfter.currentX = valueAnimator.animatedValue as Float
    }

    override fun dismiss() {
        binding?.previewBeforeAfter?.release()
        super.dismiss()
    }

    fun setOnBtnClickListener(onBtnClickListener: ButtonClickListener) {

    }

    companion object {

        @JvmStatic
        val TAG: String = "StartXmasTemplateDialog"
    }
}
