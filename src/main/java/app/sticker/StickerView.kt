/*
 * Shows an editing frame around one sticker. One finger drags it, two fingers or the bottom-right
 * handle rotate and scale it, and taps go to its corner buttons or body. The view reaches half an
 * icon past the sticker's rectangle on every side, which centres each corner button on a corner.
 * Every transform writes the new position, size or rotation back into the sticker and calls
 * onTransformChanged. Touch points are mapped through the view's own transform matrix, so their
 * frame does not move or turn with the view.
 */
package app.sticker

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import com.dranonix.art.generator.bean.creativeTemplate.EnumCreativeTagType
import com.dranonix.art.generator.bean.creativeTemplate.ICreativeLocalTag
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.DensityUtils
import app.math2.MathUtils
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

class StickerView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAP_DURATION_MS = 200
        private const val TAP_SLOP_PX = 5

        private val ICON_SIZE = DensityUtils.dp(30f)

        /**
         * Shared with StickerLayout so both views use the same tap limits.
         */
        val tapDuration: Int
            get() = TAP_DURATION_MS

        val tapSlop: Int
            get() = TAP_SLOP_PX

        /**
         * A shrink is refused once the view's diagonal, icons included, would fall below two icon
         * widths.
         */
        private val MIN_DIAGONAL = ICON_SIZE * 2
        private val ICON_HALF_SIZE = ICON_SIZE / 2

        private const val FRAME_PADDING = 5
        private val SNAP_THRESHOLD = DensityUtils.dp(2f)
        /**
         * Snap tolerance as a fraction of a quarter turn: 2/90 of 90 degrees is 2 degrees.
         */
        private const val SNAP_ANGLE_EPSILON = 2.0f / 90
    }

    /**
     * Set on DOWN and POINTER_DOWN, it picks the branch updateTransform runs on each MOVE. It is
     * reset to NONE on POINTER_UP and at the end of UP.
     */
    private var mode = TouchMode.NONE

    var touchCallback: TouchCallback? = null
        private set

    var operationListener: StickerOperationListener? = null
    var sticker: ICreativeLocalTag? = null

    /**
     * When false, a quick second tap on the body is reported as a body click.
     */
    var canDoubleClick: Boolean = true

    /**
     * Set by every UP classed as a tap, button taps included, so a button tap followed within 200
     * ms by a body tap reports a double click.
     */
    private var lastTapTime: Long = 0
    private var downTime: Long = 0
    private var baseWidth: Int = 0
    private var baseHeight: Int = 0
    private var offsetX: Float = 0f

    private var offsetY: Float = 0f

    /**
     * baseDistance and baseAngle hold the span and angle at the last applied step. baseRotation is
     * the running rotation before snapping.
     */
    private var baseDistance = 0f
    private var baseAngle = 0f

    private var baseRotation = 0f
    /**
     * Pivot for the rotate handle, in the same frame as touchPoint1.
     */
    var center = PointF()
    var loc = IntArray(2)

    /**
     * Pointers 0 and 1 mapped through the view's matrix. With one pointer, touchPoint2 equals
     * touchPoint1.
     */
    private val touchPoint1 = PointF()
    private val touchPoint2 = PointF()
    private val lastTouchPoint = PointF()

    /**
     * Running target position for a drag, seeded from the view's x and y on DOWN.
     */
    private val dragStartPos = PointF()
    private val originPos = PointF()
    private val rotationOffset = 90f
    private val pointBuffer = FloatArray(2)
    private val downRawPos = PointF()
    private val inverseMatrix = Matrix()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private val frameView: View
    private val cancelButton: ImageView
    private val editButton: ImageView
    private val mirrorButton: ImageView
    private val rotateButton: ImageView

    /**
     * Children are added in this order, so the frame is drawn beneath the buttons. The mirror
     * button gets no image.
     */
    init {
        frameView = View(context).apply {
            setBackgroundResource(R.drawable.frame_image_selected2)
            addView(this)
        }

        cancelButton = ImageView(context).apply {
            layoutParams = LayoutParams(ICON_SIZE, ICON_SIZE)
            setImageResource(R.drawable.edit_font_icon_cancel)
            addView(this)
        }

        editButton = ImageView(context).apply {
            layoutParams = LayoutParams(ICON_SIZE, ICON_SIZE)
            setImageResource(R.drawable.edit_font_icon_edit)
            addView(this)
        }

        mirrorButton = ImageView(context).apply {
            layoutParams = LayoutParams(ICON_SIZE, ICON_SIZE)
            addView(this)
        }

        rotateButton = ImageView(context).apply {
            layoutParams = LayoutParams(ICON_SIZE, ICON_SIZE)
            setImageResource(R.drawable.edit_font_icon_rotate)
            addView(this)
        }
    }

    private fun distance(p1: PointF, p2: PointF): Float {
        val dx = (p1.x - p2.x).toDouble()
        val dy = (p1.y - p2.y).toDouble()
        return sqrt(dx * dx + dy * dy).toFloat()
    }


    /**
     * Angle of the vector from p2 to p1 in degrees, between -180 and 180, with y pointing down.
     */
    private fun angleBetween(p1: PointF, p2: PointF): Float {
        return Math.toDegrees(atan2((p1.y - p2.y).toDouble(), (p1.x - p2.x).toDouble()))
            .toFloat()
    }

    /**
     * Each MOVE applies only the change since the last applied step. The scale passed is
     * curDistance / baseDistance, and applyScale multiplies the current size by it. baseDistance
     * moves only when a scale was applied. So with base 100, a refused span of 90 keeps base 100,
     * and a later span of 105 scales by 1.05.
     */
    private fun updateTransform() {
        when (mode) {
            TouchMode.ZOOM_WITH_TWO_FINGER -> {
                computeCenterFromTouch()

                val curDistance = distance(touchPoint1, touchPoint2)
                val curAngle = angleBetween(touchPoint1, touchPoint2)
                // Crossing the -180/180 boundary adds about 360 here, which leaves the on-screen
                // rotation the same.
                baseRotation += curAngle - baseAngle

                applyRotation(baseRotation)
                val zoomed = applyScale(curDistance / baseDistance)
                relayout()

                baseAngle = curAngle
                if (zoomed) baseDistance = curDistance
            }

            // Adds the finger's movement since the previous event, so the view follows without
            // jumping under the finger.
            TouchMode.DRAG -> {
                dragStartPos.x += touchPoint1.x - lastTouchPoint.x
                dragStartPos.y += touchPoint1.y - lastTouchPoint.y

                moveTo(dragStartPos.x, dragStartPos.y)
                relayout()
            }

            // Same steps as the pinch, but the span and angle run from the fixed center to the
            // single finger. Pulling the handle outward grows the sticker, and circling it turns
            // the sticker.
            TouchMode.ICON -> {
                val curDistance = distance(center, touchPoint1)
                val curAngle = angleBetween(center, touchPoint1)
                baseRotation += curAngle - baseAngle

                applyRotation(baseRotation)
                val zoomed = applyScale(curDistance / baseDistance)
                relayout()

                baseAngle = curAngle
                if (zoomed) baseDistance = curDistance
            }

            else -> {}
        }
    }

    private fun isCancelButtonEnabled(): Boolean {
        return cancelButton.isEnabled
    }

    /**
     * Compares pointer 0 in this view's local coordinates with the child's position and layout
     * size, edges inclusive. Hidden children never match, so invisible buttons cannot be tapped.
     */
    private fun isTouchInside(event: MotionEvent, view: View): Boolean {
        if (view.visibility != VISIBLE) return false

        val left = view.x
        val right = view.x + view.layoutParams.width
        val top = view.y
        val bottom = view.y + view.layoutParams.height

        return event.getX(0) in left..right && event.getY(0) in top..bottom
    }


    /**
     * Within SNAP_ANGLE_EPSILON of a quarter turn, the rotation snaps to a multiple of 90 shifted
     * by rotationOffset. For 181, step is 91/90 ≈ 1.011; when MathUtils.round gives 1, the gap
     * 0.011 is under 0.022, so the view turns to 180. baseRotation stays unsnapped, so the snap
     * lets go once the running angle drifts over 2 degrees away.
     */
    private fun applyRotation(rotation: Float) {
        var actualRotation = rotation

        // Snap to the nearest quarter turn when close enough
        val step = (actualRotation - rotationOffset) / 90
        val rounded = MathUtils.round(step)

        if (abs(step - rounded) < SNAP_ANGLE_EPSILON) {
            actualRotation = rounded * 90 + rotationOffset
        }

        super.setRotation(actualRotation)

        // The sticker stores the snapped angle, so it matches what is shown.
        sticker?.rotate = actualRotation
        operationListener?.onTransformChanged()
    }


    /**
     * While dragging, each axis snaps the view's centre onto originPos when it comes within
     * SNAP_THRESHOLD, since dx + w/2 is the centre's distance from originPos.x. The sticker gets
     * the position moved in by half an icon, because the view extends that far past its rectangle.
     */
    private fun moveTo(x: Float, y: Float) {
        var newX = x
        var newY = y

        val w = layoutParams.width
        val h = layoutParams.height

        if (mode == TouchMode.DRAG) {
            val dx = newX - originPos.x
            if (abs(dx + w / 2f) < SNAP_THRESHOLD) newX = originPos.x - w / 2f
        }
        super.setX(newX)

        if (mode == TouchMode.DRAG) {
            val dy = newY - originPos.y
            if (abs(dy + h / 2f) < SNAP_THRESHOLD) newY = originPos.y - h / 2f
        }
        super.setY(newY)

        sticker?.setLocalXY(
            newX + ICON_HALF_SIZE,
            newY + ICON_HALF_SIZE,
            baseWidth, baseHeight, offsetX, offsetY
        )

        operationListener?.onTransformChanged()
    }

    /**
     * Does nothing without a sticker, and other tag types leave the buttons as they were. The
     * mirror button is hidden for all three handled types. STICKER hides the edit button and keeps
     * its last image.
     */
    private fun updateButtonVisibility() {
        val type = sticker?.creativeTagType ?: return
        when (type) {
            EnumCreativeTagType.IMAGE -> {
                mirrorButton.visibility = INVISIBLE
                cancelButton.visibility = INVISIBLE
                editButton.visibility =
                    if (sticker?.canChangeUserImage() == true)
                        VISIBLE else INVISIBLE
                rotateButton.visibility = VISIBLE
                editButton.setImageResource(R.drawable.edit_font_icon_replace)
            }

            EnumCreativeTagType.TEXT -> {
                mirrorButton.visibility = INVISIBLE
                cancelButton.visibility = VISIBLE
                editButton.visibility = VISIBLE
                rotateButton.visibility = VISIBLE
                editButton.setImageResource(R.drawable.edit_font_icon_edit)
            }
            EnumCreativeTagType.STICKER -> {
                mirrorButton.visibility = INVISIBLE
                cancelButton.visibility = VISIBLE
                editButton.visibility = INVISIBLE
                rotateButton.visibility = VISIBLE
            }
            else -> {}
        }
    }


    /**
     * Must follow any change to the layout width or height, so the buttons and frame track the new
     * size.
     */
    private fun relayout() {
        val w = layoutParams.width
        val h = layoutParams.height

        layoutIcons(w, h)
        layoutFrame(w, h)
    }

    /**
     * Scales the whole view, icon margin included, and derives the height from the sticker's
     * aspect ratio. Example: 200x100 sticker, ICON_SIZE 60, scale 1.1. Then newW = 260 × 1.1 =
     * 286, the content width is 226, and newH = 226 / 2 + 60 = 173. It returns false with nothing
     * changed when there is no sticker or when a shrink would take the diagonal under
     * MIN_DIAGONAL. Growth is never refused.
     */
    private fun applyScale(scale: Float): Boolean {
        val s = sticker ?: return false

        val lp = layoutParams as LayoutParams
        val loc = s.getLocation(baseWidth, baseHeight, offsetX, offsetY)
        val ratio = loc.width() / loc.height()

        var newW = (loc.width() + ICON_SIZE) * scale
        var newH = (newW - ICON_SIZE) / ratio + ICON_SIZE


        val diagonal = sqrt(newW.toDouble().pow(2.0) + newH.toDouble().pow(2.0))
        if (scale < 1 && diagonal < MIN_DIAGONAL) return false

        lp.width = MathUtils.round(newW)
        lp.height = MathUtils.round(newH)

        // The sticker gets the unrounded content size, while the layout params get rounded totals.
        s.setLocalSize(baseWidth, baseHeight, newW - ICON_SIZE, newH - ICON_SIZE)

        // The position is re-read from the sticker after resizing, so the sticker's handling of
        // its new size decides where the view moves.
        val newLoc = s.getLocation(baseWidth, baseHeight, offsetX, offsetY)
        super.setX(newLoc.left - ICON_HALF_SIZE)
        super.setY(newLoc.top - ICON_HALF_SIZE)
        layoutParams = lp

        operationListener?.onTransformChanged()
        return true
    }


    /**
     * The frame covers the sticker's area plus FRAME_PADDING on each side, starting at half an
     * icon minus the padding.
     */
    private fun layoutFrame(w: Int, h: Int) {
        frameView.layoutParams?.let {
            it.width = w - ICON_SIZE + FRAME_PADDING * 2
            it.height = h - ICON_SIZE + FRAME_PADDING * 2
            frameView.layoutParams = it

            frameView.x = (ICON_HALF_SIZE - FRAME_PADDING).toFloat()
            frameView.y = (ICON_HALF_SIZE - FRAME_PADDING).toFloat()
        }
    }


    /**
     * Pins cancel, edit, mirror and rotate to the top-left, top-right, bottom-left and
     * bottom-right corners. With the half-icon margin, each one is centred on a corner of the
     * sticker's rectangle.
     */
    private fun layoutIcons(w: Int, h: Int) {
        cancelButton.x = 0f
        cancelButton.y = 0f
        editButton.x = (w - ICON_SIZE).toFloat()
        editButton.y = 0f
        mirrorButton.x = 0f
        mirrorButton.y = (h - ICON_SIZE).toFloat()
        rotateButton.x = (w - ICON_SIZE).toFloat()
        rotateButton.y = (h - ICON_SIZE).toFloat()

        cancelButton.scaleX = 1f
        cancelButton.scaleY = 1f
        editButton.scaleX = 1f
        editButton.scaleY = 1f
        mirrorButton.scaleX = 1f
        mirrorButton.scaleY = 1f
        rotateButton.scaleX = 1f
        rotateButton.scaleY = 1f
    }

    /**
     * Maps the finger midpoint into local coordinates with the inverse of the view's matrix and
     * clamps it to 0..width and 0..height. It then maps the point back, so center never leaves the
     * view's area.
     */
    private fun computeCenterFromTouch() {
        val x = (touchPoint1.x + touchPoint2.x) / 2f
        val y = (touchPoint1.y + touchPoint2.y) / 2f

        matrix.invert(inverseMatrix)
        val points = floatArrayOf(x, y)
        inverseMatrix.mapPoints(points)

        val maxX = layoutParams.width + 0f
        val maxY = layoutParams.height + 0f

        when {
            points[0] < 0f -> points[0] = 0f
            points[0] > maxX -> points[0] = maxX
        }
        when {
            points[1] < 0f -> points[1] = 0f
            points[1] > maxY -> points[1] = maxY
        }

        matrix.mapPoints(points)
        center.set(points[0], points[1])
    }

    /**
     * Maps the middle of the layout size through the view's matrix, giving the pivot in the
     * touch-point frame.
     */
    private fun computeCenterFromView() {
        pointBuffer[0] = layoutParams.width / 2f
        pointBuffer[1] = layoutParams.height / 2f
        matrix.mapPoints(pointBuffer)
        center.set(pointBuffer[0], pointBuffer[1])
    }

    /**
     * Hides the view; buttons and size keep their last state until showSticker.
     */
    fun clearSticker() {
        sticker = null
        visibility = INVISIBLE
    }


    /**
     * Places the view half an icon up and left of the sticker's rectangle, one icon wider and
     * taller, and applies the stored rotation. The size is set only when layoutParams already
     * exist.
     */
    fun showSticker(icon: ICreativeLocalTag) {
        sticker = icon

        val loc = icon.getLocation(baseWidth, baseHeight, offsetX, offsetY)
        super.setX(loc.left - ICON_HALF_SIZE)
        super.setY(loc.top - ICON_HALF_SIZE)


        layoutParams?.let {
            it.width = MathUtils.round(loc.width() + ICON_SIZE)
            it.height = MathUtils.round(loc.height() + ICON_SIZE)
            layoutParams = it
        }

        super.setRotation(icon.rotate)
        relayout()
        updateButtonVisibility()
        visibility = VISIBLE
    }

    /**
     * Consumes every event while enabled. Mapping points through the view's matrix keeps their
     * deltas true to finger motion even while the view moves or turns.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false

        pointBuffer[0] = event.x
        pointBuffer[1] = event.y
        matrix.mapPoints(pointBuffer)
        touchPoint1.set(pointBuffer[0], pointBuffer[1])

        if (event.pointerCount >= 2) {
            pointBuffer[0] = event.getX(1)
            pointBuffer[1] = event.getY(1)
            matrix.mapPoints(pointBuffer)
            touchPoint2.set(pointBuffer[0], pointBuffer[1])
        } else {
            touchPoint2.set(touchPoint1)
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                downRawPos.set(event.rawX, event.rawY)
                dragStartPos.set(x, y)

                // A DOWN on the rotate handle starts ICON mode. A DOWN anywhere else, buttons
                // included, starts a drag, and button taps are resolved on UP.
                if (isTouchInside(event, rotateButton)) {
                    mode = TouchMode.ICON
                    // ICON mode rotates and scales around center. center is refreshed here from
                    // the view so the first grab uses the current sticker.
                    computeCenterFromView()
                    baseDistance = distance(center, touchPoint1)
                    baseAngle = angleBetween(center, touchPoint1)
                    baseRotation = rotation
                } else {
                    mode = TouchMode.DRAG
                }
            }

            // A second finger switches to pinch mode, taking the current span, angle and rotation
            // as the base.
            MotionEvent.ACTION_POINTER_DOWN -> {
                mode = TouchMode.ZOOM_WITH_TWO_FINGER
                baseDistance = distance(touchPoint1, touchPoint2)
                baseAngle = angleBetween(touchPoint1, touchPoint2)
                baseRotation = rotation
            }

            // Lifting one of two fingers ends the gesture; the remaining finger does nothing until
            // a new DOWN.
            MotionEvent.ACTION_POINTER_UP -> {
                mode = TouchMode.NONE
            }

            MotionEvent.ACTION_UP -> {
                // Refreshes center from the view's final transform.
                computeCenterFromView()

                val now = System.currentTimeMillis()
                when {
                    // A tap needs drag mode, not a pinch or handle drag. The UP must come within
                    // 200 ms, with under 5 raw pixels of travel from DOWN and under touchSlop
                    // since the last event.
                    mode == TouchMode.DRAG
                            && (now - downTime) < TAP_DURATION_MS
                            && abs(event.rawX - downRawPos.x) < TAP_SLOP_PX
                            && abs(event.rawY - downRawPos.y) < TAP_SLOP_PX
                            && abs(touchPoint1.x - lastTouchPoint.x) < touchSlop
                            && abs(touchPoint1.y - lastTouchPoint.y) < touchSlop -> {

                        mode =
                            TouchMode.CLICK
                        // Buttons are checked in this order, so overlapping areas go to the first.
                        // A body click reports the local point plus the view's x and y, which
                        // ignores rotation.
                        when {
                            isTouchInside(event, cancelButton) -> {
                                if (isCancelButtonEnabled()) operationListener?.onCancelClicked(
                                    this
                                )
                            }

                            isTouchInside(event, editButton) -> operationListener?.onEditClicked(
                                this
                            )

                            isTouchInside(event, mirrorButton) -> operationListener?.onMirrorClicked(
                                this
                            )

                            // lastTapTime is set only after a tap, so a drag followed by a quick
                            // tap is a body tap.
                            canDoubleClick && (now - lastTapTime) < TAP_DURATION_MS -> operationListener?.onDoubleClick(
                                this
                            )

                            else -> operationListener?.onBodyClick(
                                this,
                                event.x + x,
                                event.y + y
                            )
                        }
                    }

                    sticker != null -> {
                        if (isTouchInside(event, rotateButton)) {}
                    }
                }

                // A double click also sets lastTapTime to now, so a third quick tap reports
                // another double click.
                if (mode == TouchMode.CLICK) lastTapTime = now
                mode = TouchMode.NONE
            }

            MotionEvent.ACTION_MOVE -> {
                updateTransform()
                invalidate()
            }
        }

        // Stored for every action, DOWN included, so the first MOVE measures from the DOWN point.
        lastTouchPoint.x = touchPoint1.x
        lastTouchPoint.y = touchPoint1.y
        return true
    }


    /**
     * Must come before showSticker and any transform, because getLocation, setLocalXY and
     * setLocalSize all read these values.
     */
    fun setLayoutInfo(baseWidth: Int, baseHeight: Int, offsetX: Float, offsetY: Float) {
        this.baseWidth = baseWidth
        this.baseHeight = baseHeight
        this.offsetX = offsetX
        this.offsetY = offsetY
    }
}
