/*
 * setTargetViews copies the list. onDraw recomputes every hole from the targets' current screen
 * positions relative to this view, so holes follow targets that have moved since the last draw.
 * onTouchEvent consumes every event, so views under the mask get no touches, and it tells the
 * listener when the finger lifts.
 */
package com.dranonix.art.generator.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A dim mask over the whole view with a hole over each target view, so the targets stand out.
 * A touch anywhere tells the dismiss listener.
 */
class HollowMaskView2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    companion object {
        interface DismissListener {
            fun onDismiss()
        }
    }

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xCC202022.toInt() }
    private val path = Path()
    private val rect = RectF()
    private val location = IntArray(2)
    private val ownLocation = IntArray(2)
    private val radius = 8 * resources.displayMetrics.density
    private var targets: List<View> = emptyList()
    private var cb: DismissListener? = null

    fun setCb(cb: DismissListener?) {
        this.cb = cb
    }

    fun setTargetViews(views: List<View>) {
        targets = views.toList()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        path.reset()
        // With EVEN_ODD, an area covered by both the mask and a hole is left unfilled. Where two
        // holes overlap, the area is covered three times and gets filled again.
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        getLocationOnScreen(ownLocation)
        for (target in targets) {
            target.getLocationOnScreen(location)
            // The screen offsets are subtracted to get this view's coordinates. For example, a
            // target at y 400 with the mask at y 80 gets top 320.
            val left = (location[0] - ownLocation[0]).toFloat()
            val top = (location[1] - ownLocation[1]).toFloat()
            rect.set(left, top, left + target.width, top + target.height)
            path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        }
        canvas.drawPath(path, maskPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_UP notifies, so one tap dismisses once. Returning true for DOWN is what lets
        // the UP arrive.
        if (event.actionMasked == MotionEvent.ACTION_UP) cb?.onDismiss()
        return true
    }
}
