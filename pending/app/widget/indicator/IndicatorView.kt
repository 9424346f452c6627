/*
 * Wraps the base pager indicator view and hands all drawing, layout and measuring to an
 * IndicatorPainter built from the shared mIndicatorOptions. Attributes from XML are bound into
 * those options before the painter exists, and the painter is rebuilt or updated whenever the
 * options change, so the painter and the view always read the same option state.
 */
package app.widget.indicator

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import drawer.IndicatorPainter
import options.BaseSpecialDetector
import options.IndicatorAttributes
import ui.pager.BaseIndicatorView

class IndicatorView @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null,
		defStyleAttr: Int = 0
) : BaseIndicatorView(context, attrs, defStyleAttr) {

    private lateinit var painter: IndicatorPainter

    init {
        // XML attributes must land in mIndicatorOptions first, because the painter takes its
        // options at construction.
        IndicatorAttributes.bindAttributes(context, attrs, mIndicatorOptions)
        painter = IndicatorPainter(mIndicatorOptions)
    }

    // Rotates the canvas according to the indicator orientation
    private fun rotateCanvas(canvas: Canvas) {
        // Orientation 1 turns the canvas 90 degrees and 3 turns it 180 degrees; any other value
        // draws unrotated.
        if (mIndicatorOptions.orientation == 1) {
            canvas.rotate(90f, width / 2f, width / 2f)
        } else if (mIndicatorOptions.orientation == 3) {
            canvas.rotate(180f, width / 2f, height / 2f)
        }
    }

    /**
     * A fresh painter is built from the current options before the base class initializes, so
     * later base work uses a painter matching those options.
     */
    override fun initialize() {
        painter = IndicatorPainter(mIndicatorOptions)
        super.initialize()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Rotation comes before painting so the painter always draws in its own unrotated
        // coordinates.
        rotateCanvas(canvas)
        painter.draw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        painter.layout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measured = painter.measure(widthMeasureSpec, heightMeasureSpec)
        // The base class's measurement is replaced by the size the painter computes from the same
        // specs.
        setMeasuredDimension(measured.width(), measured.height())
    }

    override fun setIndicatorOptions(options: BaseSpecialDetector) {
        super.setIndicatorOptions(options)
        // The base class stores the new options first, then the painter is brought up to date with
        // them.
        painter.updateOptions(options)
    }

    fun setOrientation(orientation: Int) {
        // Only the field changes here; the new rotation is used by rotateCanvas on the next draw.
        mIndicatorOptions.orientation = orientation
    }

}
