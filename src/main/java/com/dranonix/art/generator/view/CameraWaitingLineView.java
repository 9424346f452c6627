/*
 * The animator moves position from 0 to 1 every 1600 ms, linearly and without end, and each update
 * redraws; onDraw maps position to the band's top edge. The three lifecycle overrides run the
 * animator only while the view is attached and visible, and cancel it otherwise.
 */
package com.dranonix.art.generator.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** A light band sweeping down the view again and again while a camera task is waited for. */
public class CameraWaitingLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float position;

    public CameraWaitingLineView(Context context) {
        this(context, null);
    }

    public CameraWaitingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(1600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            position = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached while hidden leaves starting to onVisibilityChanged.
        if (getVisibility() == VISIBLE) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility can change while the view is detached, so the attach check leaves starting to
        // onAttachedToWindow.
        if (visibility == VISIBLE && isAttachedToWindow()) {
            animator.start();
        } else {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float band = getHeight() / 6f;
        // The band travels from fully above the view to fully below it: height 600 gives band 100,
        // with y = -100 at position 0 and y = 600 at position 1.
        float y = position * (getHeight() + band) - band;
        // The gradient fades from transparent at the band's top to 0xCC alpha at its bottom, so
        // the bright edge leads as the band moves down; y changes each frame, so a new shader is
        // made each time.
        paint.setShader(new LinearGradient(0, y, 0, y + band, 0x00A685F8, 0xCCA685F8, Shader.TileMode.CLAMP));
        canvas.drawRect(0, y, getWidth(), y + band, paint);
    }
}
