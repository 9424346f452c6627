/*
 * An image view that overlays two pictures and lets the user drag a vertical divider to compare
 * them. setImages stores the paths and decodes both files off the main thread; loadBitmaps scales
 * them to the view's aspect ratio and posts them back, and applyBitmaps discards any result whose
 * paths no longer match the latest request. Once both pictures and the handle icon are present,
 * onDraw paints the second picture across the whole view and the first only to the right of
 * sliderX, then draws the line and handle. Touches that start near the divider move sliderX within
 * minX..maxX and report drag state, final position and short taps to the listener.
 */
package com.dranonix.art.generator.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.ThreadUtils;

import java.util.Objects;

public class ComparisonSlider
        extends androidx.appcompat.widget.AppCompatImageView {

    private SliderListener listener;
    private String firstPath;
    private String secondPath;
    private Paint bitmapPaint;
    /**
     * Horizontal range that sliderX is clamped to while dragging; minY and maxY are filled
     * alongside but not read for clamping.
     */
    public float minX;
    public float maxX;
    public float minY;
    public float maxY;

    /**
     * Dimensions of the scaled second picture, taken when a load is applied.
     */
    public float imageWidth;
    public float imageHeight;
    /**
     * Inset trimmed from the top and bottom of the divider line; at its default of 0 the line
     * spans the full height.
     */
    public float lineMargin;

    private RectF bounds = new RectF();
    private RectF drawRect = new RectF();
    private Rect leftSrcRect = new Rect();
    private Rect rightSrcRect = new Rect();

    private Bitmap rightBitmap;
    private Bitmap leftBitmap;
    private Bitmap handleBitmap;

    /**
     * True only after a load has been applied with the handle icon present; until then, and after
     * releaseBitmaps, touches get the default ImageView handling.
     */
    private boolean ready = false;

    public float sliderX;

    private Paint linePaint;

    private boolean dragging;
    private long touchDownTime;

    private ValueAnimator slideAnimator;

    /**
     * Straight-line distance between two points, e.g. (3,4) and (0,0) give 5.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Used as both the width and height bound when decoding each file.
     */
    private int loadSize = 320;
    private int handleDrawableId = R.drawable.icon_album_contrast;

    public ComparisonSlider(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setStrokeWidth(DensityUtils.dp(2f));
        linePaint.setStrokeCap(Paint.Cap.SQUARE);
        linePaint.setColor(0xffffffff);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
    }

    private void initBounds() {
        minX = 0;
        // With minX at 0 this is the full view width.
        maxX = getWidth() - minX;
        minY = 0;
        maxY = getHeight();

        // The divider starts three quarters across, e.g. 810 for a 1080-pixel-wide view.
        sliderX = getWidth() / 4f * 3f;
    }

    private void applyBitmaps(
            String firstPath,
            String secondPath,
            Bitmap firstFb,
            Bitmap secondFb) {
        // A result is applied only if both paths still match the latest setImages call; when
        // either path differs it is treated as stale and dropped.
        if (!Objects.equals(this.firstPath, firstPath) || !Objects.equals(this.secondPath, secondPath)){
            return;
        }
        // A failed decode leaves the previously applied pictures and ready flag untouched.
        if (firstFb == null || secondFb == null) {
            return;
        }

        // The first path's picture is drawn on the right-hand side and the second on the left.
        this.rightBitmap = firstFb;
        this.leftBitmap = secondFb;

        imageWidth = leftBitmap.getWidth();
        imageHeight = leftBitmap.getHeight();

        if (this.rightBitmap == null || this.leftBitmap == null || handleBitmap == null) {
            return;
        }
        
        // Bounds are only computed once the view has been laid out; before that the width is 0.
        if (getWidth() != 0) {
            initBounds();
        }

        ready = true;

        invalidate();
    }

    private void loadBitmaps(String firstPath, String secondPath, int[] viewSize) {
        try {
            if (TextUtils.isEmpty(firstPath) || TextUtils.isEmpty(secondPath)) {
                return;
            }
            // Both files are decoded before the staleness check below, so a superseded request
            // still pays the decode cost.
            Bitmap firstBitmap = BitmapUtil.decodeSquare(firstPath, loadSize, loadSize);
            Bitmap secondBitmap = BitmapUtil.decodeSquare(secondPath, loadSize, loadSize);

            if (handleBitmap == null || handleBitmap.isRecycled()) {
                // The handle icon is decoded once and reused until releaseBitmaps clears it.
                handleBitmap = BitmapFactory.decodeResource(getResources(), handleDrawableId);
            }
            // Checked again after decoding so that scaling is skipped when setImages was called
            // again meanwhile.
            if (!Objects.equals(this.firstPath, firstPath) || !Objects.equals(this.secondPath, secondPath)){
                return;
            }
            int w = getWidth();
            int h = getHeight();
            // A two-element positive viewSize overrides the current measured size, which lets the
            // aspect ratio be known before layout.
            if (viewSize != null && viewSize.length == 2 && viewSize[0] > 0 && viewSize[1] > 0){
                w = viewSize[0];
                h = viewSize[1];
            }
            // Both pictures are scaled to this width-to-height ratio, e.g. {1080, 1440} gives
            // 0.75.
            float ratio = w * 1f / h;
            Bitmap[] bitmaps = new Bitmap[]{
                    BitmapUtil.scaleToRatio(firstBitmap, ratio, true),
                    BitmapUtil.scaleToRatio(secondBitmap, ratio, true),
            };

            ThreadUtils.postToMainThread(() -> applyBitmaps(
                    firstPath,
                    secondPath,
                    bitmaps[0],
                    bitmaps[1]));
        } catch (Exception ignored) {
        }
    }

    private void beginDragIfNear(float touchX, float touchY) {
        if (handleBitmap == null) {
            return;
        }
        float cx = sliderX;
        float cy = getHeight() / 2f;
        float r = handleBitmap.getWidth() / 2f;

        // A touch counts when it lands within the handle radius plus 10dp of the handle centre, or
        // within 5dp horizontally of the line at any height.
        if (distance(touchX, touchY, cx, cy) < r + DensityUtils.dp(10f) || Math.abs(sliderX - touchX) < DensityUtils.dp(5f)) {
            dragging = true;
            if (slideAnimator != null && slideAnimator.isRunning()){
                slideAnimator.cancel();
            }
        }
    }

    private boolean movable = true;
    private void dragTo(float x, float y) {
        // When moving is disabled a drag may still begin, but sliderX never changes.
        if (!movable){
            return;
        }
        if (dragging) {
            sliderX = x;

            if (sliderX < minX) {
                sliderX = minX;
            }
            if (sliderX > maxX) {
                sliderX = maxX;
            }
        }
        invalidate();
    }

    public void setImages(
            String firstPath,
            String secondPath,
            int[] viewSize,
            int loadSize,
            SliderListener listener) {

        // Fields are updated before the background load starts so its staleness checks compare
        // against this request.
        this.listener = listener;
        this.firstPath = firstPath;
        this.secondPath= secondPath;
        this.loadSize = loadSize;

        ThreadUtils.runOnBackground(() -> loadBitmaps(firstPath, secondPath, viewSize));
    }

    public void releaseBitmaps(){
        // Each bitmap is recycled and nulled, so onDraw stops early and the next load decodes a
        // fresh handle icon.
        if (handleBitmap != null && !handleBitmap.isRecycled()){
            handleBitmap.recycle();
            handleBitmap = null;
        }
        if (rightBitmap != null && !rightBitmap.isRecycled()){
            rightBitmap.recycle();
            rightBitmap = null;
        }
        if (leftBitmap != null && !leftBitmap.isRecycled()){
            leftBitmap.recycle();
            leftBitmap = null;
        }
        ready = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {

            // Re-derives bounds when sliderX holds the value -1 and a width is known.
            if (sliderX == -1f && getWidth() > 0) {
                initBounds();
            }

            if (linePaint == null || handleBitmap == null) {
                return;
            }

            if (this.rightBitmap == null || this.leftBitmap == null) {
                return;
            }

            float cy = getHeight() / 2f;

            drawRect.set(0, 0, getWidth(), getHeight());
            leftSrcRect.set(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight());
            canvas.drawBitmap(this.leftBitmap, leftSrcRect, drawRect, bitmapPaint);

            // The layer's bounds clip the next drawing to the area right of the divider, so the
            // first picture covers only that part.
            canvas.saveLayer(sliderX, 0, getWidth(), getHeight(), null);
            drawRect.set(0, 0, getWidth(), getHeight());
            rightSrcRect.set(0, 0, rightBitmap.getWidth(), rightBitmap.getHeight());
            canvas.drawBitmap(this.rightBitmap, rightSrcRect, drawRect, bitmapPaint);
            canvas.restore();

            // line
            canvas.drawLine(sliderX, lineMargin, sliderX, getHeight() - lineMargin, linePaint);

            // handle
            canvas.drawBitmap(handleBitmap, sliderX - handleBitmap.getWidth()/2f, cy - handleBitmap.getHeight()/2f, bitmapPaint);
        } catch (Exception ignored){
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ready){
            return super.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:{
                touchDownTime = System.currentTimeMillis();
                beginDragIfNear(event.getX(), event.getY());
                if (dragging){
                    if (listener != null) {
                        listener.onDraggingChanged(true);
                    }
                }  else {
                    // Touches away from the divider go to the default handling, and their return
                    // value is passed on without a redraw.
                    return super.onTouchEvent(event);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE:
                dragTo(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_UP: {
                // A drag shorter than 150 ms from touch-down is also reported as a click.
                if (dragging && System.currentTimeMillis() - touchDownTime < 150 && listener != null){
                    listener.onClick();
                }
                dragging = false;
                // These callbacks fire on every up that reaches here, including ones where no drag
                // began.
                if (listener != null) {
                    listener.onDraggingChanged(false);
                    listener.onPositionChanged(sliderX);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                if (listener != null) {
                    listener.onDraggingChanged(false);
                    listener.onPositionChanged(sliderX);
                }
                break;
            }

        }
        invalidate();
        return true;
    }

    public interface SliderListener {
        /**
         * Every callback has an empty default, so a listener can implement only the ones it needs.
         */
        default void onPositionChanged(float position) {
        }
        default void onDraggingChanged(boolean dragging) {
        }
        default void onClick() {
        }
    }

    public void setCanMove(boolean movable) {
        this.movable = movable;
    }

    /**
     * Takes effect only on a later load, because an already decoded handle icon is kept.
     */
    public void setMoveDrawableId(int drawableId) {
        this.handleDrawableId = drawableId;
    }

    /**
     * Resets the right limit to the given width and moves the divider to three quarters of it,
     * e.g. 1000 gives 750.
     */
    public void setViewW(int w) {
        maxX = w;
        sliderX = maxX / 4f * 3f;
    }

}
