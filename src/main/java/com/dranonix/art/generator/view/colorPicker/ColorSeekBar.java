/*
 * Draws a horizontal rounded track with a bitmap thumb and turns the touch x-position into a
 * percent from 0 to 1, which it reports to an OnStateChangeListener. The track is filled either
 * with a gradient from startColor to endColor or, in multi-color mode, with the full hue spectrum,
 * and an overlay color can be painted with it. onSizeChanged lays out the track and thumb
 * geometry, and onDraw and onTouchEvent both depend on it. The thumb bitmap is recycled when the
 * view detaches and decoded again when it reattaches.
 */
package com.dranonix.art.generator.view.colorPicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.DensityUtils;

public class ColorSeekBar extends View {

    private final String tag ="ColorSeekBar";

    private Context context;

    /** This paint fills the track. */
    private final Paint fillPaint = new Paint();
    /**
     * In multi-color mode this paint covers the hue gradient at overlayAlpha; in two-color mode,
     * when overlayEnabled, it is drawn beneath the gradient at full alpha.
     */
    private final Paint overlayPaint = new Paint();
    /** This paint draws the stroke of the line around the track */
    private final Paint strokePaint = new Paint();

    /**
     * Rebuilt in onSizeChanged as a rounded rectangle whose corner radius is half the track
     * height, so both ends are fully round.
     */
    private final Path trackPath = new Path();

    /** Gradient between the start and end color, used when not in multi-color mode. */
    private LinearGradient solidGradient;
    /** The bitmap drawn as the thumb. */
    private Bitmap thumbBitmap;

    /**
     * The track bounds, in pixels, are set in onSizeChanged: inset by thumbPadding on each side
     * and spanning 40% to 60% of the height, e.g. h=50 gives top 20, bottom 30, height 10.
     */
    private float trackLeft;

    private float trackTop;

    private float trackRight;

    private float trackBottom;

    private float trackWidth;

    private float trackHeight;

    /**
     * thumbY is the vertical centre of the view; thumbX follows setPercent and touches and is
     * clamped in drawThumb.
     */
    private float thumbX, thumbY;

    /**
     * Side of the square the thumb bitmap is scaled into, 1.5 times the bitmap width.
     */
    private float thumbSize;

    /**
     * Kept in the range 0 to 1 by setPercent and onTouchEvent.
     */
    private float percent;

    private int thumbPadding;

    private  int startColor   = Color.TRANSPARENT;
    private  int endColor     = Color.BLACK ;

    private boolean overlayEnabled = false;
    private int overlayAlpha = 255;
    private int overlayColor = Color.WHITE;

    private LinearGradient hueGradient;

    private OnStateChangeListener stateChangeListener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        thumbPadding = DensityUtils.dpToPx(4f);

        thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.edit_adjust_pbar_slider2);

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        overlayPaint.setAntiAlias(true);
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(overlayColor);

        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1f);
        strokePaint.setColor(Color.parseColor("#EEEEEE"));

        bitmapPaint.setAntiAlias(true);
    }

    private void drawTrack(Canvas canvas){
        if(!colorMulti) {
            // The overlay goes down first, so it shows through wherever the gradient is
            // transparent, as with the default transparent start color.
            if (overlayEnabled) {
                overlayPaint.setAlpha(255);
                canvas.drawPath(trackPath, overlayPaint);
            }
            // Rebuilt on every draw, so new colors from setGradientColors show after the next
            // invalidate.
            solidGradient = new LinearGradient(trackLeft, trackTop,
                    trackWidth + thumbPadding, trackHeight,
                    startColor, endColor, Shader.TileMode.REPEAT);
            fillPaint.setShader(solidGradient);
            canvas.drawPath(trackPath, fillPaint);
            canvas.drawPath(trackPath, strokePaint);
        }else{
            // The multi-color gradient is built once and reused until the view size changes.
            if (hueGradient == null) {
                int[] hueColor = new int[360];
                float[] hueColorPosition = new float[360];

                // Each hue degree 0..359 gets a stop at x/360, e.g. hue 180 sits at position 0.5.
                final float rangePerColor = 1f / 360f;
                for (int x = 0; x <= 359; x++) {
                    float hue = x;
                    hueColor[x] = Color.HSVToColor(new float[] { hue, 1f, 1f }); // full colour range!
                    hueColorPosition[x] = (float) x * rangePerColor;
                }
                hueGradient = new LinearGradient(this.trackLeft , this.trackTop,
                        this.trackWidth+thumbPadding, this.trackHeight, hueColor,
                        hueColorPosition, Shader.TileMode.REPEAT);
            }
            fillPaint.setShader(hueGradient);
            canvas.drawPath(trackPath, fillPaint);
            overlayPaint.setAlpha(overlayAlpha);
            canvas.drawPath(trackPath, overlayPaint);
        }

    }

    private final Paint bitmapPaint = new Paint();

    private  boolean  colorMulti = false;

    public interface OnStateChangeListener {
        void onTrackingChanged(float percent);
        void onTrackingStopped(float percent);
    }

    public interface OnMoveListener{

    }

    public void setOnMoveListener(OnMoveListener listener){

    }

    public void setOnStateChangeListener(OnStateChangeListener listener){
        this.stateChangeListener = listener;
    }

    public void setNeedOverColor(boolean needOverColor){
        this.overlayEnabled = needOverColor;
        invalidate();
    }

    public void setGradientColors(int start,int end){
        this.startColor = start;
        this.endColor = end;
        invalidate();
    }

    public void setColorMulti(boolean needColorMulti){
        this.colorMulti = needColorMulti;
        invalidate();
    }

    public void setOverlayColor(int color){
        this.overlayColor = color;
        overlayPaint.setColor(overlayColor);
        invalidate();
    }

    public void  setPercent(float pos){
        // Only percent is clamped; thumbX uses pos as given, and drawThumb limits where it is
        // drawn. Example: pos 0.5, trackWidth 200, thumbPadding 12 gives thumbX 112.
        this.percent = Math.min(1, Math.max(0, pos));
        this.thumbX = (pos*this.trackWidth)+thumbPadding;
        invalidate();
    }

    public void setOverlayAlpha(float overlayAlpha){
        // Turns a 0..1 fraction into a 0..255 alpha; the int cast truncates, so 0.5 gives 127.
        this.overlayAlpha = (int)(overlayAlpha*255);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // reload the thumb bitmap if it was recycled on detach
        if(thumbBitmap==null || thumbBitmap.isRecycled()){
            thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.edit_adjust_pbar_slider2);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling frees the pixel memory while the view is detached; drawThumb would fail on a
        // recycled bitmap until onAttachedToWindow reloads it.
        if(thumbBitmap!=null && (!thumbBitmap.isRecycled())){
            thumbBitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
        drawThumb(canvas);
        // The reset returns fillPaint to default settings, so anti-aliasing and the fill style are
        // set again here. Each draw then sets only the shader again in drawTrack().
        fillPaint.reset();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    private void drawThumb(Canvas canvas){
        // The clamped value is stored back into thumbX, so the centre stays between thumbPadding +
        // thumbSize/2 - 3dp and trackRight - thumbSize/2 + 3dp, letting the thumb overhang those
        // limits by 3dp.
        thumbX = Math.max(thumbX,thumbPadding+thumbSize/2-DensityUtils.dpToPx(3f));
        thumbX = Math.min(thumbX,trackRight-thumbSize/2+DensityUtils.dpToPx(3f));
        Rect src = new Rect(0,0,thumbBitmap.getWidth(),thumbBitmap.getHeight());
        RectF dst = new RectF(thumbX-thumbSize/2,thumbY-thumbSize/2,thumbX+thumbSize/2,thumbY+thumbSize/2);
        canvas.drawBitmap(thumbBitmap,src,dst,bitmapPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Depends on the bitmap decoded in the constructor, so thumbSize follows the drawable's
        // pixel size.
        thumbSize = thumbBitmap.getWidth()*1.5f;
        thumbY = h/2f;
        // thumbX follows the stored percent until setPercent() or a touch moves it.
        thumbX = percent*(w-2*thumbPadding)+thumbPadding;
        trackLeft = thumbPadding;
        trackTop = h*0.4f;
        trackRight = w-thumbPadding;
        trackBottom = h*0.6f;
        trackWidth = trackRight-trackLeft;
        trackHeight = trackBottom-trackTop;
        trackPath.reset();
        trackPath.addRoundRect(trackLeft, trackTop, trackRight, trackBottom, trackHeight / 2, trackHeight / 2, Path.Direction.CCW);
        // Cleared so drawTrack builds the hue gradient again with the new track coordinates.
        hueGradient = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        thumbX = event.getX();
        // Recomputed for every action: with thumbPadding 12 and trackWidth 200, a touch at x=62
        // gives 0.25, and touches beyond either end clamp to 0 or 1.
        percent = Math.min(1,Math.max(0,(thumbX-thumbPadding)/trackWidth));
        switch (event.getAction()){
            case MotionEvent.ACTION_MOVE:
                // Only a move redraws and reports onTrackingChanged; an up reports
                // onTrackingStopped without a redraw.
                if(stateChangeListener!=null){
                    stateChangeListener.onTrackingChanged(percent);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if(stateChangeListener!=null){
                    stateChangeListener.onTrackingStopped(percent);
                }
                break;
            case MotionEvent.ACTION_DOWN:

                break;
        }

        // Returning true for every event keeps the whole gesture, including moves and the final
        // up, coming to this view.
        return true;
    }

}
