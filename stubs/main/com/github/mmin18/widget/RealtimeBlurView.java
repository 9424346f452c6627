package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for RealtimeBlurView (com.github.mmin18:realtimeblurview, not served). It does not blur
 * what lies behind it: it frosts it with the library's default overlay colour (#AAFFFFFF), which
 * is what the blur looks like over a plain background.
 */
public class RealtimeBlurView extends View {

    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayPaint.setColor(0xAAFFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
    }
}
