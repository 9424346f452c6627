/*
 * Draws a pill-shaped horizontal bar split into colored segments, each as wide as its share of the
 * values given to setData. setData checks the arrays and sums the total, and onDraw uses that
 * total, rounding only the outer ends. Without valid data it draws a single white pill.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

public class ProCardProgressView extends View {

    private Paint paint;
    private int[] values;
    private int[] colors;
    private int total;
    private boolean hasData;

    public ProCardProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProCardProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
    }

    /**
     * 设置数据，values代表数值，如果要用百分比表示，数值相加可以为100，
     * 也可以不是100，比如values{10,20,5}，最后的绘制效果，按照占比来显示的
     *
     * @param values 数值数组
     * @param colors 颜色数组
     */
    public void  setData(int[] values, int[] colors) {
        // Null, empty or mismatched arrays fall back to the white pill. The paint is reset to
        // white because onDraw leaves it holding the last segment's color.
        if (values == null || colors == null || values.length == 0 || colors.length == 0) {
            hasData = false;
            paint.setColor(Color.WHITE);
            invalidate();
            return;
        }
        if (values.length != colors.length) {
            hasData = false;
            paint.setColor(Color.WHITE);
            invalidate();
            return;
        }
        hasData = true;
        total = 0;
        for (int value : values) {
            total += value;
        }
        this.values = values;
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // A corner radius of half the height makes each end a full semicircle.
        float rx = getHeight() / 2f;
        if (hasData) {
            if (values.length == 1) {
                paint.setColor(colors[0]);
                canvas.drawRoundRect(0, 0, getWidth(), getHeight(), rx, rx, paint);
                return;
            }

            int currentWidth = 0;
            for (int i = 0; i < values.length; i++) {
                // Widths are truncated to ints. Example: values {10, 20, 5} with width 350 and
                // total 35 give 100, 200 and 50.
                int w = (int) (values[i] / (float) total * width);
                paint.setColor(colors[i]);
                if (i == 0) {
                    canvas.save();
                    // The first segment's rounded rectangle reaches rx past its right edge and is
                    // clipped back, so only its left end shows rounded; the last segment mirrors
                    // this so only its right end is rounded.
                    canvas.clipRect(currentWidth, 0, currentWidth + w, getHeight(), Region.Op.INTERSECT);
                    canvas.drawRoundRect(currentWidth, 0, currentWidth + w + rx, getHeight(), rx, rx, paint);
                    canvas.restore();
                } else if (i == values.length - 1) {
                    canvas.save();
                    canvas.clipRect(currentWidth, 0, currentWidth + w, getHeight(), Region.Op.INTERSECT);
                    canvas.drawRoundRect(currentWidth - rx, 0, currentWidth + w, getHeight(), rx, rx, paint);
                    canvas.restore();
                } else {
                    // Middle segments are plain rectangles with square ends.
                    canvas.drawRect(currentWidth, 0, currentWidth + w, getHeight(), paint);
                }
                currentWidth += w;
            }

        } else {
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), rx, rx, paint);
        }

    }
}
