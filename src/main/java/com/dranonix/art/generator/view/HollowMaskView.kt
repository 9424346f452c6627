package com.dranonix.art.generator.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.dranonix.art.generator.cn.R

class HollowMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Default mask color, used unless the XML attribute overrides it.
     */
    private var maskColor: Int = 0xCC202022.toInt()

    private val hollowRect = Rect()
    private val maskPaint = Paint()

    private var targetView: View? = null  // View cần "copy"

    private val screenLocation = IntArray(2)
    private val matrix = Matrix()
    init {
        // Lấy thuộc tính từ XML
        val ta = context.obtainStyledAttributes(attrs, R.styleable.HollowMaskView)
        maskColor = ta.getColor(0, maskColor)
        ta.recycle()

        maskPaint.color = maskColor
    }

    // Đặt vùng hollow (Rect tuyệt đối trên màn hình)
    fun setHollowScreenRect(hollowRectOnScreen: Rect) {
        hollowRect.set(hollowRectOnScreen)
        // Chuyển về tọa độ local của View
        getLocationOnScreen(screenLocation)
        // Takes a screen rect and stores it in local coordinates; the view must be laid out before
        // the call for the offset to be correct.
        hollowRect.offset(-screenLocation[0], -screenLocation[1])
        invalidate()
    }

    fun getTargetViewBm_forDebug(): Bitmap? {
        return null
    }

    // Đặt View cần "copy" vào lỗ hollow
    fun setTargetView(targetView: View) {
        this.targetView = targetView
        invalidate()
    }

    // Vẽ overlay mờ và target view
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // With a target view the whole area is tinted and the view drawn on top; without one only
        // the area around the hollow is masked.
        targetView?.let {
            canvas.drawColor(maskColor)
            drawTargetView(canvas)
        } ?: run {
            drawMask(canvas)
        }
    }

    // Vẽ mask xung quanh hollow
    private fun drawMask(canvas: Canvas) {
        // Four strips tile the area around the hollow without overlapping, so the translucent
        // color never doubles.
        canvas.drawColor(Color.TRANSPARENT)
        // Trái
        canvas.drawRect(0f, 0f, hollowRect.left.toFloat(), hollowRect.bottom.toFloat(), maskPaint)
        // Trên
        canvas.drawRect(hollowRect.left.toFloat(), 0f, width.toFloat(), hollowRect.top.toFloat(),  maskPaint)
        // Phải
        canvas.drawRect(hollowRect.right.toFloat(), hollowRect.top.toFloat(), width.toFloat(), height.toFloat(), maskPaint )
        // Dưới
        canvas.drawRect(0f, hollowRect.bottom.toFloat(), hollowRect.right.toFloat(), height.toFloat(), maskPaint)
    }

    // Vẽ View cần "copy" vào vùng hollow
    private fun drawTargetView(canvas: Canvas) {
        canvas.save()
        // Translate để dịch toàn bộ canvas về vị trí hollow
        matrix.reset()
        matrix.postTranslate(hollowRect.left.toFloat(), hollowRect.top.toFloat())
        // concat adds to the canvas's current matrix, so any existing transform is kept
        // until restore.
        canvas.concat(matrix)
        targetView?.draw(canvas)
        canvas.restore()
    }
}
