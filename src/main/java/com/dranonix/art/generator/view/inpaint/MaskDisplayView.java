/*
 * Draws one mask bitmap stretched into the frame rectangle, and only once a live bitmap and a
 * frame have both been set. The view owns each bitmap passed to setMaskBitmap and recycles the
 * previous one when it is replaced. Neither setter calls invalidate, so callers have to request a
 * redraw themselves.
 */
package com.dranonix.art.generator.view.inpaint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.GeometryUtils.FloatRect;

/**
 * 显示遮罩
 */
public class MaskDisplayView extends View {
    private final Paint paint = new Paint();
    private Bitmap bitmap;
    private FloatRect frameRect;

    public MaskDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    private void initPaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(-4134418);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled() && frameRect != null) {
            // The source is the whole bitmap and the destination is the frame truncated to ints,
            // so the mask is scaled to fill the frame whatever its aspect ratio.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new Rect((int) frameRect.getLeft(), (int)frameRect.getTop(), (int) frameRect.getRight(), (int)frameRect.getBottom()), null);
        }
    }

    public void setMaskBitmap(Bitmap bitmap) {
        // The same-instance guard keeps the view from recycling the bitmap it is about to keep.
        if (this.bitmap == bitmap) {
            return;
        }
        BitmapUtil.recycle(this.bitmap);
        this.bitmap = bitmap;
    }

    public void setFrameRect(FloatRect frameRect) {
        this.frameRect = frameRect;
    }
}
