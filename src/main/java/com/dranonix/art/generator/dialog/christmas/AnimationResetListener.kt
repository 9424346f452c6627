/*
 * Listens to the preview animation and, once it ends, puts the before/after preview's currentX at
 * half of xMax, so xMax 800 gives 400; start, cancel and repeat do nothing.
 */
package com.dranonix.art.generator.dialog.christmas

import android.animation.Animator
import app.ui.binding.DialogXmasStartTemplateBinding

class AnimationResetListener(private val binding: DialogXmasStartTemplateBinding) :
    Animator.AnimatorListener {
    override fun onAnimationStart(
        animation: Animator,
    ) {
    }

    override fun onAnimationEnd(animation: Animator) {
        binding.previewBeforeAfter.currentX = binding.previewBeforeAfter.xMax / 2
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
