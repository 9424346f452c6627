package com.dranonix.art.generator.view.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The camera overlay's light adjust bar: a track across the view with a thumb at the current
 * level (0 at the left end, 1 at the right end, half-way to start); a drag moves the thumb.
 */
public class CameraLightAdjustBarView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float level = 0.5f;

    public CameraLightAdjustBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.WHITE);
        trackPaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(Color.YELLOW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 4f;
        float centerY = getHeight() / 2f;
        float usable = getWidth() - 2 * radius;
        canvas.drawLine(radius, centerY, getWidth() - radius, centerY, trackPaint);
        canvas.drawCircle(radius + usable * level, centerY, radius, thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getHeight() / 4f;
        float usable = getWidth() - 2 * radius;
        if (usable <= 0) {
            return false;
        }
        level = Math.max(0f, Math.min(1f, (event.getX() - radius) / usable));
        invalidate();
        return true;
    }
}
