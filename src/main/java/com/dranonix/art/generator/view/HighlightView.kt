/*
 * Stacks a HollowMaskView2 overlay and an ArrowTipView, both sized to fill this layout, to
 * spotlight a set of views. show hands the targets to the overlay and unions their bounds in this
 * view's coordinates. It then points the arrow tip at the top center of that union and fades the
 * layout in. When the overlay reports a dismiss, the layout fades out and then becomes GONE.
 */
package com.dranonix.art.generator.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.dranonix.art.generator.utils.AnimationUtils2
import kotlin.math.max
import kotlin.math.min

class HighlightView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private val overlay = HollowMaskView2(context).apply {
        setCb(object : HollowMaskView2.Companion.DismissListener{
            override fun onDismiss() {
                AnimationUtils2.fadeOutDefault(this@HighlightView) {
                    this@HighlightView.visibility = GONE
                }
            }

        })
    }
    private val arrowTip = ArrowTipView(context)

    /**
     * Left and top start at Int.MAX_VALUE and right and bottom at 0, so the first target's edges
     * win each min/max comparison.
     */
    private val targetBounds = Rect(Int.MAX_VALUE, Int.MAX_VALUE, 0,0)

    /**
     * One buffer is reused for both screen-location reads, which is why each result is copied out
     * before the next read.
     */
    private val location = IntArray(2)
    init {
        addView(overlay, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(arrowTip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun unionTargetBounds(target: View) {
        target.getLocationOnScreen(location)
        val arrowX = location[0] // left
        val arrowY = location[1] // top
        getLocationOnScreen(location)
        // This converts screen coordinates to local ones. A target at screen (120, 400) inside
        // this view at (0, 80) lands at (120, 320); if it is 200x50, right becomes 320 and bottom
        // 370.
        val rootOffsetX = arrowX - location[0]
        val rootOffsetY = arrowY - location[1]
        targetBounds.set(
            min(targetBounds.left, rootOffsetX),
            min(targetBounds.top, rootOffsetY),
            max(targetBounds.right, rootOffsetX + target.width),
            max(targetBounds.bottom, rootOffsetY + target.height),
        )
    }

    fun show(desc: String, targetViewList: List<View>) {
        overlay.setTargetViews(targetViewList)
        for (it in targetViewList) {
            unionTargetBounds(it)
        }
        // The tip is anchored at the horizontal center of the union's top edge.
        arrowTip.showTip(desc, targetBounds.centerX().toFloat(), targetBounds.top.toFloat())
        AnimationUtils2.fadeIn(this)
    }
}
