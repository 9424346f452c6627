/*
 * Draws a track, a filled part up to the thumb, optional step dots and tick labels, and turns
 * touches into a value in [min, max]. Every change, from code or from touch, goes through moveTo.
 * moveTo clamps the value, snaps it when asked, stores it in the left SeekBar, redraws and
 * notifies the listener with the same value as left and right. Touches map x linearly between
 * trackLeft and trackRight. A drag moves freely and only the lift or cancel snaps; start and stop
 * tracking callbacks surround it.
 */
package com.dranonix.art.generator.view.rangeSeekBar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dranonix.art.generator.cn.R;

/**
 * A slider with one thumb (the left one) over [min, max]. With steps > 0 the thumb snaps to
 * steps + 1 evenly spaced stops when a drag ends or a value is set; tick mark texts are drawn
 * under the track, evenly spaced from end to end. The range and the steps come from the layout
 * (rsb_min, rsb_max, rsb_steps; 0, 100 and 0 by default) or from setRange/setSteps.
 */
public class RangeSeekBar extends View {
    /** The state of a thumb. */
    public static class SeekBar {
        private float progress;

        public float getProgress() {
            return progress;
        }
    }

    private final SeekBar leftSeekBar = new SeekBar();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp; it sizes the stroke, text, thumb, track inset and measured height.
     */
    private final float density;
    private float minProgress;
    private float maxProgress = 100f;
    private int steps;
    private CharSequence[] tickMarkTextArray;
    private RangeSeekBarListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        minProgress = a.getFloat(R.styleable.RangeSeekBar_rsb_min, 0f);
        maxProgress = a.getFloat(R.styleable.RangeSeekBar_rsb_max, 100f);
        steps = a.getInt(R.styleable.RangeSeekBar_rsb_steps, 0);
        a.recycle();
        // The thumb starts at the minimum, unsnapped. No listener exists yet, so nothing is
        // reported.
        leftSeekBar.progress = minProgress;
        trackPaint.setColor(0xFF393941);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        // Copies the track's stroke width and round cap; only the colour differs.
        progressPaint.set(trackPaint);
        progressPaint.setColor(0xFFA685F8);
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(0xFF9A9AA3);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRangeChangedListener(RangeSeekBarListener listener) {
        this.listener = listener;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        // Negative steps become 0, which turns snapping and dots off. The current value is then
        // re-snapped and reported.
        this.steps = Math.max(0, steps);
        setProgress(leftSeekBar.progress);
    }

    /** minInterval is the least distance between two thumbs; with one thumb it has no effect. */
    public void setRange(float min, float max, float minInterval) {
        minProgress = min;
        // A max below min is raised to min. That leaves a zero span, so snapping is skipped and
        // xOf puts the thumb at the left end. The current value is then clamped into the new range
        // and reported.
        maxProgress = Math.max(min, max);
        setProgress(leftSeekBar.progress);
    }

    public void setProgress(float value) {
        // Values set from code are always snapped and are reported with fromUser false.
        moveTo(value, true, false);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    public void setTickMarkTextArray(CharSequence[] texts) {
        tickMarkTextArray = texts;
        invalidate();
    }

    private void moveTo(float value, boolean snap, boolean fromUser) {
        float v = Math.max(minProgress, Math.min(maxProgress, value));
        if (snap && steps > 0 && maxProgress > minProgress) {
            float stepSize = (maxProgress - minProgress) / steps;
            // Rounds to the nearest stop. With min 0, max 100 and 4 steps the stop size is 25: 37
            // gives round(1.48) = 1 and becomes 25, while 38 gives round(1.52) = 2 and becomes 50.
            v = minProgress + Math.round((v - minProgress) / stepSize) * stepSize;
        }
        leftSeekBar.progress = v;
        invalidate();
        if (listener != null) {
            // The listener is called on every move, even when the value did not change.
            listener.onRangeChanged(this, v, v, fromUser);
        }
    }

    private float trackLeft() {
        // The 8 dp inset on each side leaves room for most of the 9 dp thumb radius at either end.
        return getPaddingLeft() + 8 * density;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 8 * density;
    }

    private float xOf(float value) {
        float span = maxProgress - minProgress;
        // A zero span maps every value to the left end instead of dividing by zero.
        float f = span <= 0 ? 0 : (value - minProgress) / span;
        return trackLeft() + f * (trackRight() - trackLeft());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float width = trackRight() - trackLeft();
        // The x position is not clamped here; moveTo clamps it, so dragging past an end pins the
        // value at min or max. Example: with a track from 20 to 220 px and a range of 0..100, a
        // touch at x 70 gives (50 / 200) * 100 = 25.
        float value = width <= 0 ? minProgress
                : minProgress + (event.getX() - trackLeft()) / width * (maxProgress - minProgress);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag once it has started.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                // Down and move report raw values; snapping waits for ACTION_UP or ACTION_CANCEL.
                moveTo(value, false, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(value, false, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(value, true, true);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + 12 * density;
        float thumbX = xOf(leftSeekBar.progress);
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, trackPaint);
        canvas.drawLine(trackLeft(), cy, thumbX, cy, progressPaint);
        for (int i = 0; steps > 0 && i <= steps; i++) {
            // Dots mark the steps + 1 stops. Each dot at or left of the thumb takes the progress
            // colour.
            float x = trackLeft() + i * (trackRight() - trackLeft()) / steps;
            canvas.drawCircle(x, cy, 3 * density, thumbX >= x ? progressPaint : trackPaint);
        }
        canvas.drawCircle(thumbX, cy, 9 * density, thumbPaint);
        if (tickMarkTextArray != null && tickMarkTextArray.length > 0) {
            int n = tickMarkTextArray.length;
            for (int i = 0; i < n; i++) {
                // A single label is centred. Otherwise labels run from end to end, whatever the
                // step count.
                float x = n == 1 ? (trackLeft() + trackRight()) / 2
                        : trackLeft() + i * (trackRight() - trackLeft()) / (n - 1);
                CharSequence text = tickMarkTextArray[i];
                canvas.drawText(text, 0, text.length(), x, cy + 28 * density, textPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at 44 dp plus padding. The track sits 12 dp down and the label
        // baseline 28 dp below the track.
        int h = (int) (getPaddingTop() + getPaddingBottom() + 44 * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }
}
