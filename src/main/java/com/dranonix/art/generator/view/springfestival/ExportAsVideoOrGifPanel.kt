/*
 * Shows a panel with a close icon and video and GIF buttons that slides vertically into and out of
 * view. One ValueAnimator drives the slide in both directions. show() plays it forward, moving
 * translationY from slideDistance up to 0, and hide() plays it in reverse. The animator's listener
 * changes visibility at the start or the end of each run. The shared animating flag makes show()
 * and hide() ignore calls while a slide is still running. The export buttons start hiding the
 * panel and then run their registered callback.
 */
package com.dranonix.art.generator.view.springfestival

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dranonix.art.generator.utils.DensityUtils
import app.ui.binding.PanelExportAsVideoOrGifBinding

class ExportAsVideoOrGifPanel : FrameLayout{

    private val binding: PanelExportAsVideoOrGifBinding

    private var slideAnimator: ValueAnimator

    /**
     * Set by show() and hide() and cleared in onAnimationEnd. While it is true, any further show()
     * or hide() call returns without doing anything.
     */
    private var animating = false

    private var exportGifCallback: Runnable? = null
    private var exportVideoCallback: Runnable? = null


    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = PanelExportAsVideoOrGifBinding.inflate(LayoutInflater.from(context))

        // A positive translationY moves the content down, so a forward run slides the panel up
        // into place. A reverse run slides it back down by slideDistance pixels.
        slideAnimator =
            ValueAnimator.ofFloat(slideDistance, 0f).setDuration(300)

        addView(binding.root)
        // The panel stays hidden until the first forward run, whose onAnimationStart makes it
        // visible.
        visibility = INVISIBLE

        binding.closePanelIcon.setOnClickListener {
            onCloseClick(it)
        }
        binding.videoButton.setOnClickListener {
            onExportVideoClick(it)
        }
        binding.gifButton.setOnClickListener {
            onExportGifClick(it)
        }

        slideAnimator.addUpdateListener { animation -> onSlideUpdate(animation) }
        slideAnimator.addListener(object : Animator.AnimatorListener {
            // true when the panel was already shown, so this run hides it
            private var mWasVisible = false
            override fun onAnimationStart(animator: Animator) {
                // Visibility at the start of a run tells which way it goes: a panel that is not
                // yet visible is being shown, and a visible one is being hidden.
                if (visibility != VISIBLE) {
                    mWasVisible = false
                    visibility = VISIBLE
                } else {
                    mWasVisible = true
                }
            }

            override fun onAnimationEnd(animator: Animator) {
                if (mWasVisible) {
                    visibility = INVISIBLE
                }
                // show() and hide() set animating to true; clearing it here lets their guards
                // pass again.
                animating = false
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })

    }

    private fun onCloseClick(view: View) {
        hide()
    }

    private fun onExportVideoClick(view: View) {
        // The callback runs as soon as the hide starts, not when the slide finishes. If a slide is
        // already running, hide() is ignored but the callback still runs.
        hide()
        exportVideoCallback?.run()
    }

    private fun onExportGifClick(view: View) {
        hide()
        exportGifCallback?.run()
    }

    private fun onSlideUpdate(animation: ValueAnimator) {
        binding.root.translationY = animation.animatedValue as Float
    }

    fun hide() {
        if (animating) {
            return
        }
        animating = true
        slideAnimator.reverse()
    }

    fun show() {
        if (animating) {
            return
        }
        animating = true
        slideAnimator.start()
    }

    fun setOnExportAsGifCb(onExportAsGifCb: Runnable) {
        exportGifCallback = onExportAsGifCb
    }

    fun setOnExportAsVideoCb(onExportAsVideoCb: Runnable) {
        exportVideoCallback = onExportAsVideoCb
    }

    companion object {
        /**
         * 130 + 101 = 231 dp, converted to pixels once for the class.
         */
        private val slideDistance: Float = DensityUtils.dpToPx(130f + 101f).toFloat()


    }

}
