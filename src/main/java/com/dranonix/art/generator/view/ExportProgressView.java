/*
 * setProgress and setCornerRadii only store values and invalidate. onDraw rebuilds the rounded
 * clip path from the current size on each pass, paints the full translucent track, then paints the
 * fill. Both are clipped, so the fill's square right end is rounded only where it reaches a
 * rounded corner.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A bar that fills from the left with the export progress (0 to 100), inside rounded corners. */
public class ExportProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] radii = new float[8];
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float progress;

    public ExportProgressView(Context context) {
        this(context, null);
    }

    public ExportProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x33FFFFFF);
        fillPaint.setColor(0xFFBBD0F5);
    }

    public void setProgress(float progress) {
        // Clamped to 0..100. For example, 42.5 fills 42.5% of the width.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    /** Corner radii in px: top-left, top-right, bottom-right, bottom-left. */
    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] r = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            // addRoundRect takes an x and a y radius per corner, so each value is written twice to
            // make circular corners. For example, (8, 8, 0, 0) rounds only the top.
            radii[2 * i] = r[i];
            radii[2 * i + 1] = r[i];
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawRect(bounds, trackPaint);
        // The fill is width * progress / 100 wide, so a 300 px bar at 40 gets a 120 px fill.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fillPaint);
        canvas.restore();
    }
}
