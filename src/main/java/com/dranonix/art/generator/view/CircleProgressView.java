/*
 * Progress lives in one clamped int. Both setProgress and the animator's update listener write it,
 * and each onDraw turns it into a sweep angle. The gradient shader is built lazily in onDraw and
 * set back to null when the colours or the size change, so the next draw rebuilds it around the
 * current oval centre. Only one animator runs at a time, because a new animation, a direct
 * setProgress and detaching from the window each cancel the previous one.
 */
package com.dranonix.art.generator.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with a gradient, for progress 0 to 100. animateProgress
 * moves the ring over a given time and runs the callback when that animation ends.
 */
public class CircleProgressView extends View {
    private static final int MAX = 100;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int startColor = Color.WHITE;
    private int endColor = Color.WHITE;
    private int progress;
    private ValueAnimator animator;
    private Runnable callBack;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4 dp converted to px (for example 10 px at density 2.5). Track and
        // progress share it, so the two rings line up.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        // Clearing the shader makes onDraw build a new SweepGradient with these colours.
        progressPaint.setShader(null);
        invalidate();
    }

    /** Run at the end of each animateProgress animation. */
    public void setCallBack(Runnable callBack) {
        this.callBack = callBack;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        // Clamped to 0..100, so 150 stores 100 and -5 stores 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void animateProgress(int target, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current progress, so an interrupted animation continues from where it
        // stopped.
        animator = ValueAnimator.ofInt(progress, Math.max(0, Math.min(MAX, target)));
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            progress = (int) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator.cancel calls onAnimationCancel and then onAnimationEnd. Without this
            // flag, a replaced or detached animation would still run the callback.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && callBack != null) {
                    callBack.run();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size moves the centre the gradient was built around, so it is dropped and rebuilt
        // on the next draw.
        progressPaint.setShader(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so insetting by half its width keeps it inside the
        // padding box.
        float half = progressPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        if (progressPaint.getShader() == null) {
            // The colour list ends where it starts, so there is no hard seam where 360° meets 0°.
            progressPaint.setShader(new SweepGradient(oval.centerX(), oval.centerY(),
                    new int[]{startColor, endColor, startColor}, null));
        }
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        canvas.save();
        // Sweep angle 0 lies at 3 o'clock, and rotating by -90 moves it to the top, along with the
        // gradient. The sweep is 360 * progress / 100, so 25 reaches 3 o'clock.
        canvas.rotate(-90, oval.centerX(), oval.centerY());
        canvas.drawArc(oval, 0, 360f * progress / MAX, false, progressPaint);
        canvas.restore();
    }
}
