/*
 * Clips its children to a rounded rectangle with a separate radius for each corner. Radii come
 * from XML attributes or setCornerRadii and default to 10dp, except the bottom-right corner, which
 * is 0. onSizeChanged rebuilds the clip path for the new bounds, and dispatchDraw clips children
 * to that path.
 */
package com.dranonix.art.generator.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.cn.R;

import com.dranonix.art.generator.utils.DensityUtil;

public class RelativeRoundLayout extends RelativeLayout {
    /**
     * Eight values in x,y pairs for each corner, in the order Path.addRoundRect expects: top-left,
     * top-right, bottom-right, bottom-left.
     */
    private float[] cornerRadii;
    private int cornerTopLeft = DensityUtil.dp2px(10.0f);
    private int cornerTopRight = DensityUtil.dp2px(10.0f);
    private int cornerBottomLeft = DensityUtil.dp2px(10.0f);
    private int cornerBottomRight = DensityUtil.dp2px(0.0f);
    /**
     * Built only from clipRect, which stays empty until the first size change.
     */
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    private final Paint paint = new Paint();

    public RelativeRoundLayout(Context context) {
        this(context, null);
    }

    public RelativeRoundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeRoundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before the radius array is built, so XML values override the field
        // defaults.
        readAttributes(attrs);
        cornerRadii = new float[]{cornerTopLeft, cornerTopLeft, cornerTopRight, cornerTopRight, cornerBottomRight, cornerBottomRight, cornerBottomLeft, cornerBottomLeft};
    }

    @SuppressLint("NonConstantResourceId")
    private void readAttributes(AttributeSet attrs) {
        if (null == attrs) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.roundLayout);
        // Styleable indexes map 1 to top-left, 3 to top-right, 0 to bottom-left and 2 to
        // bottom-right. Missing attributes keep the defaults.
        cornerTopLeft = typedArray.getDimensionPixelSize(1, DensityUtil.dp2px(10.0f));
        cornerTopRight = typedArray.getDimensionPixelSize(3, DensityUtil.dp2px(10.0f));
        cornerBottomLeft = typedArray.getDimensionPixelSize(0, DensityUtil.dp2px(10.0f));
        cornerBottomRight = typedArray.getDimensionPixelSize(2, DensityUtil.dp2px(0.0f));
        typedArray.recycle();
    }

    /**
     * Rebuilds the clip path over the current bounds and redraws, so new radii show at once on a
     * view that is already laid out; onSizeChanged rebuilds it again on the next size change.
     */
    public void setCornerRadii(int topleft, int topright, int bottomleft, int bottomright) {
        cornerTopLeft = topleft;
        cornerTopRight = topright;
        cornerBottomLeft = bottomleft;
        cornerBottomRight = bottomright;
        cornerRadii = new float[]{cornerTopLeft, cornerTopLeft, cornerTopRight, cornerTopRight, cornerBottomRight, cornerBottomRight, cornerBottomLeft, cornerBottomLeft};
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving and restoring to the returned count confines the clip to the children's drawing.
        int sc = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(sc);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        clipRect.set(0, 0, w, h);
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW);
    }
}
