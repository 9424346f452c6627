/*
 * A square View that paints a filled circle with a thin outline on top of its normal drawing,
 * sized in pixels through setSize or setRadius. The public width and height fields, not the
 * measured size, give the circle's centre and radius, so setSize keeps them and the layout params
 * in step and then redraws. Colors and widths are public fields read on each draw; changing them
 * directly shows only after the next invalidate.
 */
package com.dranonix.art.generator.view.sketch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.utils.DensityUtils;

public class CircleColorView extends View {
    //高度
    public int height;
    //宽度
    public int width;
    //填充色
    public int fillColor = Color.parseColor("#A685F8");
    //描边颜色
    public int strokeColor = Color.parseColor("#A685F8");
    //描边颜色线条宽度
    public int strokeWidth = 1;
    //填充描边宽度
    public float fillStrokeWidth = 8;
    //是否有padding
    public boolean hasPadding = false;

    private Paint paint;
    /**
     * Side length used when setSize receives 0; it is computed once, when the class is
     * initialised.
     */
    public static int defaultSize = DensityUtils.dpToPx(34); //默认边长
    public CircleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both sides start at 34 dp until setSize runs, and the circle is drawn in this box even
        // if layout gives the view a different size.
        height = DensityUtils.dpToPx(34);
        width = height;
        paint = new Paint();
    }

    @Override
    public void draw(Canvas canvas) {
        // Painting after super.draw puts the circles above any background the view draws.
        super.draw(canvas);
        if (paint == null) {
            paint = new Paint();
        }
        // The fill radius is half the width minus half of fillStrokeWidth. For a width of 100 px
        // and the default of 8, the fill reaches 46 px from the centre.
        paint.setColor(fillColor);
        //抗锯齿
        paint.setAntiAlias(true);
        //填充样式
        paint.setStyle(Paint.Style.FILL);
        //画笔宽度
        paint.setStrokeWidth(fillStrokeWidth);
        //绘制圆圈，进行画圆
        canvas.drawCircle(width / 2.f, height / 2.f, width / 2.f - fillStrokeWidth / 2, paint);

        //边框
        paint.setStyle(Paint.Style.STROKE);
        // The border is inset by half its own width so the line stays inside the box. With width
        // 100 and strokeWidth 1 it is centred at 49.5 and covers 49 to 50, leaving a ring between
        // fill and border.
        paint.setColor(strokeColor);
        //画笔宽度
        paint.setStrokeWidth(strokeWidth);
        //绘制圆圈，进行画圆
        canvas.drawCircle(width / 2.f, height / 2.f, width / 2.f - strokeWidth / 2.f, paint);
    }

    /**
     * Maps to View.setAlpha, where 0 is fully transparent and 1 fully opaque.
     */
    public void setOpacity(float opacity) {
        this.setAlpha(opacity);
    }

    /**
     * The radius is doubled into a side length, so a radius of 0 also falls back to defaultSize.
     */
    public void setRadius(int radius) {
        setSize(radius * 2);
    }

    public void setSize(int size) {
        // A size of 0 means use defaultSize.
        if (size == 0) {
            size = defaultSize;
        }
        // With hasPadding, each side gets 8 dp more. At density 2, size 60 px becomes 60 + 16 = 76
        // px.
        if (hasPadding) {
            width = size + DensityUtils.dpToPx(8);
            height = size + DensityUtils.dpToPx(8);
        } else {
            width = size;
            height = size;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Null params or RelativeLayout params are replaced by RelativeLayout params centred in
        // the parent. Frame and Linear params are rebuilt at the new size with no gravity, weight
        // or margins. Any other params type is left as is, though the new width and height still
        // change what is drawn.
        if (layoutParams == null || layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams reLp = new RelativeLayout.LayoutParams(width, height);
            reLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            setLayoutParams(reLp);
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frLp = new FrameLayout.LayoutParams(width, height);
            setLayoutParams(frLp);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams liLp = new LinearLayout.LayoutParams(width, height);
            setLayoutParams(liLp);
        }
        invalidate();
    }
}
