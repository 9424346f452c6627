/*
 * Records finger strokes as lists of TouchPointF points with matching Paths, draws them inside a
 * frame rectangle as erasing or tinted brush strokes, and can export them as a mask bitmap.
 * handleTouch forwards each event to motionHandler and grows the current path while fingerState is
 * 0. On lift it commits the path into paths and pointFullList at the same index and reports it
 * through the callback. drawEditing renders through an offscreen strokeBitmap that setFrameRect
 * allocates later, so it draws nothing until then. drawMatrix, built from scale and translation,
 * maps the frame coordinates that points are stored in onto the view.
 */
package touchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.view.MotionEvent;
import android.view.View;

import com.dranonix.art.generator.effectmovepic.model.movepic.motion.MotionHandleInter;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.TouchPointF;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.GeometryUtils;
import com.dranonix.art.generator.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import app.files.LogUtils;
import app.files.ScreenUtils;

public class TouchEraserView extends View {

    /**
     * Width of the cursor ring in pixels; it is divided by scale when drawn so it keeps this
     * on-screen thickness under drawMatrix.
     */
    private final static float outlineWidth = ScreenUtils.dpToPx(3);

    public MotionHandleInter motionHandler;
    /**
     * Points of the stroke in progress; replaced with a fresh list at the start and end of every
     * stroke, so later touches never append to a committed list.
     */
    public List<TouchPointF> pathPoints = new ArrayList<>(100);
    /**
     * One list per committed stroke, at the same index as its Path in paths; drawPaths takes each
     * stroke's brush settings from its first point.
     */
    public List<List<TouchPointF>> pointFullList = new ArrayList<>(100);

    /**
     * Brush size in screen pixels; each point stores radius / scale so a stroke keeps its
     * on-screen width in frame coordinates.
     */
    private float radius = 160;

    private Path path;
    /**
     * 1 draws maskBitmap as tinted area, 2 fills with tint and cuts maskBitmap out of it; other
     * values ignore maskBitmap.
     */
    private int maskType = 0;

    private Bitmap strokeBitmap, maskBitmap;

    private Canvas strokeCanvas;

    private PointF currPoint = new PointF();

    private boolean showCurrPoint = false;
    /**
     * While non-zero, moves don't extend the stroke and a lift discards it; while 1, onDraw draws
     * nothing. ACTION_UP resets it to 0.
     */
    private int fingerState = 0;
    /**
     * True after a move added a point; onDraw passes it as directDraw so only the live path is
     * drawn over the cached buffer.
     */
    private boolean moving;
    private int editType;
    public boolean drawDisabled = false;
    private float tranX, tranY;
    /**
     * True only while createMaskBitmap runs, so strokes get the fully opaque tint instead of the
     * half-alpha one shown on screen.
     */
    private boolean inMask = false;
    private final Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private final Xfermode srcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    private final Xfermode dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private final List<Path> paths = new ArrayList<>();
    private final Paint strokePaint = new Paint(), outlinePaint = new Paint(), fillPaint = new Paint();
    private float scale = 1f;
    private final Matrix drawMatrix = new Matrix(), inverseMatrix = new Matrix();
    private GeometryUtils.FloatRect frameRect;
    private TouchEraserViewCallback callback;
    private Context context;
    protected final String tag = getClass().getSimpleName();

    public TouchEraserView(Context context) {
        super(context);
        this.context = context;
        initPaints();
        // A software layer lets the BlurMaskFilter and Xfermode effects of strokePaint render on
        // the view's canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    public void setTouchEraserViewCallback(TouchEraserViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts a Path at the point and a new point list holding it, with the radius converted by the
     * current scale and the current editType.
     */
    private void startPath(PointF point) {
        path = new Path();
        path.moveTo(point.x, point.y);
        pathPoints = new ArrayList<>(100);
        pathPoints.add(new TouchPointF(point, radius / getScale(), editType));
    }

    private void drawPaths(Canvas canvas) {
        for (int i = 0; i < pointFullList.size(); i++) {
            List<TouchPointF> touchPointFS = pointFullList.get(i);
            if (touchPointFS != null && !touchPointFS.isEmpty()) {
                applyStrokePaint(touchPointFS);
                // Guards point lists that have no Path at the same index, e.g. after
                // setPointFullList and before rebuildPaths.
                if (i < paths.size()) {
                    canvas.drawPath(paths.get(i), strokePaint);
                }
            }
        }
    }

    /**
     * With accept, stores path and points at matching indexes and hands the callback the same list
     * object now held in pointFullList; either way the stroke state is reset so the next addPoint
     * starts a new path.
     */
    private void finishPath(boolean accept) {
        showCurrPoint = false;
        if (accept && path != null) {
            paths.add(path);
            pointFullList.add(pathPoints);
            if (callback != null) {
                callback.onStrokeCommitted(pathPoints, maskType);
            }
        }
        pathPoints = new ArrayList<>(100);
        path = null;
    }

    private void initPaints() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setDither(true);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setColor(Integer.MAX_VALUE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
    }

    /**
     * Falls back to the frame size when the view is not laid out yet, e.g. a 0x0 view with a
     * 1080x1440 frame gets a 1080x1440 buffer; if both are zero it returns and strokeBitmap stays
     * unset.
     */
    private void setupBuffers(GeometryUtils.FloatRect rect) {
        int viewWidth = getWidth(), viewHeight = getHeight();
        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = rect.wInt();
            viewHeight = rect.hInt();
        }
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        strokeBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        strokeCanvas = new Canvas(strokeBitmap);
        frameRect = rect;
        updateMatrix();
    }

    /**
     * The first point after a reset starts a path; later points append to both the Path and the
     * point list.
     */
    private void addPoint(PointF point) {
        showCurrPoint = true;
        if (path == null) {
            startPath(point);
        } else {
            pathPoints.add(new TouchPointF(point, radius / getScale(), editType));
            path.lineTo(point.x, point.y);
        }
    }

    /**
     * Paint settings come from the stroke's first point only. The mask filter is cleared first,
     * so only strokes with a non-zero blur are drawn blurred.
     */
    private void applyStrokePaint(List<TouchPointF> touchPointFS) {
        TouchPointF touchPointF = touchPointFS.get(0);
        float radius = touchPointF.radius;
        float blur = touchPointF.blur;
        // The point's radius value becomes the full stroke width.
        strokePaint.setStrokeWidth(radius);
        strokePaint.setMaskFilter(null);
        // editType 1 erases with CLEAR and no color or blur; any other type paints the tint,
        // blurred if the first point has a blur.
        if (touchPointF.editType == 1) {
            strokePaint.setXfermode(clearMode);
        } else {
            if (blur != 0) {
                strokePaint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
            }
            strokePaint.setColor(inMask ? 0xFF6296FF : 0x7F6296FF);
            strokePaint.setXfermode(srcMode);
        }
        LogUtils.logInfo(tag, "resetPaint: radius->" + radius + " blur->" + blur);
    }

    private void restoreCanvas(Canvas canvas) {
        canvas.restore();
    }

    /**
     * Replaces the canvas matrix with drawMatrix rather than concatenating it, then clips to the
     * frame; the save here is undone by restoreCanvas at the end of drawEditing.
     */
    private void applyClip(Canvas canvas) {
        canvas.save();
        canvas.setMatrix(drawMatrix);
        canvas.clipRect(frameRect.getLeft(), frameRect.getTop(), frameRect.getRight(), frameRect.getBottom());
    }

    /**
     * Scales about the view centre, then translates. With scale 2 on a 1000x800 view, (600,400)
     * maps to (700,400) plus tranX; the inverse maps screen points back to frame coordinates.
     */
    private void updateMatrix() {
        drawMatrix.reset();
        inverseMatrix.reset();
        drawMatrix.postScale(scale, scale, getWidth() * 0.5f, getHeight() * 0.5f);
        drawMatrix.postTranslate(tranX, tranY);
        drawMatrix.invert(inverseMatrix);
        invalidate();
    }

    /**
     * Commits only strokes of at least 10 points while fingerState is 0; a 9-point stroke is
     * discarded.
     */
    public void commitStroke() {
        boolean gesture_committed = pathPoints.size() >= 10 && fingerState == 0;
        finishPath(gesture_committed);
    }

    public void drawEditing(Canvas canvas, boolean directDraw) {
        if (strokeBitmap == null) {
            return;
        }
        // The fast path draws the last cached buffer plus only the live path, avoiding a redraw of
        // every stroke on each move.
        boolean canvas_dirty = directDraw && path != null && !pathPoints.isEmpty();
        if (canvas_dirty) {
            canvas.drawBitmap(strokeBitmap, 0f, 0f, null);
            applyClip(canvas);
            applyStrokePaint(pathPoints);
            canvas.drawPath(path, strokePaint);
        } else {
            // Clears the whole buffer before the matrix and clip are set, so pixels outside the
            // frame are cleared too.
            strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            strokeCanvas.save();
            strokeCanvas.setMatrix(drawMatrix);
            strokeCanvas.clipRect(frameRect.getLeft(), frameRect.getTop(), frameRect.getRight(), frameRect.getBottom());
            if (maskBitmap != null) {
                if (maskType == 1) {
                    strokePaint.setColor(inMask ? 0xFF6296FF : 0x7F6296FF);
                    strokePaint.setXfermode(srcMode);
                    // Draws the mask in SRC mode, replacing the buffer where the mask lands.
                    strokeCanvas.drawBitmap(maskBitmap, 0f, 0f, strokePaint);
                } else if (maskType == 2) {
                    // Fills with the tint, then DST_OUT removes it where the mask is opaque, so
                    // type 2 shows the inverse of the mask.
                    strokeCanvas.drawColor(inMask ? 0xFF6296FF : 0x7F6296FF, PorterDuff.Mode.SRC);
                    strokePaint.setColor(Color.WHITE);
                    strokePaint.setXfermode(dstOutMode);
                    strokeCanvas.drawBitmap(maskBitmap, 0f, 0f, strokePaint);
                }
            }
            drawPaths(strokeCanvas);
            strokeCanvas.restore();
            // The buffer already has drawMatrix baked in, so it is drawn before applyClip in plain
            // view pixels; applyClip then sets frame coordinates for the cursor.
            canvas.drawBitmap(strokeBitmap, 0f, 0f, null);
            applyClip(canvas);
        }
        outlinePaint.setStrokeWidth(outlineWidth / getScale());
        if (currPoint != null && showCurrPoint) {
            // Drawn in frame coordinates: radius 160 at scale 2 gives a 40-unit circle, which
            // shows as 80 pixels on screen.
            canvas.drawCircle(currPoint.x, currPoint.y, radius / 2.0f / getScale(), fillPaint);
            //画圆圈
            canvas.drawCircle(currPoint.x, currPoint.y, radius / 2.0f / getScale(), outlinePaint);
        }
        restoreCanvas(canvas);
    }

    //创建mask
    public Bitmap createMaskBitmap(boolean mutable) {
        int viewWidth = getWidth(), viewHeight = getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        try {
            // Drawn at view size without drawMatrix or clip, so strokes land at their frame
            // coordinates.
            Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            inMask = true;
            if (maskBitmap != null) {
                if (maskType == 1) {
                    strokePaint.setColor(0xFF6296FF);
                    strokePaint.setXfermode(srcMode);
                    canvas.drawBitmap(maskBitmap, 0f, 0f, strokePaint);
                } else if (maskType == 2) {
                    canvas.drawColor(0xFF6296FF, PorterDuff.Mode.SRC);
                    strokePaint.setColor(Color.WHITE);
                    strokePaint.setXfermode(dstOutMode);
                    canvas.drawBitmap(maskBitmap, 0f, 0f, strokePaint);
                }
            }
            drawPaths(canvas);
            inMask = false;
            //执行复制操作，对MASK切图
            if (frameRect != null) {
                // Crops to the frame with its origin clamped at 0 and size capped at the view
                // size; a 1080x1440 frame at (0,240) in a 1080x1920 view yields rows 240 to 1679.
                // With no frameRect the full bitmap is returned.
                Bitmap bitmapClip = Bitmap.createBitmap(bitmap,
                        Math.max(0, frameRect.xInt()), Math.max(0, frameRect.yInt()),
                        Math.min(viewWidth, frameRect.wInt()), Math.min(viewHeight, frameRect.hInt()));
                // Recycles the full-size bitmap only when the crop is a distinct object.
                if (bitmapClip != bitmap) {
                    bitmap.recycle();
                }
                // A mutable copy is made only when the caller asks for one and the crop isn't; the
                // intermediate crop is then recycled.
                if (mutable && !bitmapClip.isMutable()) {
                    bitmap = bitmapClip.copy(bitmapClip.getConfig(), true);
                } else {
                    bitmap = bitmapClip;
                }
                if (bitmap != bitmapClip) {
                    bitmapClip.recycle();
                }
            }
            return bitmap;
        } catch (Throwable throwable) {
            LogUtils.logError(tag, "getMaskBitmap: ", throwable);
            System.gc();
            ToastUtils.showToast("move pic memory is not enough");
        }
        return null;
    }



    public Matrix getDrawMatrix() {
        return drawMatrix;
    }

    public GeometryUtils.FloatRect getFrameRect() {
        return frameRect;
    }

    public Path getPath() {
        return path;
    }

    public float getRadius() {
        return radius;
    }

    public float getScale() {
        return scale;
    }

    public float getTranX() {
        return tranX;
    }

    public float getTranY() {
        return tranY;
    }

    public void setFrameRect(GeometryUtils.FloatRect rect) {
        // Deferred with post so setupBuffers runs later on the UI thread, where the view's size
        // may be known.
        post(() -> setupBuffers(rect));
    }

    public void handleTouch(MotionEvent event, float x, float y) {
        PointF point = new PointF(x, y);
        currPoint = new PointF(x, y);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            // A down does not start a path; the first move does through addPoint, so a tap with no
            // move commits nothing.
            case MotionEvent.ACTION_DOWN:
                motionHandler.onDown(point, event, true, false);
                moving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (fingerState == 0) {
                    addPoint(point);
                    moving = true;
                } else {
                    moving = false;
                }
                motionHandler.onMove(point, event, false);
                break;
            case MotionEvent.ACTION_UP:
                // Any non-empty stroke is kept here, unlike commitStroke's 10-point minimum;
                // fingerState is reset after so the next gesture starts at 0.
                finishPath(pathPoints.size() > 0 && fingerState == 0);
                moving = false;
                motionHandler.onUp(point, event);
                fingerState = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel discards the stroke without notifying motionHandler or resetting
                // fingerState.
                finishPath(false);
                break;
        }
        invalidate();
    }

    /**
     * Rebuilds paths index-aligned with pointFullList, adding an empty Path for empty lists to
     * keep the indexes matched.
     */
    public synchronized void rebuildPaths() {
        paths.clear();
        for (int i = 0; i < pointFullList.size(); i++) {
            List<TouchPointF> touchPointFS = pointFullList.get(i);
            if (touchPointFS == null || touchPointFS.isEmpty()) {
                paths.add(new Path());
                continue;
            }
            TouchPointF touchPointF = touchPointFS.get(0);
            PointF downPoint = touchPointF.p;
            if (touchPointFS.size() == 1) {
                // A single-point stroke gets a second point offset by (1,1), so [(10,10)] becomes
                // [(10,10),(11,11)] and draws as a round-capped dot; this changes the stored list.
                touchPointFS.add(new TouchPointF(new PointF(downPoint.x + 1, downPoint.y + 1), touchPointF.radius, touchPointF.editType, touchPointF.blur));
            }
            Path path = new Path();
            path.moveTo(downPoint.x, downPoint.y);
            for (int j = 1; j < touchPointFS.size(); j++) {
                PointF point = touchPointFS.get(j).p;
                path.lineTo(point.x, point.y);
            }
            paths.add(path);
        }
    }

    public void recycleBitmaps() {
        BitmapUtil.recycle(strokeBitmap);
        BitmapUtil.recycle(maskBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawDisabled) {
            return;
        }

        // While fingerState is 1 the view draws nothing.
        if (fingerState == 1) {
            return;
        }

        drawEditing(canvas, moving);
    }

    public void clearStrokes(){
        // Both lists are cleared together to keep their indexes aligned; no redraw is requested
        // here.
        pointFullList.clear();
        paths.clear();
    }

    public void centerCurrPoint() {
        // Puts the cursor at the view centre, mapped through the inverse matrix into frame
        // coordinates; with scale 1 and no translation it stays at the centre.
        int width = getWidth(), height = getHeight();
        currPoint.set(width / 2f, height / 2f);
        float[] BW_POS_XY = {currPoint.x, currPoint.y};
        drawMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(BW_POS_XY);
        currPoint.set(BW_POS_XY[0], BW_POS_XY[1]);
    }

    public void setCurrPoint(PointF point) {
        currPoint = point;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public void setFingerState(int fingerState) {
        this.fingerState = fingerState;
    }

    public void setMaskBitmap(Bitmap bitmap) {
        // Accepted only when no live mask is held and the stroke buffer exists, and scaled to the
        // buffer size; later calls are ignored until recycleBitmaps recycles the mask.
        if ((maskBitmap == null || maskBitmap.isRecycled()) && BitmapUtil.isValid(bitmap) && BitmapUtil.isValid(strokeBitmap)) {
            this.maskBitmap = Bitmap.createScaledBitmap(bitmap, strokeBitmap.getWidth(),
                    strokeBitmap.getHeight(), true);
        }
    }

    public void setMaskType(int maskType) {
        this.maskType = maskType;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void setPointFullList(List<List<TouchPointF>> pointFullList) {
        // Copies only the outer list, so the stroke lists are shared with the caller; paths is not
        // rebuilt here.
        this.pointFullList = new ArrayList<>(pointFullList);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Clamped to at least 1, so 0.5 becomes 1.
        if (this.radius <= 1) {
            this.radius = 1;
        }
    }

    public void setShowCurrPoint(boolean showCurrPoint) {
        this.showCurrPoint = showCurrPoint;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the view calls motionHandler.onUp with a null point and event.
        if (visibility == INVISIBLE || visibility == GONE) {
            if (motionHandler != null) {
                motionHandler.onUp(null, null);
            }
        }
    }

    /**
     * Receives the committed stroke's point list and the maskType current at commit.
     */
    public interface TouchEraserViewCallback {
        void onStrokeCommitted(List<TouchPointF> pathPoints, int maskType);
    }
}
