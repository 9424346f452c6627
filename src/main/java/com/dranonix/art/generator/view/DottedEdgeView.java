/*
 * The paint is configured once, and onDraw only strokes a rectangle at the current size.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A dashed outline along the view's edges, marking an area (the expand frame). */
public class DottedEdgeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DottedEdgeView(Context context) {
        this(context, null);
    }

    public DottedEdgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * density);
        paint.setColor(0xFFFFFFFF);
        // Dashes of 4 dp and gaps of 3 dp, converted to px (8 and 6 px at density 2), keep the
        // pattern the same size across densities.
        paint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the edge, so insetting by half its width keeps the whole line
        // inside the view.
        float half = paint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}
