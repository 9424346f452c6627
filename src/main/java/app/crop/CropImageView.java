/*
 * Draws a crop frame over a picture and turns touches into pinch and drag reports. layoutFrame
 * fits the frame into the view whenever the crop size or the view size changes, and onDraw dims
 * everything outside it. The picture is not moved here. Each gesture goes to the
 * TransformListener: onInit once the frame first has a size, onScale while pinching, onTranslate
 * while dragging with one finger, and onTranslateEnd followed by onRefresh when the touch ends.
 */
package app.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The crop frame over the picture in CropView: the frame sits centred in the view, sized to the
 * crop size (or its aspect, when fixed) and as large as the view allows, and the area outside it is
 * dimmed. The picture itself moves under the frame: pinches and drags on this view are reported to
 * the TransformListener, which moves the picture's matrix.
 */
public class CropImageView extends AppCompatImageView {

    /**
     * Receives every gesture this view sees; the picture's position stays with the implementer.
     */
    public interface TransformListener {
        void onScale(float scale, PointF center);

        void onInit();

        void onTranslate(float x, float y);

        void onTranslateEnd();

        void onRefresh();
    }

    /**
     * May stay null; every callback checks it first, so gestures are dropped until it is set.
     */
    public TransformListener transformListener;
    public boolean fixedAspectRatio;

    /**
     * The frame in view pixels; it stays empty until layoutFrame has a view size and a crop size,
     * and onDraw draws nothing while it is empty.
     */
    private final RectF croppedRect = new RectF();
    private RectF bitmapRect = new RectF();
    private int cropWidth;
    private int cropHeight;
    /**
     * Keeps onInit to a single call, even when the view is resized later.
     */
    private boolean initialised;
    private float lastX;
    private float lastY;
    /**
     * True only between a first finger going down and a second one joining, so a drag never
     * continues out of a pinch.
     */
    private boolean dragging;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final ScaleGestureDetector scaleDetector;

    public CropImageView(Context context) {
        super(context);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (transformListener != null) {
                    transformListener.onScale(detector.getScaleFactor(),
                            new PointF(detector.getFocusX(), detector.getFocusY()));
                }
                return true;
            }
        });
    }

    /** The crop size in pixels, or an aspect such as 9 x 16: the frame keeps its proportion. */
    public void setCroppedSize(int width, int height) {
        cropWidth = width;
        cropHeight = height;
        layoutFrame();
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
    }

    /**
     * Returns a copy, so callers cannot move the frame without going through setCroppedRect.
     */
    public RectF getCroppedRect() {
        return new RectF(croppedRect);
    }

    /**
     * This rect is kept until the next setCroppedSize or size change, because both lay the frame
     * out again.
     */
    public void setCroppedRect(RectF rect) {
        croppedRect.set(rect);
        invalidate();
    }

    public RectF getBitmapRect() {
        return new RectF(bitmapRect);
    }

    public void setBitmapRect(RectF rect) {
        bitmapRect = new RectF(rect);
    }

    private void layoutFrame() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0 || cropWidth <= 0 || cropHeight <= 0) {
            return;
        }
        // The smaller ratio makes the frame fit both ways: a 1000 x 1000 view with crop 9 x 16
        // gives scale 62.5 and a 562.5 x 1000 frame at (218.75, 0, 781.25, 1000).
        float scale = Math.min(w * 1f / cropWidth, h * 1f / cropHeight);
        float fw = cropWidth * scale;
        float fh = cropHeight * scale;
        croppedRect.set((w - fw) / 2f, (h - fh) / 2f, (w + fw) / 2f, (h + fh) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
        // onInit needs both a laid-out frame and a listener, so it can be skipped when the
        // listener is attached after the first size change.
        if (!initialised && !croppedRect.isEmpty() && transformListener != null) {
            initialised = true;
            transformListener.onInit();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (croppedRect.isEmpty()) {
            return;
        }
        dimPath.reset();
        // With even-odd fill the frame rect cuts a hole in the full-view rect, so only the area
        // outside the frame is dimmed.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimPath.addRect(croppedRect, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        canvas.drawRect(croppedRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the pinch detector first, so scaling and dragging are read from the
        // same stream.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && event.getPointerCount() == 1 && transformListener != null) {
                    transformListener.onTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                // The last position is updated even when no delta is sent, so the next delta never
                // includes the movement of a pinch.
                lastX = event.getX();
                lastY = event.getY();
                break;
            // onTranslateEnd is sent on every release or cancel, including after a pinch with no
            // drag at all.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (transformListener != null) {
                    transformListener.onTranslateEnd();
                    transformListener.onRefresh();
                }
                break;
            default:
                break;
        }
        // Returns true for every event so the view keeps getting the rest of the gesture.
        return true;
    }
}
