/*
 * Draws a mask across the whole view with a rounded rectangle cut out at targetRect, and reports
 * releases inside that hole. The mask color and corner radius come from XML attributes.
 * setTargetRectF places the hole and triggers a redraw. Touches outside the hole are not consumed,
 * so they stay available to views underneath.
 */
package com.dranonix.art.generator.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dranonix.art.generator.cn.R

class GuideBgView : View {
    // 创建一个画笔用于绘制遮罩层
    private val maskPaint = Paint()

    // 创建另一个画笔用于绘制镂空的圆角矩形
    private val holePaint = Paint()

    // 创建一个PorterDuffXfermode对象，用于设置图像合成模式为DST_OUT，即在目标图像上，源图像不透明的部分将变得透明。
    private val clearMode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    private var cornerRadius = 0 // 镂空矩形框的圆角半径
    private var targetRect: RectF? = null // 目标镂空矩形框

    private var targetClickListener: OnTargetClickListener? = null

    constructor(mContext: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        mContext,
        attrs,
        defStyleAttr
    ) {
        val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GuideBgView)
        // When the attribute is absent, the mask color falls back to the
        // guideBgViewDefaultMaskColor resource.
        val maskColor = typedArray.getColor(
            1,
            getContext().resources.getColor(R.color.guideBgViewDefaultMaskColor)
        )
        // The default of 0 gives the hole square corners.
        cornerRadius =
            typedArray.getDimensionPixelSize(0, 0)
        typedArray.recycle()
        maskPaint.setColor(maskColor)
        maskPaint.setAntiAlias(true)
        maskPaint.setStyle(Paint.Style.FILL)

        // 设置holePaint，它用于绘制镂空的矩形框
        holePaint.setAntiAlias(true)
        holePaint.setStyle(Paint.Style.FILL)
    }

    constructor(mContext: Context, attrs: AttributeSet?) : this(mContext, attrs, 0)

    private fun isInsideTarget(event: MotionEvent): Boolean {
        if (targetRect != null) {
            val x = event.getX()
            val y = event.getY()
            // The bounds are inclusive. The event coordinates are local to this view, so
            // targetRect must use this view's coordinate space.
            return (x >= targetRect!!.left && x <= targetRect!!.right && y >= targetRect!!.top && y <= targetRect!!.bottom)
        }
        return false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The offscreen layer limits DST_OUT to the mask pixels drawn here. Without it, the hole
        // would also erase whatever was drawn beneath this view.
        val layer = canvas.saveLayer(null, null)
        canvas.drawRect(0F, 0F, canvas.getWidth().toFloat(), canvas.getHeight().toFloat(), maskPaint)
        // 如果targetRect不为null，即有目标矩形框
        if (targetRect != null) {
            // 设置镂空效果
            holePaint.setXfermode(clearMode)
            canvas.drawRoundRect(
                targetRect!!,
                cornerRadius.toFloat(),
                cornerRadius.toFloat(),
                holePaint
            )
            // The xfermode is cleared so that the next frame's mask fill draws normally.
            holePaint.setXfermode(null)
        }
        canvas.restoreToCount(layer)
    }

    /**
     * A DOWN outside the hole returns false, so this view gets no further events from that
     * gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isInsideTarget(event)) {
            // Both a release and a cancel inside the hole fire onClick.
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                if (targetClickListener != null) {
                    targetClickListener!!.onClick()
                }
            }
            return true // 在目标区域内，消费事件
        } else {
            return false // 不在目标区域内，不消费事件
        }
    }

    fun setTargetRectF(rectF: RectF) {
        targetRect = rectF
        invalidate()
    }

    fun setTargetViewClickListener(listener: OnTargetClickListener) {
        targetClickListener = listener
    }

    interface OnTargetClickListener {
        fun onClick()
    }
}
