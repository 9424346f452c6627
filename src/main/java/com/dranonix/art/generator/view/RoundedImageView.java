/*
 * Clips an image view to a rounded rectangle, fills the clipped area with a background color, then
 * lets the image view draw its drawable inside that clip. setCornerRadii and setRadius each
 * replace the whole eight-value radius array and trigger a redraw.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {
    private float[] radii; // { lt, lt, rt, rt, br, br, lb, lb }
    private Paint paint;
    private int backgroundColor;

    private RectF bounds;
    private Path clipPath;

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints(){
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        this.bounds = new RectF();
        this.clipPath = new Path();
        // The default fill has alpha 1 out of 255 and zero color channels, so it is almost
        // invisible until setBgColor is called.
        this.backgroundColor = 0x01000000;
    }

    /**
     * @param tl Top left radius in pixels
     * @param tr Top right radius in pixels
     * @param br Bottom right radius in pixels
     * @param bl Bottom left radius in pixels
     */
    public void setCornerRadii(float tl, float tr, float br, float bl) {
        radii = new float[]{tl, tl, tr, tr, br, br, bl, bl};
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        clipPath.reset();
        bounds.set(0,0,getWidth(),getHeight());
        // The length check guards addRoundRect, which needs exactly eight values; both setters
        // supply eight.
        if (radii != null && radii.length == 8){
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        }

        canvas.clipPath(clipPath);
        // The fill is drawn after clipping, so it takes the rounded shape and sits behind the
        // image.
        paint.setColor(backgroundColor);
        canvas.drawRect(bounds, paint);
        try {
            super.onDraw(canvas);
        }catch (Exception e){

        }
    }

    public void setBgColor(int color){
        this.backgroundColor = color;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        invalidate();
    }
}
