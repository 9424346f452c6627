/*
 * Draws a wrapped drawable with its corners cut away to transparency at a set radius. The content
 * is rendered into an offscreen layer, the area outside a rounded rectangle is erased with a CLEAR
 * transfer mode, and the layer is then composited back. Alpha and color filter calls go straight
 * to the wrapped drawable.
 */
package com.dranonix.art.generator.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * Utility drawable that clears only the corner radius which can be used as a drawable mask
 * for e.g. gradient.
 */
public class CornerMaskDrawable extends Drawable {

    private Drawable content;
    private Paint maskPaint;
    private PorterDuffXfermode clearMode;
    private Path maskPath;
    private float cornerRadius;

    public CornerMaskDrawable(Drawable content) {
        this.content = content;

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        maskPaint.setColor(0xffffffff);

        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        maskPath = new Path();
    }

    /**
     * Builds a view background from a solid color with rounded corners of the given radius.
     */
    public static void setRoundedBackground(
            View view,
            float radius,
            @ColorInt int color
    ) {
        CornerMaskDrawable d = new CornerMaskDrawable(new ColorDrawable(color));
        d.setRadius(radius);
        view.setBackground(d);
    }


    /**
     * Only stores the radius; it takes effect on the next draw.
     */
    public void setRadius(float radius) {
        this.cornerRadius = radius;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int pad = 0;

        content.setBounds(getBounds());
        // The layer confines the clearing to this drawable's own pixels rather than erasing what
        // the canvas already holds.
        int saveCount = canvas.saveLayer(0, 0, getBounds().width(), getBounds().height(), maskPaint,
                Canvas.ALL_SAVE_FLAG
        );
        content.draw(canvas);

        maskPaint.setXfermode(clearMode);
        maskPath.reset();
        // draw the outer limits
        maskPath.addRect(pad, pad, getBounds().width(), getBounds().height(), Path.Direction.CW);
        // and "diff" with the corners
        maskPath.addRoundRect(
                pad,
                pad,
                getBounds().width(),
                getBounds().height(),
                cornerRadius,
                cornerRadius,
                Path.Direction.CCW
        );
        // The rectangle and the rounded rectangle run in opposite directions, so under the default
        // winding fill their shared interior cancels and only the four corner areas are filled,
        // which CLEAR then erases. With radius 0 the two shapes coincide and nothing is cleared.
        canvas.drawPath(maskPath, maskPaint);
        // Resetting the mode keeps CLEAR off the paint that the next draw passes to saveLayer.
        maskPaint.setXfermode(null);

        canvas.restoreToCount(saveCount);
    }

    @Override
    public int getOpacity() {
        // The corners are transparent once the radius is above zero, so the content's opacity is
        // only reported when there are no corners to clear.
        return cornerRadius > 0 ? PixelFormat.TRANSLUCENT : content.getOpacity();
    }

    @Override
    public void setAlpha(int alpha) {
        content.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        content.setColorFilter(colorFilter);
    }

}
