/*
 * Shows a before/after comparison: the before bitmap fills the whole view and the after bitmap is
 * drawn over it only to the right of a vertical divider. The divider's position is kept in
 * dividerX, which starts at the centre and is then moved from outside through setCurrentX. Both
 * bitmaps are stretched to the view's full size without keeping their aspect ratio.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.DensityUtils;

public class BeforeAfterBitmapView extends View {
    /**
     * -1 means the divider has not been placed yet; onDraw centres it on the first draw, once the
     * width is known.
     */
    private float dividerX = -1;
    private Bitmap afterBitmap;
    private Bitmap beforeBitmap;
    private Paint dividerPaint;
    private Paint bitmapPaint;
    private TextPaint labelPaint;

    private RectF viewRect = new RectF();
    private Rect beforeSrcRect = new Rect();
    private Rect afterSrcRect = new Rect();

    public BeforeAfterBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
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

        labelPaint = new TextPaint();
        labelPaint.setColor(Color.parseColor("#FEFEFE"));
        labelPaint.setAlpha(191);
        labelPaint.setTextSize(DensityUtils.dpToPx(12.0f));
    }

    private void centerDivider() {
        dividerX = getWidth() / 2.0f;
    }

    private void refresh() {
        // Only the before bitmap is checked here; onDraw still draws nothing until both bitmaps
        // are usable.
        if (!BitmapUtil.isAvailable(beforeBitmap)) {
            return;
        }

        // Before layout the width is 0, so centring is left to onDraw.
        if (getWidth() != 0) {
            centerDivider();
        }

        invalidate();
    }

    public void setBitmaps(Bitmap afterBitmap, Bitmap beforeBitmap) {
        this.afterBitmap = afterBitmap;
        this.beforeBitmap = beforeBitmap;

        refresh();
    }

    public void recycleBitmaps() {
        BitmapUtil.recycle(afterBitmap);
        BitmapUtil.recycle(beforeBitmap);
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
        beforeSrcRect.set(0, 0, beforeBitmap.getWidth(), beforeBitmap.getHeight());
        // The source rect is the whole bitmap and the destination is the whole view, so the image
        // is scaled to fill.
        canvas.drawBitmap(beforeBitmap, beforeSrcRect, viewRect, bitmapPaint);

        // the after image is only shown right of the divider
        canvas.saveLayer(dividerX, 0.0f, getWidth(), getHeight(), null);
        viewRect.set(0, 0, getWidth(), height);
        afterSrcRect.set(0, 0, afterBitmap.getWidth(), afterBitmap.getHeight());
        canvas.drawBitmap(afterBitmap, afterSrcRect, viewRect, bitmapPaint);
        // Pops the layer, which composites the clipped after image over the before image.
        canvas.restore();
    }

    /**
     * x is in view pixels and is used exactly as given.
     */
    public void setCurrentX(float x) {
        dividerX = x;
        invalidate();
    }
}
