/*
 * Clips its children to a chat-bubble outline. The mask starts at half the screen width by a
 * quarter of the screen height, setRatio resizes it to an image's aspect ratio, and dispatchDraw
 * draws the children and then trims them with a nine-patch bubble. The view's tag must be a
 * numeric string: "0" picks the left bubble and any other number the right one. A missing or
 * non-numeric tag makes parseInt throw during construction.
 */
package com.prilaren.feedback.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.cn.R;

public class BubbleMaskFrame extends RelativeLayout {

    private Bitmap bubbleBitmap;
    private Paint maskPaint;
    private Paint highlightPaint;
    private int halfWidth;
    private int baseHeight;
    public int maskHeight;
    public int maskWidth;

    public BubbleMaskFrame(Context context,
                           AttributeSet attrs) {
        super(context, attrs, 0);
        initMask(context);
    }

    private void initMask(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        halfWidth = outMetrics.widthPixels / 2;
        baseHeight = outMetrics.heightPixels / 4;
        maskWidth = halfWidth;
        maskHeight = baseHeight;

        int tag = Integer.parseInt((String) getTag());
        if (tag == 0) {
            bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_left);
        } else {
            bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_right);
        }
        highlightPaint = new Paint();
        highlightPaint.setColor(Color.RED);
        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing into a separate layer makes the DST_IN mask act on the children alone, not on
        // whatever was already drawn behind this view.
        canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // keep only the part of the children covered by the bubble shape
        Rect r = new Rect(0, 0, maskWidth, maskHeight);
        NinePatch patch =  new NinePatch(bubbleBitmap, bubbleBitmap.getNinePatchChunk(), null);
        patch.draw(canvas, r, maskPaint);
        canvas.restore();
    }

    /**
     * Scales the mask to a width/height ratio inside the half-width by quarter-height box. With
     * halfWidth 540 and baseHeight 480, ratio 2.0 gives 540x270 and 0.5 gives 240x480. A ratio of
     * 0 or less is treated as 1.0, giving 480x480.
     */
    public void setRatio(double ratio) {
        if (ratio <= 0) {
            ratio = 1.0;
        }
        if(ratio > 1.0) {
            maskWidth = halfWidth;
            maskHeight = (int) (maskWidth / ratio);
        } else {
            maskHeight = baseHeight;
            maskWidth = (int) (maskHeight * ratio);
        }
        invalidate();
    }
}
