/*
 * Shows an editable photo in which the user paints mask strokes for removal, with pinch zoom and
 * pan, a magnified inset and an optional watermark box. Touches go to a SimpleTouchGestureDetector
 * that builds brushPath in image coordinates, pans or zooms viewportRect, and reports through
 * ParamsListener. Each frame, dispatchDraw renders the container (photo, strokes, last-image
 * overlay) into the view-sized paintBitmap. It then draws that bitmap scaled into the zoomed rect,
 * followed by the eraser layer, the corner magnifier and the watermark. setParams copies caller
 * state into params, and refreshState pushes it to the child views.
 */
package com.dranonix.art.generator.view.airemove

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import app.gesture.SimpleTouchGestureDetector
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.renderModel.RatioHelper
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.NullSafeInvoker
import com.dranonix.art.generator.utils.RectUtils
import com.dranonix.art.generator.view.EdgeStrokeViewV2
import com.dranonix.art.generator.view.savepage.SavePageHelper
import com.dranonix.art.generator.vm.airemove.ActivityData
import com.dranonix.art.generator.vm.airemove.BrushState

/**
 * Lays its children out normally, but dispatchDraw never calls super, so they reach the screen
 * only through paintBitmap (the container) and drawOverlay (the eraser layer).
 */
class AIRemoveEditImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defAttrs: Int = 0
) : FrameLayout(context, attrs, defAttrs) {
    companion object {
        /**
         * Side of the brush cursor bitmap and of the magnifierCard box, which is then scaled so it
         * looks strokeWidth wide.
         */
        private val BRUSH_SIZE = DensityUtils.dp(50f)
        private val ERASER_BUTTON_SIZE = DensityUtils.dp(28f)
        /**
         * Side of the square inset drawn in a top corner while dragging, set in from the edges by
         * MAGNIFIER_MARGIN.
         */
        private val MAGNIFIER_SIZE = DensityUtils.dp(108f)
        private val MAGNIFIER_MARGIN = DensityUtils.dp(10f)
        private val MAGNIFIER_BORDER_WIDTH = DensityUtils.dp(1f)
        private val MAGNIFIER_CORNER_RADIUS = DensityUtils.dp(9f)

        /**
         * show is true only between the first drag step and touch end; alignment is Gravity.LEFT
         * or Gravity.RIGHT, and drawBrushCursor draws nothing for any other value.
         */
        data class MagnifierState(
            var show: Boolean = false,
            var alignment: Int = Gravity.LEFT
        )

        /**
         * Caller-facing state; setParams copies it into the view's own instance rather than
         * keeping the caller's object.
         */
        data class Params(
            var show: Boolean = false,
            var isReplaceImage: Boolean = false,
            var showLastImage: Boolean = false,
            var lastImagePath: String = "",
            var imagePath: String = "",
            val brushState: BrushState = BrushState(),
            var showWatermark: Boolean = false,
            var curPathInfoList: List<BrushMaskView.Companion.PathInfo> = emptyList(),
        ) {
            // brushState is a val, so it is copied in place and the view's BrushState object never
            // changes; curPathInfoList takes the same list reference.
            fun copyFrom(params: Params) {
                show = params.show
                isReplaceImage = params.isReplaceImage
                showLastImage = params.showLastImage
                lastImagePath = params.lastImagePath
                imagePath = params.imagePath
                brushState.copyFrom(params.brushState)
                curPathInfoList = params.curPathInfoList
                showWatermark = params.showWatermark
            }

            fun hasImagePath(): Boolean = !TextUtils.isEmpty(imagePath)
        }

        /**
         * Called from the gesture detector: onBrushMoved gets fractions of the view size, and each
         * touch end or cancel calls onStrokeFinished and then onPathCommitted.
         */
        interface ParamsListener {
            fun onTap()
            fun onStrokeFinished()
            fun onBrushMoved(x: Float, y: Float)
            fun onPathCommitted(v: BrushMaskView.Companion.PathInfo)
        }
    }

    /**
     * Holds, bottom to top, the photo, the stroke view and the last-image overlay, so a shown last
     * image covers the strokes; it is what drawMask renders.
     */
    private val container = FrameLayout(context)
    private val imageView = ImageView(context)
    private val brushView = BrushMaskView(context)
    private val lastImageView = ImageView(context)
    private val eraserLayer = FrameLayout(context)
    private val eraserButton = ImageView(context).apply {
        setImageResource(R.drawable.edit_effect_eraser_btn_offset)
    }
    private val edgeStroke: EdgeStrokeViewV2 = EdgeStrokeViewV2(context)
    private val magnifierCard = CardView(context)
    /**
     * Created lazily by hasMaskContent at maskScale of the view size, and used only there together
     * with maskCanvas.
     */
    private var maskBitmap: Bitmap? = null
    private var maskCanvas: Canvas? = null
    private var tempBitmap: Bitmap? = null
    /**
     * View-sized render of the container, rebuilt every frame by drawMask and read by
     * drawPaintLayer and the magnifier.
     */
    private var paintBitmap: Bitmap? = null
    private var brushBitmap: Bitmap? = null
    /**
     * Where the photo sits, as fractions of the view width and height; set by applyImageRatio.
     */
    private val imageBounds = RectF(0f, 0f, 1f, 1f)
    /**
     * Current zoom, kept in 1..5 by onTwoFingerMove; screen offsets are divided by it to get image
     * coordinates.
     */
    private var scale = 1f
    private val magnifierBitmap = SavePageHelper.loadFinishMaskIcon()
    private var paramsListener: ParamsListener? = null
    private val params = Params()
    /**
     * True when a touch began inside the watermark box while the watermark is shown; it hides the
     * cursor views and allows onTap.
     */
    private var touchInsideRect = false
    private var lastTouchTime: Long = 0L
    private var paintCanvas: Canvas? = null
    private val paintScale = 1f
    /**
     * Zoomed and panned frame in view fractions; equal to imageBounds at scale 1, and its width
     * divided by imageBounds.width() equals scale.
     */
    private val viewportRect = RectF()
    private val magnifier = MagnifierState()

    /**
     * Current stroke in image coordinates, which match view pixels at scale 1 and no pan; it is
     * copied when committed.
     */
    private val brushPath = Path()
    private val srcRect = Rect()
    private val dstRect = Rect()
    /**
     * Eight entries, an x and a y radius for each of the four corners, all the same value.
     */
    private val cornerRadii = FloatArray(8) { MAGNIFIER_CORNER_RADIUS.toFloat() }
    private val borderRect = RectF(
        MAGNIFIER_BORDER_WIDTH.toFloat(),
        MAGNIFIER_BORDER_WIDTH.toFloat(),
        (MAGNIFIER_SIZE - MAGNIFIER_BORDER_WIDTH).toFloat(),
        (MAGNIFIER_SIZE - MAGNIFIER_BORDER_WIDTH).toFloat()
    ).apply {
        offset(MAGNIFIER_MARGIN.toFloat(), MAGNIFIER_MARGIN.toFloat())
    }
    /**
     * Rebuilt on each drawBrushCursor call for the chosen corner; the value built here is never
     * used for clipping.
     */
    private val clipPath: Path = Path().apply {
        addRoundRect(borderRect, cornerRadii, Path.Direction.CW)
    }
    private val clipRectF = RectF()
    /**
     * Shared by drawMask and drawBrushCursor, which each set its color before use.
     */
    private val paint: Paint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
        isDither = true
        strokeWidth = MAGNIFIER_BORDER_WIDTH.toFloat()
    }
    private val viewportSizeOut = FloatArray(2)

    /**
     * The locator is stored as a fraction of the view, so it follows the view's current width and
     * height.
     */
    private fun brushViewX(brushState: BrushState) = width * brushState.locatorNormalizedXInViewport
    private fun brushViewY(brushState: BrushState) = height * brushState.locatorNormalizedYInViewport

    // Moves the magnifier to the right corner when the brush covers the top-left one
    private fun magnifierAlignment(brushState: BrushState): Int {
        // Example: with strokeAlias 0 and the brush centre at dp(100), dp(80), left is about
        // dp(75) and top about dp(55), both under warn = dp(108) + 2·dp(10), so the magnifier
        // moves to the right.
        val left = brushViewX(brushState) - BRUSH_SIZE / 2
        val top = brushViewY(brushState) - brushState.strokeAlias - BRUSH_SIZE / 2
        val warn = MAGNIFIER_SIZE + MAGNIFIER_MARGIN * 2
        return if (left < warn && top < warn) Gravity.RIGHT else Gravity.LEFT
    }

    /**
     * Removes the pan offset in view pixels, then divides by zoom. At scale 1 the viewport equals
     * imageBounds, so toImageX(x) == x.
     */
    private fun toImageX(x: Float): Float {
        return (x - (viewportRect.left - imageBounds.left) * width) / scale
    }

    private fun toImageY(y: Float): Float {
        return (y - (viewportRect.top - imageBounds.top) * height) / scale
    }

    /**
     * Despite its name, it computes the watermark box: the watermark width by lineHeight, at the
     * bottom-left of the on-screen image rect, inset by margin. The body reads dstRect rather than
     * rect, and every call passes dstRect.
     */
    private fun layoutMagnifier(rect: Rect) {
        fitRectToViewport(rect)
        val w = SavePageHelper.getWatermarkWidth().toInt()
        val h = SavePageHelper.lineHeight
        // Moves the box right by margin from the image's left edge, clamped to 0, but not so far
        // that it passes the right edge minus the watermark width.
        val dstLeft = (dstRect.left.coerceAtLeast(0) + SavePageHelper.margin)
            .coerceAtMost((dstRect.right - SavePageHelper.getWatermarkWidth()).toInt())
        val dstTop = (dstRect.bottom.coerceAtMost(height) - SavePageHelper.lineHeight)
            .coerceAtLeast(dstRect.top)
        rect.set(dstLeft, dstTop, dstLeft + w, dstTop + h)
    }

    private lateinit var gestureListener: SimpleTouchGestureDetector

    /**
     * Children are added before the posted bitmap setup, which waits for layout because width and
     * height are still zero here.
     */
    init {
        // Same dark color that drawMask and the magnifier use for empty areas, so letterbox and
        // zoom margins match.
        container.setBackgroundColor(0xff393941.toInt())
        container.addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER })
        container.addView(brushView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        container.addView(lastImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER })
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        eraserLayer.addView(
            eraserButton,
            LayoutParams(DensityUtils.dp(28f), DensityUtils.dp(28f))
        )
        magnifierCard.apply {
            setCardBackgroundColor(0x808d8df5.toInt())
            radius = DensityUtils.dp(25f).toFloat()
        }
        edgeStroke.apply {
            setGradientColors(Color.WHITE, Color.WHITE)
        }
        // With scale 1 this gives an edge stroke of dp(3) and a corner of dp(22).
        applyMagnifierScale(1f)

        magnifierCard.addView(edgeStroke, LayoutParams(BRUSH_SIZE, BRUSH_SIZE))
        // Elevation is zero so the card casts no shadow over the photo.
        magnifierCard.cardElevation = 0f
        magnifierCard.elevation = 0f
        eraserLayer.addView(magnifierCard, LayoutParams(BRUSH_SIZE, BRUSH_SIZE))
        addView(eraserLayer, LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // If the view has no size when this runs, neither bitmap is made, and dispatchDraw skips
        // the photo layer and the magnifier.
        post {
            if (width > 0 && height > 0) {
                createPaintBitmap()
                createBrushBitmap()
            }
        }

        // isScale and hasMoved are reset on each touch down and describe the gesture that is in
        // progress.
        gestureListener = object : SimpleTouchGestureDetector() {
            private val pointF = FloatArray(2)
            private var isScale = false
            private var hasMoved = false

            // Shared by up and cancel. The committed PathInfo has its last flag true only if the
            // finger dragged and no pinch happened.
            private fun applyPathEnd(x: Float, y: Float) {
                magnifier.show = false
                brushView.clearPath()

                // After a pinch, the brush position and the tap check are skipped, because the
                // finger was moving the view.
                if (!isScale) {
                    paramsListener?.onBrushMoved(
                        x / width,
                        y / height
                    )

                    // A tap is a touch that starts inside the watermark box and ends within 300
                    // ms, wherever it lifts.
                    if (params.showWatermark && touchInsideRect && System.currentTimeMillis() - lastTouchTime < 300L) {
                        paramsListener?.onTap()
                    }
                }

                paramsListener?.onStrokeFinished()
                // The Path is copied because brushPath is reset and reused on the next touch down.
                paramsListener?.onPathCommitted(
                    BrushMaskView.Companion.PathInfo(
                        Path(brushPath),
                        strokeSizeValue(),
                        params.brushState.brushType,
                        hasMoved && !isScale
                    )
                )
            }

            override fun onTouchDown(x: Float, y: Float) {
                super.onTouchDown(x, y)
                val ax = toImageX(x)
                val ay = toImageY(y)
                layoutMagnifier(dstRect)
                // layoutMagnifier fills dstRect with the watermark box in view pixels, and that
                // box is tested here against the raw touch point.
                touchInsideRect = params.showWatermark && dstRect.contains(x.toInt(), y.toInt())
                lastTouchTime = System.currentTimeMillis()

                val brushState = params.brushState
                brushState.show = true
                brushState.locatorNormalizedXInViewport = x / width
                brushState.locatorNormalizedYInViewport = y / height
                hasMoved = false
                isScale = false
                brushPath.reset()
                // The stroke starts strokeAlias screen pixels above the finger. Dividing by scale
                // turns that into image units, so at scale 2 an alias of 40 px moves the path 20
                // units.
                brushPath.moveTo(ax, ay - brushState.strokeAlias / scale)
                invalidate()
                paramsListener?.onBrushMoved(
                    brushState.locatorNormalizedXInViewport,
                    brushState.locatorNormalizedYInViewport
                )
            }

            override fun onTouchUp(x: Float, y: Float, outside: Boolean) {
                super.onTouchUp(x, y, outside)
                applyPathEnd(x, y)
            }

            override fun onTouchCancel(x: Float, y: Float) {
                super.onTouchCancel(x, y)
                applyPathEnd(x, y)
            }

            override fun onSingleDrag(x: Float, y: Float, dx: Float, dy: Float) {
                super.onSingleDrag(x, y, dx, dy)
                // Once a pinch has happened in this gesture, one-finger moves pan the viewport
                // instead of painting.
                if (isScale) {
                    viewportRect.offset(
                        dx / width,
                        dy / height
                    )
                } else {
                    // The detector's position plus delta is used as the current finger position.
                    val moveX = x + dx
                    val moveY = y + dy
                    val ax = toImageX(moveX)
                    val ay = toImageY(moveY)
                    val brushState = params.brushState
                    brushState.locatorNormalizedXInViewport = moveX / width
                    brushState.locatorNormalizedYInViewport = moveY / height
                    magnifier.show = true
                    magnifier.alignment = magnifierAlignment(brushState)
                    hasMoved = true
                    // Same upward strokeAlias offset as the moveTo in onTouchDown, so the whole
                    // stroke runs parallel to the finger trail.
                    brushPath.lineTo(
                        ax,
                        ay - brushState.strokeAlias / scale
                    )
                    brushView.setPath(brushPath)
                }
                refreshState()
                invalidate()
            }

            // A pinch cancels the stroke: the path is emptied and isScale stops later drags from
            // painting.
            override fun onTwoFingerMove(x: Float, y: Float, sX: Float, sY: Float) {
                super.onTwoFingerMove(x, y, sX, sY)
                isScale = true
                brushPath.reset()
                computeMidpoint(pointF)
                // Example: scale 4 with sX 2 gives 8, clamped to 5, so the viewport grows by only
                // 5/4.
                val s = (scale * sX).coerceIn(1f, 5f)
                val rect = viewportRect
                // Scales by the ratio of new to old zoom around the midpoint as a view fraction,
                // so the content under the fingers stays put; then the rect is offset by x and y
                // as view fractions.
                RectUtils.scaleRectUniform(
                    rect,
                    s / scale,
                    pointF[0] / width,
                    pointF[1] / height
                )
                rect.offset(
                    x / width,
                    y / height
                )
                scale = s
                invalidate()
            }
        }
    }

    /**
     * Starts from the zoomed full-view rect and shrinks it, centered, to the size RatioHelper
     * gives for the image view's aspect ratio, which gives the photo's on-screen rect.
     */
    private fun fitRectToViewport(rect: Rect) {
        computeSourceRect(rect)

        val w = rect.width()
        val h = rect.height()
        val width = imageView.layoutParams.width
        val height = imageView.layoutParams.height

        // Before applyImageRatio the layout params are MATCH_PARENT (-1); coerceAtLeast(1) turns
        // that into 1/1, and it also stops a zero height from being a divisor.
        RatioHelper.getViewportSize(
            w.toFloat(), h.toFloat(),
            width.coerceAtLeast(1).toFloat() / height.coerceAtLeast(1),
            viewportSizeOut
        )
        val size = viewportSizeOut
        // Centers the fitted size: half of the leftover width and height goes on each side.
        val l = rect.left + ((w - size[0]) / 2).toInt()
        val t = rect.top + ((h - size[1]) / 2).toInt()
        val r = rect.left + ((w + size[0]) / 2).toInt()
        val b = rect.top + ((h + size[1]) / 2).toInt()
        rect.set(l, t, r, b)
    }

    /**
     * Zooms by drawing the whole view-sized render into the rect from computeSourceRect, which
     * grows with scale and shifts with pan.
     */
    private fun drawPaintLayer(canvas: Canvas) {
        val bitmap = paintBitmap ?: return
        if (!BitmapUtil.isAvailable(bitmap)) return
        srcRect.set(0, 0, bitmap.width, bitmap.height)
        computeSourceRect(dstRect)
        canvas.drawBitmap(bitmap, srcRect, dstRect, null)
    }

    /**
     * Drawn after the photo layer so the eraser button and brush card sit on top of it.
     */
    private fun drawOverlay(canvas: Canvas) {
        eraserLayer.draw(canvas)
    }

    /**
     * Draws the corner magnifier, not the on-photo cursor: a white rounded border, then, clipped
     * inside it, a square of paintBitmap around the stroke point, then the brush circle at its
     * center.
     */
    private fun drawBrushCursor(canvas: Canvas) {
        if (!magnifier.show) return
        val bitmap = paintBitmap ?: return
        if (!BitmapUtil.isAvailable(bitmap)) return
        clipPath.reset()
        // Both branches set dstRect to the inset square and clipPath to that square inset by the
        // border width; for RIGHT the rect is built at the edge and then moved left by the margin.
        when (magnifier.alignment) {
            Gravity.LEFT -> {
                dstRect.set(MAGNIFIER_MARGIN, MAGNIFIER_MARGIN, MAGNIFIER_MARGIN + MAGNIFIER_SIZE, MAGNIFIER_MARGIN + MAGNIFIER_SIZE)
                clipRectF.set(
                    MAGNIFIER_BORDER_WIDTH.toFloat(), MAGNIFIER_BORDER_WIDTH.toFloat(),
                    (MAGNIFIER_SIZE - MAGNIFIER_BORDER_WIDTH).toFloat(),
                    (MAGNIFIER_SIZE - MAGNIFIER_BORDER_WIDTH).toFloat()
                )
                clipRectF.offset(MAGNIFIER_MARGIN.toFloat(), MAGNIFIER_MARGIN.toFloat())
                clipPath.addRoundRect(
                    clipRectF, cornerRadii, Path.Direction.CW
                )
            }

            Gravity.RIGHT -> {
                dstRect.set(width - MAGNIFIER_MARGIN - MAGNIFIER_SIZE, MAGNIFIER_MARGIN, width - MAGNIFIER_MARGIN, MAGNIFIER_MARGIN + MAGNIFIER_SIZE)
                clipRectF.set(
                    width - MAGNIFIER_SIZE + MAGNIFIER_BORDER_WIDTH.toFloat(),
                    MAGNIFIER_BORDER_WIDTH.toFloat(),
                    (width - MAGNIFIER_BORDER_WIDTH).toFloat(),
                    (MAGNIFIER_SIZE - MAGNIFIER_BORDER_WIDTH).toFloat()
                )
                clipRectF.offset(-MAGNIFIER_MARGIN.toFloat(), MAGNIFIER_MARGIN.toFloat())
                clipPath.addRoundRect(
                    clipRectF,
                    cornerRadii,
                    Path.Direction.CW
                )
            }
        }
        // The border is filled at half a border width inside dstRect with a radius one border
        // larger. The inner clip, a full border inside, leaves a white ring showing.
        clipRectF.left = dstRect.left + MAGNIFIER_BORDER_WIDTH / 2f
        clipRectF.top = dstRect.top + MAGNIFIER_BORDER_WIDTH / 2f
        clipRectF.right = dstRect.right - MAGNIFIER_BORDER_WIDTH / 2f
        clipRectF.bottom = dstRect.bottom - MAGNIFIER_BORDER_WIDTH / 2f
        paint.color = Color.WHITE
        canvas.drawRoundRect(
            clipRectF,
            (MAGNIFIER_CORNER_RADIUS + MAGNIFIER_BORDER_WIDTH).toFloat(),
            (MAGNIFIER_CORNER_RADIUS + MAGNIFIER_BORDER_WIDTH).toFloat(),
            paint
        )
        val brushState = params.brushState
        val x = toImageX(brushViewX(brushState))
        val y = toImageY(brushViewY(brushState) - brushState.strokeAlias)
        // The source square has side MAGNIFIER_SIZE/(1.5·scale). With a 300 px inset at scale 2,
        // half is 50, so 100 bitmap pixels fill 300: three times the bitmap and 1.5 times what is
        // on screen.
        val half =
            MAGNIFIER_SIZE / scale / 1.5f / 2
        srcRect.set(
            (x - half).toInt(),
            (y - half).toInt(),
            (x + half).toInt(),
            (y + half).toInt()
        )
        // This clip is undone by the restoreToCount in dispatchDraw, so the watermark drawn later
        // is not cut off.
        canvas.clipPath(clipPath)
        paint.color = 0xff393941.toInt()
        canvas.drawRect(dstRect, paint)
        canvas.drawBitmap(bitmap, srcRect, dstRect, null)
        val brushBitmap = brushBitmap ?: return
        if (!BitmapUtil.isAvailable(brushBitmap)) return
        srcRect.set(
            0,
            0,
            brushBitmap.width,
            brushBitmap.height
        )
        // The stroke looks strokeWidth wide on screen; the inset magnifies 1.5× more, so the
        // circle is strokeWidth·1.5 across, centered in the inset.
        val strokeSize = brushState.strokeWidth * 1.5f / 2f
        dstRect.set(
            (dstRect.centerX() - strokeSize).toInt(),
            (dstRect.centerY() - strokeSize).toInt(),
            (dstRect.centerX() + strokeSize).toInt(),
            (dstRect.centerY() + strokeSize).toInt()
        )
        canvas.drawBitmap(brushBitmap, srcRect, dstRect, null)
    }

    /**
     * Draws the watermark with magnifierBitmap at the top-left of the box that layoutMagnifier
     * computes.
     */
    private fun drawMagnifierBitmap(canvas: Canvas) {
        layoutMagnifier(dstRect)
        SavePageHelper.drawWatermark(
            canvas,
            dstRect.left,
            dstRect.top,
            magnifierBitmap
        )
    }

    /**
     * paintScale is 1, so the bitmap matches the view size in pixels and its coordinates are view
     * coordinates.
     */
    private fun createPaintBitmap() {
        paintBitmap = Bitmap.createBitmap(
            (width * paintScale).toInt(),
            (height * paintScale).toInt(),
            Bitmap.Config.ARGB_8888
        ).also {
            paintCanvas = Canvas(it).apply {
                scale(paintScale, paintScale)
            }
        }
    }

    /**
     * A translucent filled disc with a white ring inset by dp(2), used only as the brush marker in
     * the magnifier.
     */
    private fun createBrushBitmap() {
        val size = BRUSH_SIZE
        brushBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also {
            val canvas = Canvas(it)
            val paint = Paint()
            paint.color = 0x808d8df5.toInt()
            paint.isAntiAlias = true
            paint.isDither = true
            canvas.drawCircle(
                size / 2f,
                size / 2f,
                size / 2f,
                paint
            )
            paint.color = Color.WHITE
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = DensityUtils.dp(4f) / 1.5f
            // Set after the disc is filled, so it applies only to the ring drawn next.
            canvas.drawFilter =
                PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            // A start of 360 and a sweep of 360 draw a whole circle, and with useCenter false no
            // wedge lines are added.
            canvas.drawArc(
                RectF(
                    DensityUtils.dp(2f).toFloat(),
                    DensityUtils.dp(2f).toFloat(),
                    (size - DensityUtils.dp(2f)).toFloat(),
                    (size - DensityUtils.dp(2f)).toFloat(),
                ),
                360f,
                360f,
                false,
                paint
            )
        }
    }

    /**
     * Fits the photo's aspect ratio into the view and stores the result as fractions. Example: if
     * RatioHelper gives 1000×1000 for a 1000×2000 view, sideHeight is 500 and imageBounds becomes
     * (0, 0.25, 1, 0.75).
     */
    private fun applyImageRatio(path: String) {
        val size = BitmapUtil.getImageSize(path)
        val width = width
        val height = height
        val ratio = RatioHelper.getViewportSize(
            width, height,
            size[0].toFloat() / size[1]
        )
        val sideWidth = (width - ratio.width) / 2f
        val sideHeight = (height - ratio.height) / 2f
        imageBounds.set(
            sideWidth / width,
            sideHeight / height,
            (width + ratio.width) / 2f / width,
            (height + ratio.height) / 2f / height
        )
        // Each new image resets zoom and pan to the unzoomed fitted view.
        viewportRect.set(imageBounds)
        scale = 1f
        // Sizing the image view to the fitted rect also sets the aspect ratio that
        // fitRectToViewport reads.
        imageView.layoutParams?.let {
            it.width = ratio.width
            it.height = ratio.height
            imageView.layoutParams = it
        }
    }

    /**
     * Must run before drawPaintLayer and drawBrushCursor in each frame, since both read the bitmap
     * it fills.
     */
    private fun drawMask() {
        val maskCanvas = paintCanvas ?: return
        if (!BitmapUtil.isAvailable(paintBitmap)) return
        maskCanvas.drawColor(Color.TRANSPARENT)
        // Renders the photo, strokes and overlay at their unzoomed layout; zoom is applied only
        // when the bitmap is drawn out.
        container.draw(maskCanvas)
        val width = width
        val height = height
        // The four bars cover everything outside imageBounds in the background color, so strokes
        // painted past the photo edge are hidden.
        paint.color = 0xff393941.toInt()
        maskCanvas.drawRect(
            0f, 0f,
            width.toFloat(),
            imageBounds.top * height,
            paint
        )
        maskCanvas.drawRect(
            0f, 0f,
            imageBounds.left * width,
            height.toFloat(),
            paint
        )
        maskCanvas.drawRect(
            0f,
            imageBounds.bottom * height,
            width.toFloat(),
            height.toFloat(),
            paint
        )
        maskCanvas.drawRect(
            imageBounds.right * width,
            0f,
            width.toFloat(),
            height.toFloat(),
            paint
        )
    }

    /**
     * The eraser button and brush card show only while the brush is shown and the touch did not
     * start on the watermark.
     */
    private fun applyBrushState(brushState: BrushState) {
        // Stroke size goes to brushView in image units (strokeWidth/scale), so a stroke keeps its
        // on-screen width at any zoom.
        if (!brushState.show || touchInsideRect) {
            eraserButton.visibility = INVISIBLE
            magnifierCard.visibility = INVISIBLE
        } else {
            eraserButton.visibility = VISIBLE
            magnifierCard.visibility = VISIBLE
        }
        brushView.strokeSize = strokeSizeValue()
        brushView.mode = brushState.brushType
        updateBrushViews(brushState)
        // The card box is BRUSH_SIZE wide. Scaling by strokeWidth/BRUSH_SIZE makes it look
        // strokeWidth wide, so a half-size stroke gives scale 0.5.
        applyMagnifierScale(params.brushState.strokeWidth / BRUSH_SIZE)
    }

    /**
     * The bounds and layout are set right away from the file's size, while the listener waits
     * until Glide delivers the drawable.
     */
    private fun loadImage(path: String, listener: (() -> Unit)?) {
        applyImageRatio(path)
        // The target subclass exists only to call listener after the image is set.
        Glide.with(imageView).load(path).into(object : DrawableImageViewTarget(imageView) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                super.onResourceReady(resource, transition)
                listener?.invoke()
            }
        })
    }

    /**
     * lastImageView is above the stroke view in the container, so when shown it covers the
     * strokes.
     */
    private fun loadLastImage(lastImagePath: String, showLastImage: Boolean) {
        if (showLastImage) {
            lastImageView.visibility = VISIBLE
            Glide.with(lastImageView).load(lastImagePath).into(lastImageView)
        } else lastImageView.visibility = INVISIBLE
    }

    /**
     * The eraser button marks the finger point. The brush card sits strokeAlias higher, over the
     * spot where the stroke is drawn.
     */
    private fun updateBrushViews(brushState: BrushState) {
        eraserButton.translationY = brushViewY(brushState) - ERASER_BUTTON_SIZE / 2
        eraserButton.translationX = brushViewX(brushState) - ERASER_BUTTON_SIZE / 2
        magnifierCard.translationX = brushViewXOf(brushState) - BRUSH_SIZE / 2
        magnifierCard.translationY =
            brushViewYOf(brushState) - BRUSH_SIZE / 2
    }

    private fun setPathList(
        pathList: List<BrushMaskView.Companion.PathInfo>
    ) {
        brushView.setPathInfos(pathList)
    }

    /**
     * Called after every drag step and every setParams, so the cursor views and committed paths
     * follow params.
     */
    private fun refreshState() {
        applyBrushState(params.brushState)
        setPathList(params.curPathInfoList)
        invalidate()
    }

    /**
     * When show is false only the visibility changes; the stored params, image and paths stay as
     * they were.
     */
    fun setParams(
        params: Params,
        listener: (() -> Unit)? = null,
    ) {
        if (params.show) {
            setVisibility(VISIBLE)
            // Without isReplaceImage no image is loaded and listener runs at once, before the
            // params are copied.
            if (params.isReplaceImage) {
                loadImage(params.imagePath, listener)
            } else {
                listener?.invoke()
            }
            loadLastImage(params.lastImagePath, params.showLastImage)
            // Copied after the image load starts, so applyImageRatio's bounds are in place when
            // refreshState runs.
            this.params.copyFrom(params)
            refreshState()
            invalidate()
        } else {
            setVisibility(INVISIBLE)
        }
    }

    /**
     * The fields are not cleared; later draws rely on the BitmapUtil.isAvailable checks in each
     * drawing path.
     */
    fun releaseBitmaps() {
        BitmapUtil.recycle(paintBitmap)
        BitmapUtil.recycle(brushBitmap)
        BitmapUtil.recycle(maskBitmap)
        BitmapUtil.recycle(tempBitmap)
        BitmapUtil.recycle(magnifierBitmap)
    }

    /**
     * The edge stroke and corner are divided by scale, so after the card is scaled they keep about
     * the same on-screen size. At scale 0.5 the stroke is dp(6) and shows at about dp(3).
     */
    private fun applyMagnifierScale(scale: Float) {
        magnifierCard.scaleX = scale
        magnifierCard.scaleY = scale
        edgeStroke.setStrokeWidth(DensityUtils.dp(3f / scale).toFloat())
        edgeStroke.setCorner(DensityUtils.dp(25f - 3 / scale).toFloat())
    }

    private fun brushViewXOf(brushState: BrushState): Float = brushViewX(brushState)
    /**
     * Raised by strokeAlias to match the point where the stroke is drawn.
     */
    private fun brushViewYOf(brushState: BrushState): Float =
        brushViewY(brushState) - brushState.strokeAlias

    /**
     * Converts the on-screen brush width into image units for brushView and committed paths.
     */
    private fun strokeSizeValue(): Float = params.brushState.strokeWidth / scale

    /**
     * Gives where the view-sized render lands at the current zoom. At scale 1 it is (0, 0, width,
     * height); at scale 2 it is twice that size and shifted by the pan.
     */
    private fun computeSourceRect(rect: Rect) {
        val left = viewportRect.left - imageBounds.left
        val top = viewportRect.top - imageBounds.top
        val size = viewportRect.width() / imageBounds.width()
        // One size factor is used for both axes because viewportRect is only ever scaled
        // uniformly.
        rect.set(
            (width * left).toInt(),
            (height * top).toInt(),
            (width * (left + size)).toInt(),
            (height * (top + size)).toInt()
        )
    }

    /**
     * Lets a caller draw the current stroke preview onto its own canvas.
     */
    fun drawBrushView(canvas: Canvas) {
        brushView.drawPreview(canvas)
    }

    /**
     * The mask bitmap size is this fraction of the view. If minStrokeWidth were 30 it would be
     * 1/(6−1) = 0.2, so a 1000×2000 view gives a 200×400 mask.
     */
    private val maskScale = 1f / (ActivityData.minStrokeWidth / 5f - 1f)

    // Renders the strokes into a downscaled mask and reports whether any of them lies inside the image bounds
    fun hasMaskContent(): Boolean {
        // Created on first use; it returns false if the view has no size yet.
        if (maskBitmap == null) {
            val w = width * maskScale
            val h = height * maskScale
            if (w <= 0 || h <= 0) return false
            // A new bitmap is all zero, which getPixel reads as black in RGB_565, so only pixels
            // the preview paints count.
            maskBitmap = Bitmap.createBitmap(
                w.toInt(),
                h.toInt(), Bitmap.Config.RGB_565
            ).also { bitmap ->
                maskCanvas = Canvas(bitmap).apply {
                    scale(maskScale, maskScale)
                }
            }
        }
        var hasInside = false
        NullSafeInvoker.ifAllNonNull2(maskCanvas, maskBitmap) { cv, bitmap ->
            if (!BitmapUtil.isAvailable(bitmap)) return@ifAllNonNull2
            brushView.drawPreview(cv)
            // Scans only the part of the mask inside imageBounds, so strokes over the letterbox
            // are ignored.
            for (y in (bitmap.height * imageBounds.top).toInt() until (bitmap.height * imageBounds.bottom).toInt()) {
                for (x in (bitmap.width * imageBounds.left).toInt() until (bitmap.width * imageBounds.right).toInt()) {
                    // Stops at the first non-black pixel; if none is found hasInside stays false.
                    if (bitmap.getPixel(x, y) != Color.BLACK) {
                        hasInside = true
                        return@ifAllNonNull2
                    }
                }
            }
        }
        return hasInside
    }

    /**
     * Order matters: the render must be fresh before the photo layer and magnifier use it, and the
     * eraser layer goes over the photo.
     */
    override fun dispatchDraw(canvas: Canvas) {
        drawMask()
        drawPaintLayer(canvas)
        drawOverlay(canvas)
        // The save and restore contain the magnifier's clipPath so the watermark draws unclipped.
        val saveCount = canvas.save()
        drawBrushCursor(canvas)
        canvas.restoreToCount(saveCount)
        if (params.showWatermark) {
            drawMagnifierBitmap(canvas)
        }
    }

    /**
     * Every event goes to the gesture detector and causes a redraw, and returning true keeps the
     * full gesture in this view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        gestureListener.onTouch(this, event)
        invalidate()
        return true
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setParamsListener(paramsListener: ParamsListener) {
        this.paramsListener = paramsListener
    }
}
