/*
 * Vertical slider that draws a white rounded track, a gradient inside it, a dark mask over the
 * part above the current progress and a bitmap thumb on the mask's edge, and maps touches to a
 * progress of 0 to 100. All geometry is recomputed from the view size into one shared RectF.
 * calculateTrackRect gives the outer track, applyInset shrinks it, updateProgressRect cuts it down
 * to the mask and calculateThumbRect centres the thumb on the mask's lower edge. Touches set
 * progress, which redraws, and report it to the listener.
 */
package com.dranonix.art.generator.view.rangeSeekBar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.DensityUtils

/**
 * 自定义拖动条
 */
class CustomSeekBar @JvmOverloads constructor(
    private val context: Context,
    /**
     * 初始化参数
     */
    set: AttributeSet?, defAttrs: Int = 0
) : View(context, set, defAttrs) {
    // 恒定属性
    private val orientation: Int = 1
    private val trackColor: Int = Color.WHITE
    private val progressColor: Int = 0xFF393941.toInt()
    private val gradientColors: MutableList<Int>

    // 自定义属性
    private var trackThickness: Int = DensityUtils.dp2px(6.0f)
    /**
     * The track is offset by half of this at each end, so the thumb centre can reach either end
     * without being clipped.
     */
    private var sliderSize: Int = DensityUtils.dp2px(13.0f)
    private var cornerRadius: Int = DensityUtils.dp2px(9.0f)
    private var inset: Int = DensityUtils.dp2px(0.5f)
    /**
     * Filled once in init from the slider drawable; after releaseBitmap recycles it, onDraw draws
     * the thumb only if BitmapUtil.isValidBitmap still accepts it.
     */
    private val sliderBitmap: Bitmap
    private val paint: Paint = Paint()
    /**
     * Scratch rectangle shared by every geometry method; each one first rebuilds the track bounds,
     * so the earlier contents never matter, but each call overwrites them.
     */
    private val rect: RectF = RectF()

    // 内部变量
    private var gradientShader: LinearGradient
    private var onProgressChangedListener: OnProgressChangedListener? = null

    /**
     * Only touch input is clamped to 0..100; this setter stores any value and just triggers a
     * redraw.
     */
    var progress: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private fun calculateProgress(event: MotionEvent): Int {
        applyInset(rect)
        // 根据方向 获得 每个视图坐标系分别为多大
        val ratio: Float = if (orientation == 1) {
            // 竖向拖动条
            (rect.bottom - event.y) / rect.height()
        } else {
            // 水平
            (event.x - rect.left) / rect.width()
        }

        // Example: with the inset track spanning y 10 to 210, a touch at y 60 gives (210 − 60) /
        // 200 = 0.75, so 75; touches beyond the ends clamp to 100 or 0, and toInt truncates.
        val progressValue = 0 + (ratio.coerceIn(0f, 1f) * (100 - 0))
        return progressValue.toInt()
    }

    private fun updateProgressRect(rect: RectF) {
        applyInset(rect)
        if (orientation == 1) {
            val height: Float = rect.height()
            // The mask keeps the top part: at progress 75 the bottom moves to top + 0.25 × height,
            // leaving the lower 75 percent of the gradient uncovered.
            rect.bottom = rect.top + (1 - progressToFraction(progress)) * height
        } else {
            val width: Float = rect.width()
            rect.left = rect.right + (1 - progressToFraction(progress)) * width
        }
    }

    private fun calculateTrackRect(rect: RectF) {
        val width: Int = getWidth()
        val height: Int = getHeight()

        // A strip trackThickness wide, centred sliderSize/2 from the left, running from
        // sliderSize/2 below the top to sliderSize/2 above the bottom.
        if (orientation == 1) {
            // 竖向拖动条
            rect.set(
                sliderSize / 2f - trackThickness / 2f,
                sliderSize / 2f,
                sliderSize / 2f + trackThickness / 2f,
                height - sliderSize / 2f
            )
        } else {
            // 水平
            rect.set(
                sliderSize / 2f,
                sliderSize / 2f - trackThickness / 2f,
                (width - sliderSize / 2f),
                sliderSize / 2f + trackThickness / 2f
            )
        }
    }

    private fun applyInset(rect: RectF) {
        calculateTrackRect(rect)
        rect.set(
            rect.left + inset,
            rect.top + inset,
            rect.right - inset,
            rect.bottom - inset
        )
    }

    fun releaseBitmap() {
        BitmapUtil.recycleBitmap(sliderBitmap)
    }

    private fun calculateThumbRect(rect: RectF) {
        updateProgressRect(rect)
        var cx: Float = 0f
        var cy: Float = 0f
        if (orientation == 1) {
            // 竖向拖动条
            cx = getWidth() / 2f
            cy = rect.bottom
        } else {
            cx = rect.left
            cy = getHeight() / 2f
        }
        rect.set(
            cx - sliderSize / 2f,
            cy - sliderSize / 2f,
            cx + sliderSize / 2f,
            cy + sliderSize / 2f
        )
    }

    /**
     * The drawing order layers each part over the last: track, gradient, mask, then thumb, with
     * rect rebuilt before each one.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 绘制整体
        calculateTrackRect(rect)
        paint.reset()
        paint.color = trackColor
        canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
        applyInset(rect)
        // Reducing the radius by the inset makes the inner bar's corners follow the outer track's
        // curve.
        val radius: Float = cornerRadius.toFloat() - inset


        // 绘制渐变
        paint.reset()
        paint.shader = gradientShader
        canvas.drawRoundRect(rect, radius, radius, paint)


        // 绘制背景遮罩 进度
        updateProgressRect(rect)
        paint.reset()
        paint.color = progressColor
        canvas.drawRoundRect(rect, radius, radius, paint)

        // 绘制按钮
        if (BitmapUtil.isValidBitmap(sliderBitmap)) {
            calculateThumbRect(rect)
            canvas.drawBitmap(sliderBitmap, rect.left, rect.top, null)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyInset(rect)
        // Rebuilt on each size change because it is bound to the inset track's pixel bounds,
        // running from its top-left to its bottom-right; the shader set in init has zero size
        // until then.
        gradientShader = LinearGradient(
            rect.left,
            rect.top,
            rect.right,
            rect.bottom,
            gradientColors.toIntArray(),
            null,
            Shader.TileMode.CLAMP
        )
    }

    fun setOnProgressChangedListener(listener: OnProgressChangedListener?) {
        onProgressChangedListener = listener
    }

    init {
        gradientColors = mutableListOf(0xFFBBC7F1.toInt(), 0xFFEDF6FC.toInt())
        sliderBitmap = Bitmap.createBitmap(sliderSize, sliderSize, Bitmap.Config.ARGB_8888)
        val canvas: Canvas = Canvas(sliderBitmap)
        val drawable: Drawable? = getResources().getDrawable(R.drawable.edit_adjust_pbar_slider2)
        if (drawable != null) {
            drawable.setBounds(Rect(0, 0, sliderSize, sliderSize))
            drawable.draw(canvas)
        }
        // Handles down, move, up and cancel alike, and always returns true so the view receives
        // the rest of the gesture.
        this.setOnTouchListener({ v: View?, event: MotionEvent? ->
            if (event != null) {
                // 触摸计算进度
                progress = calculateProgress(event)
                onProgressChangedListener?.onProgressChanged(progress)
                // 手指弹起或取消
                if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                    onProgressChangedListener?.onTouchFinished()
                }
            }
            true
        })

        // 在构造函数中初始化渐变色
        gradientShader = LinearGradient(
            0f,
            0f,
            0f,
            0f,
            gradientColors.toIntArray(),
            null,
            Shader.TileMode.CLAMP
        )
    }

    companion object Companion {
        // 进度转换为 0~1 的比例
        private fun progressToFraction(progressValue: Int): Float {
            // Maps 0..100 to 0..1; for example, 75 gives 0.75.
            val ret: Int = progressValue - 0
            val range: Int = 100 - 0
            return ret * 1.0f / range
        }

        /**
         * onProgressChanged fires on every touch event, and onTouchFinished fires once when the
         * gesture ends.
         */
        interface OnProgressChangedListener {
            fun onProgressChanged(progressValue: Int)

            fun onTouchFinished()
        }
    }
}
