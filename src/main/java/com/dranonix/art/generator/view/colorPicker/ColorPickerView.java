package com.dranonix.art.generator.view.colorPicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.DensityUtils;

/**
 * A color picker view made of a saturation/value box above a hue bar.
 * <p>
 * The {@link #setOnColorChangedListener(OnColorChangedListener)} method can be
 * used to register a listener with the view. You will then be notified when the
 * currently selected color changes.
 * <p>
 * Calling {@link #setColor(int)} does not notify the {@link OnColorChangedListener}.
 * <p>
 * Whenever the view changes the selected color, {@link OnColorChangedListener}
 * may receive more than one callback with the same value.
 */
public class ColorPickerView extends View {

    /**
     * One radius is shared by the box border and its fill, so the two rounded outlines line up.
     */
    private static final float CORNER_RADIUS = DensityUtils.dpToPx(8.0f);

    /** Touch mode: dragging inside the saturation/value box. */
    private static final int TOUCH_MODE_DRAG_COLOR_BOX = 0;
    /** Touch mode: dragging along the hue bar. */
    private static final int TOUCH_MODE_DRAG_HUE_BAR = 1;

    private OnColorChangedListener colorChangedListener;

    private Paint saturationPaint;
    private Paint thumbPaint;
    private Paint huePaint;
    private Paint hueThumbPaint;
    private Paint borderPaint;

    private Shader hueShader;
    private Shader valueShader;

    private float drawingOffset;

    private RectF frameRect;
    private RectF saturationRect;
    private RectF hueRect;

    private float barSpacing = 5f;
    private float hueBarHeight = 20f;
    private float pickerSize = 200f;
    /**
     * This is the default height sum (picker size, bar spacing and hue bar height) in dp before
     * init() scales it. onMeasure uses it as the width when the width is unspecified.
     */
    private float viewHeight = 200f + 5f + 20f;
    private float thumbRadius = 5f;
    private float margin = 4f;
    private float borderWidth = 2f;
    private float density = 1f;

    /**
     * The starting color is black whatever the hue is, because value is 0.
     */
    private float hue = 360f;
    private float saturation = 0f;
    private float value = 0f;

    /**
     * Field initializers run right after the View super constructor returns, so getResources() is
     * already usable here.
     */
    private Bitmap hueThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.colour_disk_selected1);

    private int borderColor = -9539986;

    private int touchMode = TOUCH_MODE_DRAG_COLOR_BOX;

    /** Where the current touch gesture started, or null when no gesture is active. */
    private Point startTouchPoint = null;

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Styling of this View. */
    private void init() {
        // Every size field below is in dp and is scaled exactly once here. Running this again
        // would scale them a second time.
        density = getContext().getResources().getDisplayMetrics().density;

        thumbRadius *= density;
        margin *= density;
        borderWidth *= density;
        barSpacing *= density;
        hueBarHeight *= density;
        pickerSize *= density;
        viewHeight *= density;

        // This must come after the scaling, because computeOffset() reads the scaled thumbRadius
        // and borderWidth.
        drawingOffset = computeOffset();

        initPaints();

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Compute offset by which to shift the drawing to make room for the
     * indicator thumbs. This will be offset from the left-top corner of the
     * canvas.
     *
     * @return The offset that indicator drawables will need all around the
     *         canvas so they don't get clipped.
     */
    private float computeOffset() {
        // For example, at density 2 the thumb radius is 10 and the border is 4, so max is 10. That
        // is still at least density (2), so the offset is 10 * 1.5 = 15 px.
        final float max = Math.max(thumbRadius, borderWidth);
        final float density = Math.max(max, this.density * 1f);
        // extra pixels to account for antialiasing stroke around thumb
        // but should be at least a margin the size of a drawable thumb
        return density * 1.5f;
    }

    /**
     * Draw a color picker sized based on values computed in {@link #onSizeChanged(int, int, int, int)}
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        // Padding plus the offset can leave no room at all. In that case the rects are empty or
        // inverted and nothing is drawn.
        if(frameRect.width() <= 0 || frameRect.height() <= 0) return;
        // draw color (saturation) of picker
        drawSaturationBox(canvas);

        drawHueBar(canvas);
    }

    /** Draw the hue bar with its border and the hue thumb bitmap. */
    private void drawHueBar(Canvas canvas) {
        final RectF r = hueRect;
        // The visible bar is a band barSpacing thick that starts halfway down the hue bar height.
        // At density 2 that is 40 / 2 = 20 px below the top, and it ends at 30 px.
        final RectF barRect = new RectF(r.left, r.top + hueBarHeight / 2f, r.right,
                r.top + hueBarHeight / 2f + barSpacing);

        borderPaint.setColor(borderColor);
        // The border is drawn 1 px larger on every side and before the gradient, so only its edge
        // stays visible.
        canvas.drawRoundRect(barRect.left - 1f, barRect.top - 1f, barRect.right + 1f, barRect.bottom + 1f,
                10f, 10f, borderPaint);

        // The hue shader is built once per size and then reused. Its endpoints come from the bar
        // rect at the first draw after a size change.
        if (hueShader == null) {
            // 361 evenly spaced stops cover hues 0 to 360 inclusive, so both ends of the bar are
            // red.
            int[] hueColors = new int[361];
            for (int i = 0; i <= 360; i++) {
                hueColors[i] = Color.HSVToColor(new float[] { i, 1f, 1f });
            }
            hueShader = new LinearGradient(barRect.left, barRect.top, barRect.right, barRect.top, hueColors, null,
                    Shader.TileMode.CLAMP);
            huePaint.setShader(hueShader);
        }
        canvas.drawRoundRect(barRect, 10f, 10f, huePaint);

        // getWidth() / 2 is integer division. An odd width such as 31 gives 15.
        float halfWidth = hueThumbBitmap.getWidth() / 2;
        // Only x is used from this point. The thumb is centered vertically on the bar band, not on
        // hueRect.top.
        Point p = hueToPoint(hue);
        RectF thumbRect = new RectF();
        thumbRect.left = p.x - halfWidth;
        thumbRect.right = p.x + halfWidth;
        thumbRect.top = barRect.centerY() - hueThumbBitmap.getHeight() / 2;
        thumbRect.bottom = thumbRect.top + hueThumbBitmap.getHeight();
        canvas.drawBitmap(hueThumbBitmap, null, thumbRect, hueThumbPaint);
    }

    /** Draw the saturation/value box with its border and the color thumb. */
    private void drawSaturationBox(Canvas canvas) {
        borderPaint.setColor(borderColor);
        // The border runs from the frame corner to 1 px past the saturation rect. The box is inset
        // 1 px inside the frame, so the border shows as a thin edge.
        canvas.drawRoundRect(frameRect.left, frameRect.top, saturationRect.right + 1f, saturationRect.bottom + 1f,
                CORNER_RADIUS, CORNER_RADIUS, borderPaint);

        // This shader is rebuilt on every draw because it depends on the current hue. Only the
        // value gradient is cached.
        saturationPaint.setShader(createSaturationShader());
        canvas.drawRoundRect(saturationRect, CORNER_RADIUS, CORNER_RADIUS, saturationPaint);

        Point p = saturationValueToPoint(saturation, value);
        thumbPaint.setColor(Color.BLACK);
        // The black ring is 1 dp smaller than the light ring drawn over it, so the thumb stays
        // visible on both light and dark areas.
        canvas.drawCircle(p.x, p.y, thumbRadius - density * 1f, thumbPaint);
        thumbPaint.setColor(0xFFDDDDDD);
        canvas.drawCircle(p.x, p.y, thumbRadius, thumbPaint);
    }

    /** Combine the vertical value gradient with a horizontal gradient towards the current hue. */
    private ComposeShader createSaturationShader() {
        if (valueShader == null) {
            final RectF r = saturationRect;
            // The vertical gradient goes from white at the top to black at the bottom. This is the
            // value axis.
            valueShader = new LinearGradient(r.left, r.top, r.left, r.bottom, Color.WHITE, Color.BLACK,
                    Shader.TileMode.CLAMP);
        }
        int hueColor = Color.HSVToColor(new float[] { hue, 1f, 1f });
        final RectF r = saturationRect;
        LinearGradient saturationShader = new LinearGradient(r.left, r.top, r.right, r.top, Color.WHITE, hueColor,
                Shader.TileMode.CLAMP);
        // Multiplying the vertical white-to-black gradient by the horizontal white-to-hue gradient
        // gives the pure hue at the top right, white at the top left, and black along the bottom.
        return new ComposeShader(valueShader, saturationShader, PorterDuff.Mode.MULTIPLY);
    }

    /** Initialize the paints that will be used repeatedly to draw the picker UI */
    private void initPaints() {
        saturationPaint = new Paint();
        thumbPaint = new Paint();
        huePaint = new Paint();
        hueThumbPaint = new Paint();
        borderPaint = new Paint();

        // thumb paint styling
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(2f * density);
        thumbPaint.setAntiAlias(true);

        hueThumbPaint.setStyle(Paint.Style.STROKE);
        hueThumbPaint.setStrokeWidth(2f * density);
        hueThumbPaint.setAntiAlias(true);
    }

    /**
     * Translate a given hue value (0..360) into coordinates to draw the
     * hue thumb.
     *
     * @param hue The value to be translated.
     * @return The point corresponding to the given hue.
     */
    private Point hueToPoint(final float hue) {
        final RectF r = hueRect;
        final float width = r.width();

        Point p = new Point();
        // For example, a width of 300 and a hue of 180 put the thumb at left + 150.
        p.x = (int) (hue * width / 360f + r.left);
        p.y = (int) r.top;
        return p;
    }

    private static boolean isUnspecified(final int mode) {
        // Only UNSPECIFIED returns true.
        return mode != MeasureSpec.EXACTLY && mode != MeasureSpec.AT_MOST;
    }

    /** Update hue or saturation/value depending on where the current touch gesture started. */
    private boolean moveTrackersIfNeeded(MotionEvent event) {
        // ACTION_UP clears the start point before this call. The lifting event therefore changes
        // nothing and sends no callback.
        if (startTouchPoint == null) {
            return false;
        }
        final float startX = startTouchPoint.x;
        final float startY = startTouchPoint.y;

        // The area is chosen by where the gesture began, not by where the pointer is now. A drag
        // that leaves the bar or box keeps driving the same control, clamped to its edges.
        if (hueRect.contains(startX, startY)) {
            // touchMode remembers the last area touched, so trackball input moves the same
            // control.
            touchMode = TOUCH_MODE_DRAG_HUE_BAR;
            hue = pointToHue(event.getX());
        } else if (saturationRect.contains(startX, startY)) {
            touchMode = TOUCH_MODE_DRAG_COLOR_BOX;
            float[] result = touchToSaturationValue(event.getX(), event.getY());
            saturation = result[0];
            value = result[1];
        } else {
            return false;
        }
        return true;
    }

    /** Translate an x-coordinate on the hue bar into a hue value (0..360). */
    private float pointToHue(float x) {
        final RectF r = hueRect;
        final float width = r.width();

        float px;
        if (x < r.left) {
            px = 0f;
        } else if (x > r.right) {
            px = width;
        } else {
            px = x - r.left;
        }
        // For example, with a width of 300 and px = 75, this gives hue 90.
        return px * 360f / width;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean update;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Coordinates are truncated to whole pixels.
                startTouchPoint = new Point((int) event.getX(), (int) event.getY());
                update = moveTrackersIfNeeded(event);
                break;
            case MotionEvent.ACTION_UP:
                startTouchPoint = null;
                update = moveTrackersIfNeeded(event);
                break;
            case MotionEvent.ACTION_MOVE:
                update = moveTrackersIfNeeded(event);
                break;
            default:
                update = false;
                break;
        }

        if (update) {
            if (colorChangedListener != null) {
                // A new array is created for each callback, so the listener may keep it.
                colorChangedListener.onColorChanged(new float[] { hue, saturation, value });
            }
            invalidate();
            return true;
        }

        // A gesture that starts outside both areas is passed to View.
        return super.onTouchEvent(event);
    }

    /**
     * Listen to trackball events and move the thumb of the area that was
     * touched last.
     */
    @Override
    public boolean onTrackballEvent(final MotionEvent event) {
        boolean handled = false;
        final float x = event.getX();
        final float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_MOVE) {

            switch (touchMode) {
                case TOUCH_MODE_DRAG_COLOR_BOX:
                    // One trackball unit moves saturation or value by 0.02; for example, x = 5
                    // adds 0.1 to saturation. y is subtracted, so moving up raises value.
                    float tempSat = saturation + x / 50f;
                    float tempVal = value - y / 50f;

                    // neutralize the dead corners
                    if (tempSat < 0) {
                        tempSat = 0f;
                    } else if (tempSat > 1) {
                        tempSat = 1f;
                    }
                    if (tempVal < 0) {
                        tempVal = 0f;
                    } else if (tempVal > 1) {
                        tempVal = 1f;
                    }

                    saturation = tempSat;
                    value = tempVal;
                    handled = true;

                    break;

                case TOUCH_MODE_DRAG_HUE_BAR: {
                    // Each trackball unit changes hue by 10 degrees; for example, x = 0.5 lowers
                    // hue by 5.
                    float tempHue = hue - x * 10f;

                    if (tempHue < 0f) {
                        tempHue = 0f;
                    } else if (tempHue > 360f) {
                        tempHue = 360f;
                    }

                    hue = tempHue;

                    handled = true;

                    break;
                }
            }

        }

        if (handled) {
            if (colorChangedListener != null) {
                colorChangedListener.onColorChanged(new float[] { hue, saturation, value });
            }
            invalidate();

            return true;
        }

        return super.onTrackballEvent(event);
    }

    /**
     * Measure this View. The width follows the measure spec, falling back to
     * the default view height when unspecified; the height is always half of
     * the width.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int finalWidth;
        // The height is always half the width. For example, an exact width of 1080 gives a height
        // of 540.
        if (isUnspecified(widthSpecMode)) {
            finalWidth = (int) viewHeight;
        } else {
            finalWidth = widthSpecSize;
        }

        setMeasuredDimension(finalWidth, finalWidth / 2);

    }

    /** Fetch the saturation and value components at the specified touched point. */
    private float[] touchToSaturationValue(final float x, final float y) {
        final RectF r = saturationRect;
        float[] result = new float[2];

        final float width = r.width(), height = r.height();

        float px, py;

        if (x < r.left) {
            px = 0f;
        } else if (x > r.right) {
            px = width;
        } else {
            px = x - r.left;
        }

        if (y < r.top) {
            py = 0f;
        } else if (y > r.bottom) {
            py = height;
        } else {
            py = y - r.top;
        }

        // For example, with a width of 200 and px = 50, saturation is 0.25. py = 0 gives value 1,
        // because the top edge is the brightest.
        final float s = 1f / width, v = 1f / height;
        result[0] = s * px;
        result[1] = 1 - v * py;
        return result;
    }

    /**
     * Translate a given fraction of saturation and value to coordinates to draw
     * the color thumbnails.
     *
     * @param s The fraction of saturation to be translated.
     * @param v The fraction of value to be translated.
     * @return The point corresponding to the given s and v.
     */
    private Point saturationValueToPoint(final float s, final float v) {
        final float height = saturationRect.height();
        final float width = saturationRect.width();

        final Point p = new Point();
        final RectF r = saturationRect;
        p.x = (int) (s * width + r.left);
        // This is the inverse of touchToSaturationValue: value 1 maps to the top edge and value 0
        // to the bottom.
        p.y = (int) ((1 - v) * height + r.top);

        return p;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Both inner rects are derived from this frame, so they are rebuilt on every size change.
        frameRect = new RectF();
        frameRect.left = drawingOffset + getPaddingLeft();
        frameRect.right = w - drawingOffset - getPaddingRight();
        frameRect.top = drawingOffset + getPaddingTop();
        frameRect.bottom = h - drawingOffset - getPaddingBottom();

        layoutSaturationRect();
        layoutHueRect();
        hueShader = null;
        valueShader = null;
    }

    /**
     * Set up {@link #hueRect} at the bottom of the frame rectangle,
     * {@link #frameRect}.
     */
    private void layoutHueRect() {
        final RectF textRect = frameRect;

        final float x = textRect.width() - 2;
        final float y = textRect.height() - 4;

        final float left = textRect.left + 1f;
        // With frame height H, the top of this rect is frame.top + H - 2 - hueBarHeight -
        // barSpacing and its bottom is frame.bottom - 1. That leaves a 1 px gap below the
        // saturation rect.
        final float top = textRect.top + 1f + (y - hueBarHeight - barSpacing) + 1f;
        hueRect = new RectF(left,
                top,
                x + left,
                barSpacing + top + hueBarHeight + 1f);
    }

    /**
     * Set up {@link #saturationRect} based on the latest defined frame
     * and size. Accounts for the padding of the defined rectangle.
     */
    private void layoutSaturationRect() {
        final RectF r = frameRect;

        final float x = r.width() - 2;
        // The height left for the box is the frame height minus 4 px and minus the hue bar and
        // spacing, which leaves room for the hue rect below.
        final float y = r.height() - 4 - hueBarHeight - barSpacing;
        saturationRect = new RectF(r.left + 1f,
                r.top + 1f,
                r.left + 1f + x,
                r.top + 1f + y);
    }

    /**
     * Set the border color for this View.
     * @param color A valid {@link Color}.
     */
    public void setBorderColor(final int color) {
        borderColor = color;

        invalidate();
    }

    /**
     * Get the border color for this view.
     * @return An int representing a valid {@link Color}.
     */
    public int getBorderColor() {
        return borderColor;
    }

    /** Get the currently selected color. */
    public int getColor() {
        return Color.HSVToColor(new float[] { hue, saturation, value });
    }

    /** Get the current drawing offset of the color picker rectangles. */
    public float getDrawingOffset() {
        return drawingOffset;
    }

    /** Get the current hue, saturation and value of the color picker as a float array. */
    public float[] getHSVColor() {
        return new float[] { hue, saturation, value };
    }

    /**
     * Return a point representing the coordinates of the current hue on the
     * hue bar.
     */
    public Point getHuePoint() {
        return hueToPoint(hue);
    }

    /**
     * Set the current color this view should show.
     * <p>
     * If {@code callback} is true and there is an {@link OnColorChangedListener}
     * registered, it will receive a callback with this value.
     *
     * @param color
     *            The {@link Color} value to show.
     * @param callback
     *            Whether or not to make a callback for a new color after it has
     *            been set in this view.
     */
    public void setColorAndNotify(final int color, final boolean callback) {
        final float[] hsv = new float[3];
        // The color is converted to HSV here, so getColor() may return a slightly different int
        // after rounding.
        Color.colorToHSV(color, hsv);
        setHsvAndNotify(hsv, callback);
    }

    /**
     * Set the color that should be shown by this view to the float HSV
     * (Hue, Saturation, Value) values provided.
     * <p>
     * If {@code callback} is true and there is an {@link OnColorChangedListener}
     * registered, it will receive a callback with this value.
     *
     * @param data
     *            The HSV values to show.
     * @param callback
     *            Whether or not to make a callback for a new color after it has
     *            been set in this view.
     */
    public void setHsvAndNotify(final float[] data, final boolean callback) {
        // The array must hold at least 3 entries. The values are stored as given, without
        // clamping.
        hue = data[0];
        saturation = data[1];
        value = data[2];

        if (callback) {
            if(colorChangedListener != null) colorChangedListener.onColorChanged(new float[] { hue, saturation, value });
        }

        invalidate();
    }

    /** Set the current color without notifying the listener. */
    public void setColor(int color) {
        setColorAndNotify(color, false);
    }

    /** Set the current HSV color without notifying the listener. */
    public void setColor(float[] hsv) {
        setHsvAndNotify(hsv, false);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        colorChangedListener = listener;
    }

    /**
     * This interface is package-private, so only classes in this package can implement it.
     */
    interface OnColorChangedListener {
        /** This method will be called when the color changes. */
        void onColorChanged(float[] newColor);
    }
}
