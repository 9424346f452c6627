/*
 * Shows a short text message over the current activity's content, placed just above an anchor
 * view. show builds a transparent full-size wrapper holding the inflated text view, adds it to the
 * content frame and hands it to AnimationUtils2.blinkFade, whose callback removes it again.
 * isShowing blocks a second show until that callback runs.
 */
package app.toast

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.dranonix.art.generator.App
import com.dranonix.art.generator.utils.AnimationUtils2
import com.dranonix.art.generator.utils.DensityUtil
import app.ui.binding.DefaultToastContentBinding

class AnchoredToast(private val anchorView: View?) {
    private var text: CharSequence? = null
    private var mode = 0 // 0: 锚点上方
    private var cachedView: View? = null
    private var shown = false
    private var isShowing = false
    private val location = IntArray(2)

    private fun computeLayoutParams(toastContainer: View): ViewGroup.LayoutParams {
        // Seeding location[1] with the status bar height means a null anchor leaves targetPosY at
        // that height, since getLocationOnScreen is then skipped.
        location[1] = DensityUtil.getStatusBarHeight()
        anchorView?.getLocationOnScreen(location)
        val targetPosY = location[1]

        toastContainer.getLocationOnScreen(location)
        val containerPosY = location[1]

        return if (mode == 0) {
            FrameLayout.LayoutParams(
                WRAP_CONTENT, WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                // Bottom margin is the gap from the anchor's top to the container's bottom plus
                // 10dp, so the toast's bottom sits 10dp above the anchor; for example, a container
                // at y 0 with height 2000, an anchor at y 1500 and 10dp as 30px give 530.
                bottomMargin =
                    containerPosY + toastContainer.height - targetPosY + DensityUtil.dpToPx(10f) // 上浮 10dp 偏移量
            }
        } else {
            LayoutParams(
                WRAP_CONTENT, WRAP_CONTENT
            )
        }
    }

    private val contentRoot: ViewGroup?
        get() {
            return App.currentActivity?.window?.decorView?.findViewById(android.R.id.content)
        }

    private fun inflateView(context: Context): View {
        DefaultToastContentBinding.inflate(LayoutInflater.from(context), null, false).run {
            tv.text = text
            return root
        }
    }

    /**
     * Returns null when no current activity supplies a content frame, so show does nothing; the
     * wrapper matches the content frame's size, so margins computed against that frame still apply
     * inside it.
     */
    private fun createToastLayout(): View? {
        contentRoot?.let { contentRoot ->
            val context = contentRoot.context
            val toastView = cachedView ?: inflateView(context)

            toastView.layoutParams = computeLayoutParams(contentRoot)
            return FrameLayout(context).apply {
                addView(toastView)
                alpha = 0f
                contentRoot.addView(
                    this, LayoutParams(MATCH_PARENT, MATCH_PARENT)
                )
            }
        }
        return null
    }

    fun setText(content: CharSequence?): AnchoredToast {
        text = content
        return this
    }

    fun show() {
        if (shown) return else if (isShowing) return
        if (text == null) return

        createToastLayout()?.let { toast ->
            isShowing = true
            AnimationUtils2.blinkFade(toast) { dismissToast(this, toast) }
        }
    }

    private fun dismissToast(owner: AnchoredToast, toast: View) {
        owner.isShowing = false
        owner.contentRoot?.removeView(toast)
    }
}
