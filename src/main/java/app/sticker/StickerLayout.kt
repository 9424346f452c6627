/*
 * Turns short, nearly still taps on this layout into sticker or empty-space clicks by testing each
 * stored sticker's rotated rectangle. Any event that neither its children nor its own handler
 * consume goes to okStickerView, mapped into that view's rotated frame. Sticker rectangles come
 * from the base size and offsets given to setLayoutInfo, so that call must come before any hit
 * test.
 */
package app.sticker

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.dranonix.art.generator.bean.creativeTemplate.ICreativeLocalTag
import kotlin.math.abs

class StickerLayout constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * findStickerAt scans from the end, so later entries win where stickers overlap.
     */
    private val stickers = mutableListOf<ICreativeLocalTag>()
    var layoutClickListener: LayoutClickListener? = null
    var okStickerView: StickerView? = null
    private var offsetX = 0f
    private var offsetY = 0f
    private var baseWidth = 0
    private var baseHeight = 0

    private var downTime = 0L
    private var lastClickTime = 0L

    private val matrix = Matrix()
    private val inverseMatrix = Matrix()
    private val downPos = PointF()

    /**
     * Rotates the touch point by -rotate about the rectangle's centre and tests it against the
     * upright bounds, edges inclusive. Example: for a 100x50 rectangle rotated 90 degrees, a point
     * 40 above the centre maps to 40 left of it. That lies inside the 50 half-width, so it hits,
     * though the unrotated box would miss.
     */
    private fun hitTest(sticker: ICreativeLocalTag, x: Float, y: Float): Boolean {
        val loc = sticker.getLocation(baseWidth, baseHeight, offsetX, offsetY)
        val centerX = loc.left + loc.width() / 2f
        val centerY = loc.top + loc.height() / 2f

        val transform = Matrix().apply {
            setRotate(-sticker.rotate, centerX, centerY)
        }

        val points = floatArrayOf(x, y)
        transform.mapPoints(points)

        return points[0] >= loc.left && points[0] <= loc.left + loc.width()
                && points[1] >= loc.top && points[1] <= loc.top + loc.height()
    }
    fun setStickers(data: List<ICreativeLocalTag>) {
        stickers.clear()
        stickers.addAll(data)
    }

    /**
     * Returns null when nothing matches or the list is empty.
     */
    fun findStickerAt(x: Float, y: Float): ICreativeLocalTag? {
        for (i in stickers.indices.reversed()) {
            val sticker = stickers[i]
            if (hitTest(sticker, x, y)) return sticker
        }
        return null
    }
    fun setLayoutInfo(baseWidth: Int, baseHeight: Int, offsetX: Float, offsetY: Float) {
        this.baseWidth = baseWidth
        this.baseHeight = baseHeight
        this.offsetX = offsetX
        this.offsetY = offsetY
    }

    /**
     * Always returns true, so this layout keeps the whole gesture. An unconsumed event, such as an
     * empty tap's UP, is shifted and rotated by -rotation about the centre of okStickerView's
     * layout size and passed to it. It is then mapped back with the inverse matrix, so ev gets its
     * coordinates back. An invisible okStickerView gets nothing.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 优先处理子 View
        if (!super.dispatchTouchEvent(ev)) {
            okStickerView?.let { sv ->
                if (sv.visibility != View.VISIBLE)
                     return  true

                val dx = (scrollX - sv.left - sv.x)
                val dy = (scrollY - sv.top - sv.y)

                val pivot = floatArrayOf(
                    sv.layoutParams.width / 2f,
                    sv.layoutParams.height / 2f
                )

                matrix.reset()
                matrix.postTranslate(dx, dy)
                matrix.postRotate(-sv.rotation, pivot[0], pivot[1])

                ev.transform(matrix)
                okStickerView?.dispatchTouchEvent(ev)
                matrix.invert(inverseMatrix)
                ev.transform(inverseMatrix)
            }
        }
        return true
    }

    /**
     * A tap is an UP within StickerView.tapDuration ms and tapSlop px of the DOWN: 150 ms and 3 px
     * qualifies, 250 ms does not. Only a sticker hit returns true. An empty tap returns false and
     * so reaches okStickerView.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                downPos.set(event.x, event.y)
            }

            MotionEvent.ACTION_UP -> {
                val now = System.currentTimeMillis()
                val isClick = now - downTime < StickerView.tapDuration &&
                        abs(event.x - downPos.x) < StickerView.tapSlop &&
                        abs(event.y - downPos.y) < StickerView.tapSlop

                if (isClick) {
                    val sticker = findStickerAt(event.x, event.y)
                    if (sticker == null) {
                        // A second empty tap within the tap window fires a double click.
                        // lastClickTime is reset after a double click, otherwise set to now, and
                        // onEmptyClick still fires as well.
                        if (now - lastClickTime < StickerView.tapDuration) {
                            lastClickTime = 0L
                            layoutClickListener?.onEmptyDoubleClick()
                        } else {
                            lastClickTime = now
                        }
                        layoutClickListener?.onEmptyClick(event.x, event.y)
                    } else
                    {
                        sticker?.let {
                            layoutClickListener?.onStickerClick(sticker)
                        }
                    }
                    return  sticker!= null
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
