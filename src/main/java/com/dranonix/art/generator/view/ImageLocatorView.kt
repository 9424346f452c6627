/*
 * Draws a movable, resizable selection frame over a scaled preview image and turns touches on it
 * into callbacks. Three children are stacked in order: a tinted background, a centred ImageView,
 * and the inflated frame with its eight edge and corner handles. setLocationRectF and
 * setImageViewWidth place and size them. A DragHandler, fed by this view's touch listener, decides
 * on ACTION_DOWN whether a handle or the whole frame is being dragged. It clamps the movement to
 * this view's bounds, detects edge snapping, and reports through GestureCallback. The view never
 * moves the frame itself during a drag; the frame only changes when setLocationRectF is called.
 */
package com.dranonix.art.generator.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.DensityUtils
import app.ui.binding.ImageLocatorBinding
import app.gesture.SimpleTouchGestureDetector

@SuppressLint("ClickableViewAccessibility")
class ImageLocatorView(
    context: Context,
    attributeSet: AttributeSet?,
    defStyle: Int,
) : FrameLayout(
    context, attributeSet, defStyle
) {

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    companion object {

        // Extra pixels around the selected rectangle that give the handles room outside it;
        // getImageUiBounds also uses it as its inset.
        private val PADDING =
            DensityUtils.dp2px(14f)

        // Every method has an empty default, so an implementer overrides only what it needs. Edge
        // values are Gravity bit masks such as Gravity.LEFT or Gravity.TOP.
        abstract class GestureCallback{
            open fun onRefresh() {
            }

            open fun onDrag(newX: Float, newY: Float) {
            }

            open fun onScale(scaleFactor: Float) {
            }

            open fun onEdgeSnapped(
                oldEdges: Int,
                newEdges: Int,
            ) {
            }

            open fun onPositionChanged(
                newX: Float,
                newY: Float,
                edges: Int,
            ) {

            }

            open fun onRelease() {
            }

            open fun onSnapReset() {
            }
        }


    }

    /**
     * Inflated without a parent, so the XML root's layout params are dropped; init adds it with
     * 0x0 params, and setLocationRectF later resizes it.
     */
    private val binding: ImageLocatorBinding = ImageLocatorBinding.inflate(
        LayoutInflater.from(context), null, false
    )
    private val imageView = ImageView(
        context
    )
    /**
     * Remembered so that a bitmap arriving after setImageViewWidth is still sized with the last
     * requested width.
     */
    private var imageWidth = 0f
    private var bitmap: Bitmap? = null
    /**
     * Bitmap width divided by height; 0 means there is no usable bitmap, and setImageViewWidth
     * then only stores the width.
     */
    private var aspectRatio = 0f
    private val backgroundView = View(context)
    private var gestureCallback: GestureCallback? = null

    /**
     * Pairs each handle with the Gravity edges it moves. findHandleAt returns the first hit, so
     * where a corner and an edge handle overlap, the corner wins.
     */
    private val cornerHandles = listOf(
        Pair(
            binding.flLtAnchor, Gravity.TOP or Gravity.LEFT
        ),
        Pair(
            binding.flRtAnchor, Gravity.TOP or Gravity.RIGHT
        ),
        Pair(
            binding.flRbAnchor, Gravity.BOTTOM or Gravity.RIGHT
        ),
        Pair(
            binding.flLbAnchor, Gravity.BOTTOM or Gravity.LEFT
        ),

        Pair(binding.flLeftAnchor, Gravity.LEFT),
        Pair(binding.flRightAnchor, Gravity.RIGHT),
        Pair(binding.flTopAnchor, Gravity.TOP),
        Pair(binding.flBottomAnchor, Gravity.BOTTOM),
    )

    private val dragHandler = DragHandler()

    /**
     * Reused buffer for getLocationOnScreen, so hit testing allocates nothing per event.
     */
    private val locationOnScreen = IntArray(2)

    private inner class DragHandler : SimpleTouchGestureDetector(false) {

        // Set on ACTION_DOWN and cleared on UP or CANCEL; null means the whole frame is being
        // dragged.
        private var activeHandle: Pair<View, Int>? = null

        // Once a snap is reported, the threshold tests switch from the absolute edge position to
        // the offset toX or toY alone.
        private var edgeSnapped = false

        private val snapThreshold = 2f

        // Clamps a handle drag to the view bounds and reports which edges it snapped to
        private fun clampAndNotify(
            toX: Float,
            toY: Float,
            edges: Int,
        ) {
            var finalX = toX.toFloat()
            var finalY = toY.toFloat()
            val x = binding.root.translationX
            val y = binding.root.translationY
            val width = binding.root.width
            val height = binding.root.height
            var newEdges = 0
            // Gravity.LEFT is 3, RIGHT 5, TOP 48 and BOTTOM 80, so a TOP|LEFT corner (51) passes
            // both a horizontal and a vertical test. The left clamp keeps translationX + finalX at
            // or above 0: with translationX 120 the offset cannot go below -120. The snap fires
            // when the new left edge is within 2 px of 0.
            if (edges and 3 == 3) {
                finalX = toX.coerceAtLeast(-x)
                val inThreshold = if (edgeSnapped) {
                    toX <= snapThreshold
                } else {
                    toX + x <= 0f + snapThreshold
                }
                if (inThreshold) {
                    newEdges = newEdges or 3
                }
            } else if (edges and 5 == 5) {
                // Keeps the right edge inside this view: with a parent width of 1000, frame x 500
                // and frame width 400, finalX is capped at 100.
                finalX = toX.coerceAtMost(this@ImageLocatorView.width - x - width)
                val inThreshold = if (edgeSnapped) {
                    toX >= -snapThreshold
                } else {
                    toX + x + width >= this@ImageLocatorView.width - snapThreshold
                }
                if (inThreshold) {
                    newEdges = newEdges or 5
                }
            }
            // Top and bottom mirror the left and right cases on the Y axis.
            if (edges and 48 == 48) {
                finalY = toY.coerceAtLeast(-y)
                val inThreshold = if (edgeSnapped) {
                    toY <= snapThreshold
                } else {
                    toY + y <= 0f + snapThreshold
                }
                if (inThreshold) {
                    newEdges = newEdges or 48
                }
            } else if (edges and 80 == 80) {
                finalY = toY.coerceAtMost(this@ImageLocatorView.height - y - height)
                val inThreshold = if (edgeSnapped) {
                    toY >= -snapThreshold
                } else {
                    toY + y + height >= this@ImageLocatorView.height - snapThreshold
                }
                if (inThreshold) {
                    newEdges = newEdges or 80
                }
            }
            // Receives the handle's own edges; onEdgeSnapped below also gets the subset that
            // actually snapped.
            gestureCallback?.onPositionChanged(
                finalX, finalY, edges
            )
            gestureCallback?.onRefresh()
            // When no edge snapped, the snap state is cleared, so the next move uses the
            // absolute-position test again.
            if (newEdges == 0) {
                gestureCallback?.onSnapReset()
                edgeSnapped = false
            } else {
                gestureCallback?.onEdgeSnapped(
                    edges, newEdges
                )
                edgeSnapped = true

            }
        }


        override fun onTouch(
            v: View,
            event: MotionEvent?,
        ): Boolean {
            // Runs before super.onTouch, so activeHandle is already chosen when the detector gets
            // the same event.
            event?.let {
                when (it.action) {
                    MotionEvent.ACTION_DOWN -> {
                        activeHandle = findHandleAt(it)
                        edgeSnapped =
                            false
                    }

                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        edgeSnapped =
                            false
                        activeHandle =
                            null
                    }
                }
            }

            return super.onTouch(
                v, event
            )
        }

        override fun onTouchDown(
            x: Float,
            y: Float,
        ) {
            super.onTouchDown(
                x, y
            )
            // The guide lines are shown only while a finger is down; onTouchUp hides them again
            // before reporting onRelease.
            setHandlesVisible()
        }

        override fun onTouchUp(
            x: Float,
            y: Float,
            isTouchInside: Boolean,
        ) {
            super.onTouchUp(
                x, y, isTouchInside
            )
            setHandlesHidden()
            gestureCallback?.onRelease()
        }

        override fun onSingleDrag(
            x1: Float,
            y1: Float,
            x2: Float,
            y2: Float,
        ) {
            super.onSingleDrag(
                x1, y1, x2, y2
            )
            if (activeHandle != null) {
                clampAndNotify(
                    x2, y2, activeHandle!!.second
                )
            } else {
                // Whole-frame drag: each offset is clamped so that translation plus offset stays
                // within [0, parent size minus frame size]. For example, translationY 300, frame
                // height 500 and parent height 1200 allow a Y offset from -300 to 400.
                val x = binding.root.translationX
                val y = binding.root.translationY
                val width = binding.root.width
                val height = binding.root.height
                val finalX = x2
                    .coerceAtLeast(
                        -x
                    )
                    .coerceAtMost(
                        this@ImageLocatorView.width - x - width
                    )
                val finalY = y2
                    .coerceAtLeast(
                        -y
                    )
                    .coerceAtMost(
                        this@ImageLocatorView.height - y - height
                    )
                gestureCallback?.onDrag(
                    finalX, finalY
                )
                gestureCallback?.onRefresh()

            }
        }

        override fun onTwoFingerMove(
            x1: Float,
            y1: Float,
            x2: Float,
            y2: Float,
        ) {
            super.onTwoFingerMove(
                x1, y1, x2, y2
            )
            gestureCallback?.onScale(
                x2
            )
        }

    }

    init {
        // The handle guide lines start hidden until a touch begins.
        setHandlesHidden()
        backgroundView.layoutParams = LayoutParams(
            0, 0
        )
        // Fixed ARGB colour drawn behind the image, covering only the selected rectangle once
        // setLocationRectF sizes it.
        backgroundView.setBackgroundColor(
            0x4D949DF0
        )
        // The order of addView sets the drawing order: background first, then the image, then the
        // frame on top.
        addView(
            backgroundView
        )
        // Centred in this view, unlike the frame and background, which are placed by translation
        // from the top-left.
        imageView.layoutParams = LayoutParams(
            0, 0
        ).also {
            it.gravity = Gravity.CENTER
        }
        addView(
            imageView
        )
        addView(
            binding.root, LayoutParams(
                0, 0
            )
        )

        // Every touch on this view, not only touches on the frame, goes to the drag handler, and
        // its return value decides whether the stream is consumed.
        setOnTouchListener { _, motionEvent ->
            dragHandler.onTouch(
                this, motionEvent
            )
        }


    }

    /**
     * Uses raw screen coordinates because the handles sit inside the translated frame; rawX and
     * getLocationOnScreen are both in screen space.
     */
    private fun findHandleAt(event: MotionEvent): Pair<View, Int>? {
        val x = event.rawX
        val y = event.rawY
        for (handle in cornerHandles) {
            if (isPointInView(
                    handle.first, x, y
                )
            ) {
                return handle
            }
        }
        return null
    }

    private fun setHandlesVisible() {
        binding.vLine1.visibility = View.VISIBLE
        binding.vLine2.visibility = View.VISIBLE
        binding.vLine3.visibility = View.VISIBLE
        binding.vLine4.visibility = View.VISIBLE
    }

    private fun setHandlesHidden() {
        binding.vLine1.visibility = View.INVISIBLE
        binding.vLine2.visibility = View.INVISIBLE
        binding.vLine3.visibility = View.INVISIBLE
        binding.vLine4.visibility = View.INVISIBLE
    }

    private fun isPointInView(
        v: View,
        x: Float,
        y: Float,
    ): Boolean {
        v.getLocationOnScreen(
            locationOnScreen
        )
        // Both bounds are inclusive, so a point on a border shared by two handles hits the one
        // listed first.
        return x >= locationOnScreen[0] && x <= locationOnScreen[0] + v.width && y >= locationOnScreen[1] && y <= locationOnScreen[1] + v.height
    }


    /**
     * Writes into the caller's rect: a 1080×1920 view gives PADDING, PADDING, 1080 − PADDING, 1920
     * − PADDING. Before layout, width and height are 0, so right and bottom come out negative.
     */
    fun getImageUiBounds(imgMaxUiRangeRectF: RectF) {
        imgMaxUiRangeRectF.left = PADDING.toFloat()
        imgMaxUiRangeRectF.top = PADDING.toFloat()
        imgMaxUiRangeRectF.right = (width - PADDING).toFloat()
        imgMaxUiRangeRectF.bottom = (height - PADDING).toFloat()
    }

    fun setImageBitmap(newBitmap: Bitmap?) {
        // Setting the same bitmap again skips all work.
        if (this.bitmap
            == newBitmap
        ) {
            return
        }
        this.bitmap = newBitmap
        val bitmapWidth = newBitmap?.width
            ?: 0
        val newBitmapHeight = newBitmap?.height
            ?: 0
        aspectRatio = when (newBitmapHeight) {
            0 -> 0f
            else -> 1f * bitmapWidth / newBitmapHeight
        }
        // A null or zero-sized bitmap is stored and aspectRatio becomes 0, but the image view is
        // left as it was.
        if (bitmapWidth ==
            0 || newBitmapHeight == 0
        ) {
            return
        }
        // Reapplies the stored width so the height follows the new ratio.
        setImageViewWidth(imageWidth)
        // Reads this.bitmap when it runs, so if another bitmap is set before a posted task runs,
        // the later one is shown.
        val task = Runnable {
            this.bitmap?.let {
                if (BitmapUtil.isValidBitmap(it)
                ) {
                    imageView.setImageBitmap(it)
                }
            }
        }
        // Before the first layout the view has zero size, so the task is posted to the view's
        // message queue instead of running now.
        if (width != 0 && height != 0) {
            task.run()
        } else {
            post(task)
        }

    }

    fun setImageLocatorViewOnGestureCb(imageLocatorViewOnGestureCb: GestureCallback) {
        this.gestureCallback = imageLocatorViewOnGestureCb
    }

    /**
     * The height comes from the ratio: width 600 with a 1200×800 bitmap (ratio 1.5) gives 600×400.
     */
    fun setImageViewWidth(width: Float) {
        imageWidth = width
        if (aspectRatio == 0f) {
            return
        }
        val layoutParams = imageView.layoutParams
        layoutParams.width = width.toInt()
        layoutParams.height = (width / aspectRatio).toInt()
        imageView.layoutParams = layoutParams
    }

    /**
     * Subtracts this view's left and top margins to turn rectF into local positions, then pulls
     * the frame out by PADDING. With left 100, margin 20 and a PADDING of 42, the frame's
     * translationX is 38 and its width is the rectangle width plus 84.
     */
    fun setLocationRectF(rectF: RectF) {
        var lastMarginLeft = 0
        var lastMarginTop = 0
        val layoutParams = layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            lastMarginLeft = layoutParams.leftMargin
            lastMarginTop = layoutParams.topMargin
        }
        binding.root.translationX =
            rectF.left - PADDING - lastMarginLeft
        binding.root.translationY =
            rectF.top - PADDING - lastMarginTop
        val rootLayoutParams = binding.root.layoutParams
        rootLayoutParams.width = (rectF.width() + PADDING *
                2).toInt()
        rootLayoutParams.height =
            (rectF.height() + PADDING * 2).toInt()
        binding.root.layoutParams = rootLayoutParams

        // The background sits PADDING inside the frame, so it covers exactly the rectangle and not
        // the handle margin.
        backgroundView.translationX =
            binding.root.translationX + PADDING
        backgroundView.translationY =
            binding.root.translationY + PADDING

        val backgroundLayoutParams = backgroundView.layoutParams
        backgroundLayoutParams.width = binding.root.layoutParams.width -  PADDING * 2
        backgroundLayoutParams.height = binding.root.layoutParams.height - PADDING * 2
        backgroundView.layoutParams = backgroundLayoutParams

    }
}
