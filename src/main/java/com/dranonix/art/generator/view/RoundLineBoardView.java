/*
 * Draws a rounded-rectangle outline over the view, stroked with a two-color linear gradient.
 * Corner radii, the two colors and the stroke width start from dp defaults in the field
 * initializers, and XML attributes read in the constructor can override them. draw rebuilds the
 * path and shader from the current size on every pass, so nothing needs recomputing when the view
 * is resized.
 */
package com.dranonix.art.generator.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dranonix.art.generator.utils.DensityUtils;

import com.dranonix.art.generator.cn.R;

public class RoundLineBoardView extends View {


    /**
     * Corner radii in pixels. With the defaults, the top-left, top-right and bottom-left corners
     * are 10dp round and the bottom-right corner stays square.
     */
    private int topLeftRadius = DensityUtils.dpToPx(10.0F);
    private int topRightRadius = DensityUtils.dpToPx(10.0F);
    private int bottomLeftRadius = DensityUtils.dpToPx(10.0F);
    private int bottomRightRadius = DensityUtils.dpToPx(0.0F);

    private final Path path = new Path();
    private final Paint paint = new Paint();

    /**
     * Start and end colors of the stroke gradient: slot 0 sits at the top-left corner and slot 1
     * at the bottom-right.
     */
    private final int[] gradientColors = new int[]{Color.parseColor("#485E76"), Color.parseColor("#407574")};

    private int strokeWidth = DensityUtils.dpToPx(1.0F);

    public RoundLineBoardView(Context context) {
        this(context, null);
    }

    public RoundLineBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLineBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @SuppressLint("NonConstantResourceId")
    private void readAttributes(AttributeSet attrs) {
        // Without an attribute set the field defaults stay. The fallbacks below repeat those same
        // defaults, so an attribute left out of the XML changes nothing.
        if (attrs == null) return;
        // Indices refer to entries of the styleable array
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ROUND_LINE_BOARD_VIEW);
        topLeftRadius = array.getDimensionPixelSize(4, DensityUtils.dpToPx(10.0F));
        topRightRadius = array.getDimensionPixelSize(6, DensityUtils.dpToPx(10.0F));
        bottomLeftRadius = array.getDimensionPixelSize(3, DensityUtils.dpToPx(10.0F));
        bottomRightRadius = array.getDimensionPixelSize(5, DensityUtils.dpToPx(0.0F));

        gradientColors[0] = array.getColor(0, Color.parseColor("#485E76"));
        gradientColors[1] = array.getColor(1, Color.parseColor("#407574"));

        strokeWidth = array.getDimensionPixelSize(2, DensityUtils.dpToPx(1.0F));

        array.recycle();
    }


    @Override
    public void draw(Canvas canvas) {
        // Running the default draw first puts the outline on top of the background and any
        // content.
        super.draw(canvas);
        // Path.addRoundRect takes x/y radius pairs clockwise from the top-left, so each corner
        // value appears twice, in the order top-left, top-right, bottom-right, bottom-left.
        float[] radii = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        path.reset();
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        path.addRoundRect(rectF, radii, Path.Direction.CW);

        LinearGradient linearGradient = new LinearGradient(0, 0, getWidth(), getHeight(), gradientColors[0], gradientColors[1], Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawPath(path, paint);
    }
}
