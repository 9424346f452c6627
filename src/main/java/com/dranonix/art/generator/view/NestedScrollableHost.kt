/*
 * A FrameLayout that wraps one scrollable child placed somewhere inside a ViewPager2. On each
 * intercept pass it finds the nearest ViewPager2 ancestor and checks whether the child can scroll
 * along the pager's axis. It claims the gesture on ACTION_DOWN. On later moves it hands the
 * gesture back or keeps it, depending on whether the drag runs across or along the pager axis and
 * whether the child can still scroll that way. It only toggles the parent's disallow flag and
 * never changes its own intercept result.
 */
package com.dranonix.art.generator.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.ORIENTATION_HORIZONTAL
import androidx.viewpager2.widget.ViewPager2.ORIENTATION_VERTICAL
import kotlin.math.absoluteValue
import kotlin.math.sign

// Keeps the parent ViewPager2 from intercepting drags that the child can still scroll
class NestedScrollableHost(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * A move must exceed this distance in pixels on one axis before any decision is made.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Recorded on ACTION_DOWN, and each later move measures its deltas from it.
     */
    private var initialTouchX = 0f
    private var initialTouchY = 0f

    private fun canScrollInDirection(orientation: Int, delta: Float): Boolean {
        // The sign is negated because a finger moving right (delta 30) scrolls the content back
        // toward its start, so direction -1 is checked.
        val direction = -sign(delta).toInt()
        return when (orientation) {
            ORIENTATION_HORIZONTAL -> getChild()?.canScrollHorizontally(direction) ?: false
            ORIENTATION_VERTICAL -> getChild()?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private fun handleTouchEvent(event: MotionEvent) {
        val viewPager = getParentViewPager() ?: return
        val orientation = viewPager.orientation
        // If the child cannot scroll either way, the pager keeps its normal behaviour.
        if (!canScrollInDirection(orientation, -1f) && !canScrollInDirection(orientation, 1f)) {
            return
        }

        when {
            event.action == MotionEvent.ACTION_DOWN -> {
                initialTouchX = event.x
                initialTouchY = event.y
                parent.requestDisallowInterceptTouchEvent(true)
            }

            event.action == MotionEvent.ACTION_MOVE -> {
                val dx = event.x - initialTouchX
                val dy = event.y - initialTouchY
                val isHorizontal = orientation == ORIENTATION_HORIZONTAL
                // Halving the along-axis distance makes the cross axis win close calls: for a
                // horizontal pager with dx 40 and dy 25, scaledDx is 20 and scaledDy is 25, so the
                // drag counts as perpendicular.
                val scaledDx = (dx.absoluteValue * if (isHorizontal) 0.5f else 1f)
                val scaledDy = (dy.absoluteValue * if (!isHorizontal) 0.5f else 1f)
                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    // For a perpendicular drag the parents are allowed to intercept again, while a
                    // parallel drag keeps the gesture only if the child can still scroll in that
                    // direction.
                    if (isHorizontal == (scaledDy > scaledDx)) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        if (canScrollInDirection(orientation, if (isHorizontal) dx else dy)) {
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the first child is checked, and without a child every scroll check is false.
     */
    private fun getChild() = if (childCount > 0) getChildAt(0) else null

    private fun getParentViewPager(): ViewPager2? {
        var v: View? = parent as? View
        // Climbs past intermediate views and returns null when there is no ViewPager2 ancestor,
        // which turns handleTouchEvent into a no-op.
        while (v != null && v !is ViewPager2) {
            v = v.parent as? View
        }
        return v as? ViewPager2
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleTouchEvent(e)
        return super.onInterceptTouchEvent(e)
    }
}
