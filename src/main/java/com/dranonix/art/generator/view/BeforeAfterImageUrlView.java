/*
 * Loads a before image and an after image from two URLs and shows them side by side, split by a
 * draggable vertical divider with a round knob. setImageUrls starts both loads off the main
 * thread. Each finished load stores its bitmap and posts refreshIfReady to the main thread, which
 * marks the view ready only once both bitmaps exist. Until then touches go to the base image view;
 * after that, a touch near the divider starts a drag that moves dividerX. A SliderListener hears
 * when a drag starts and ends, the final position and short taps, and playIntroAnimation can sweep
 * the divider in from the left edge.
 */
package com.dranonix.art.generator.view;

import com.bumptech.glide.request.target.SimpleTarget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.ThreadUtils;

public class BeforeAfterImageUrlView extends AppCompatImageView {
    /**
     * -1 means the divider has not been placed yet; onDraw centres it on the first draw.
     */
    private float dividerX = -1;
    private Bitmap afterBitmap;
    private Bitmap beforeBitmap;
    private Paint dividerPaint;
    private Paint bitmapPaint;
    /**
     * The width recorded when the divider is centred; dragging uses it as the right limit.
     */
    private float viewWidth;

    private RectF clipRect = new RectF();
    private RectF viewRect = new RectF();
    private Rect beforeSrcRect = new Rect();
    private Rect afterSrcRect = new Rect();
    private ValueAnimator animator;
    private boolean dragging;
    private long downTime;
    private SliderListener listener;
    private String afterUrl;
    private String beforeUrl;
    /**
     * Set once both bitmaps have loaded; touch handling checks it first.
     */
    private boolean ready = false;
    /**
     * Target width and height in pixels given to each Glide load.
     */
    private int imageSize = 320;

    public BeforeAfterImageUrlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    /**
     * Straight-line distance between two points, used for the knob hit test.
     */
    public static float distance(float ax, float ay, float bx, float by) {
        return (float) Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));
    }

    private void initPaints() {
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(DensityUtils.dpToPx(2.0f));
        dividerPaint.setStrokeCap(Paint.Cap.SQUARE);
        dividerPaint.setColor(Color.WHITE);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStyle(Paint.Style.FILL);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
    }

    private void centerDivider() {
        viewWidth = getWidth();
        dividerX = getWidth() / 2.0f;
    }

    private void refreshOnMainThread() {
        ThreadUtils.postToMainThread(this::refreshIfReady);
    }

    private void loadImages(String afterUrl, String beforeUrl) {
        if (TextUtils.isEmpty(afterUrl) || TextUtils.isEmpty(beforeUrl)) {
            return;
        }

        // The two loads run independently and may finish in either order; each one only stores its
        // bitmap and asks for a refresh.
        com.bumptech.glide.Glide.with(this).asBitmap().load(afterUrl).into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                afterBitmap = resource;
                refreshOnMainThread();
            }
        });

        com.bumptech.glide.Glide.with(this).asBitmap().load(beforeUrl).into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                beforeBitmap = resource;
                refreshOnMainThread();
            }
        });
    }

    private void refreshIfReady() {
        // Returns early until both bitmaps are present, so only the second load to finish makes
        // the view ready.
        if (!BitmapUtil.isAvailable(afterBitmap) || !BitmapUtil.isAvailable(beforeBitmap)) {
            return;
        }

        if (getWidth() != 0) {
            centerDivider();
        }
        ready = true;
        invalidate();
    }

    public void setImageUrls(String afterUrl, String beforeUrl, SliderListener listener) {
        this.listener = listener;
        this.afterUrl = afterUrl;
        this.beforeUrl = beforeUrl;
        ThreadUtils.runOnBackground(() -> loadImages(afterUrl, beforeUrl));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (dividerX == -1) {
            centerDivider();
        }

        if (dividerPaint == null || !BitmapUtil.isAvailable(afterBitmap) || !BitmapUtil.isAvailable(beforeBitmap)) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        viewRect.set(0, 0, width, height);
        clipRect.set(dividerX, 0, width, height);
        beforeSrcRect.set(0, 0, beforeBitmap.getWidth(), beforeBitmap.getHeight());
        afterSrcRect.set(0, 0, afterBitmap.getWidth(), afterBitmap.getHeight());
        // The before image is stretched to fill the whole view.
        canvas.drawBitmap(beforeBitmap, beforeSrcRect, viewRect, bitmapPaint);

        // the after image is only shown right of the divider
        canvas.saveLayer(dividerX, 0, getWidth(), getHeight(), null);
        canvas.drawBitmap(afterBitmap, afterSrcRect, viewRect, bitmapPaint);
        canvas.restore();

        dividerPaint.setColor(Color.parseColor("#C4ECE9"));
        // The line is 3 dp wide: the bar runs from half that width left of the divider to half
        // right, over the full height.
        canvas.drawRect(dividerX - DensityUtils.dpToPx(3.0f) / 2.0f, 0.0f, dividerX + DensityUtils.dpToPx(3.0f) / 2.0f, height, dividerPaint);
        dividerPaint.setColor(Color.WHITE);
        // The knob is a 13 dp circle centred on the divider at half the view's height.
        canvas.drawCircle(dividerX, height / 2.0f, DensityUtils.dpToPx(13.0f) / 2.0f, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Before both images have loaded, the view behaves like a plain image view.
        if (!ready) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                float x = ev.getX();
                float y = ev.getY();

                startDragIfNear(x, y);
                if (!dragging) {
                    // A press away from the divider goes to the base class, and no drag starts.
                    return super.onTouchEvent(ev);
                }
                if (listener != null) { listener.onDraggingChanged(true); }
                break;
            case MotionEvent.ACTION_MOVE:
                dragDivider(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                // A press shorter than 150 ms that began on the divider counts as a click.
                if (listener != null && dragging && System.currentTimeMillis() - downTime < 150) {
                    listener.onClick();
                }
                dragging = false;
                // Unlike cancel, an up always reports the end of a drag and the position, even
                // when no drag was active.
                if (listener != null) {
                    listener.onDraggingChanged(false);
                    listener.onPositionChanged(dividerX);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null && dragging) {
                    listener.onDraggingChanged(false);
                    listener.onPositionChanged(dividerX);
                }
                dragging = false;
                break;
        }

        invalidate();
        return true;
    }

    private void startDragIfNear(float x, float y) {
        // It counts as a hit if the touch is within 10 dp / 2 + 10 dp = 15 dp of the knob centre,
        // or within 5 dp of the line horizontally. Example at density 2: within 30 px of the knob
        // or 10 px of the line.
        if (distance(x, y, dividerX, getHeight() / 2.0f) < DensityUtils.dpToPx(10.0f) / 2.0f + DensityUtils.dpToPx(10.0f)
                || Math.abs(dividerX - x) < DensityUtils.dpToPx(5.0f)) {
            dragging = true;
            // Stops a running intro animation so that it does not overwrite dividerX during the
            // drag.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
        }
    }

    private void dragDivider(float x, float y) {
        if (dragging) {
            // Kept within 0..viewWidth; viewWidth changes only when the divider is centred.
            dividerX = x;
            if (dividerX < 0) {
                dividerX = 0;
            }
            if (dividerX > viewWidth) {
                dividerX = viewWidth;
            }
        }
        // Redraws even when no drag is active.
        invalidate();
    }

    /**
     * Every method has an empty default, so a caller implements only the callbacks it needs.
     */
    public interface SliderListener {
        default void onPositionChanged(float position) {
        }
        default void onDraggingChanged(boolean dragging) {
        }
        default void onClipChanged(RectF clipRect) {
        }
        default void onClick() {
        }
    }

    /**
     * Sweeps the divider over 500 ms from 0 to three quarters of the width. Example: in an 800 px
     * view the halfway frame gives 0.5 × 600 = 300, and the sweep ends at 600.
     */
    public void playIntroAnimation() {
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(animator -> applyAnimatedPosition(animator));
        animator.setDuration(500);
        animator.start();
    }
    private void applyAnimatedPosition(ValueAnimator animator) {
        float ani = (float)animator.getAnimatedValue();
        // Reads the current width on every frame and leaves viewWidth unchanged.
        dividerX = getWidth() / 4.0f * 3.0f * ani;
        invalidate();
    }
}
