/*
 * Decides for each touch gesture whether this list or its parent should scroll, by comparing
 * movement on each axis against the orientation set through setOrientation (horizontal by
 * default). ACTION_DOWN records the start point. Each ACTION_MOVE compares the current point with
 * that start point and tells the parent whether it may intercept. ACTION_UP and ACTION_CANCEL
 * repeat the last decision and clear the start point. While parentScrolling is true,
 * onInterceptTouchEvent returns true instead of deferring to RecyclerView's own interception
 * check.
 */
package com.dranonix.art.generator.view.framework

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.logging.LogUtil
import kotlin.math.abs

open class NestedRecyclerView(context: Context, attributeSet: AttributeSet) : RecyclerView(context, attributeSet) {
    /**
     * Set only on ACTION_DOWN, so every move is measured from the gesture's start point, not from
     * the previous move.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Stays as last set after UP or CANCEL and is only cleared by the next ACTION_DOWN.
     */
    private var parentScrolling = false
    private var orientation = LinearLayoutManager.HORIZONTAL

    private fun isHorizontal(): Boolean {
        return orientation == LinearLayoutManager.HORIZONTAL
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        if (e == null) return super.onInterceptTouchEvent(e)
        LogUtil.errorWithTag("NestedRecyclerView", "onInterceptTouchEvent:${e.action}")
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = e.x
                lastY = e.y
                parentScrolling = false
            }
            MotionEvent.ACTION_MOVE -> {
                // With zero or one attached child the direction check is skipped and the event
                // goes to RecyclerView's default handling.
                if (childCount > 1) {
                    val x = e.x
                    val y = e.y
                    var direction: String
                    // A move of at most 1 px on both axes counts as no direction, and the list
                    // keeps the gesture.
                    if (abs(lastX - x) <= 1 && abs(lastY - y) <= 1) {
                        direction = ""
                        parent.requestDisallowInterceptTouchEvent(true)
                        parentScrolling = false
                    } else {
                        if (isHorizontal()) {
                            // Ties go to this list: for a horizontal list, dx=10 and dy=10 keeps
                            // the gesture here, while dx=3 and dy=8 hands it to the parent.
                            if ((abs(lastX - x) >= abs(lastY - y))) {
                                direction = "左右滑"
                                parent.requestDisallowInterceptTouchEvent(true)
                                parentScrolling = false
                            } else {
                                direction = "上下滑"
                                parent.requestDisallowInterceptTouchEvent(false)
                                parentScrolling = true
                            }
                        } else {
                            // Ties also stay with this list here: for a vertical list, dx=5 and
                            // dy=5 keeps the gesture, and only a strictly larger dx lets the
                            // parent scroll.
                            if (abs(lastX - x) > abs(lastY - y)) {
                                direction = "左右滑"
                                parent.requestDisallowInterceptTouchEvent(false)
                                parentScrolling = true
                            } else {
                                direction = "上下滑"
                                parent.requestDisallowInterceptTouchEvent(true)
                                parentScrolling = false
                            }
                        }
                    }
                    val ret = if (parentScrolling) true
                    else super.onInterceptTouchEvent(e)
                    // The direction text is only a log label and does not affect the result.
                    LogUtil.errorWithTag("NestedRecyclerView", "--== $direction  $ret")
                    return ret
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (parentScrolling) parent.requestDisallowInterceptTouchEvent(false)
                else parent.requestDisallowInterceptTouchEvent(true)
                // Zeroes the start point; parentScrolling is kept so the return value below still
                // reflects the gesture that just ended.
                lastX = 0f
                lastY = 0f
                return if (parentScrolling) true
                else super.onInterceptTouchEvent(e)
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }
}
