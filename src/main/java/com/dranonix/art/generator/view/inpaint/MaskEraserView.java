/*
 * Lets the user paint or erase a mask over an image inside a frame, under a zoom and pan set by
 * setTransform. onTouch takes coordinates already mapped into canvas space (mapToCanvas does that
 * mapping). Single-finger moves grow a Path and a list of Stroke points, and on release the pair
 * is appended to paths and strokes and reported to EraseCallback. Drawing rebuilds an offscreen
 * layer from the mask bitmap plus every saved group, cuts erase groups (mode 1) out with CLEAR,
 * then adds a brush cursor. exportMask replays the same layers onto a new bitmap in the export
 * color and crops it to the frame. setFrame must run first, since it creates the layer and
 * frameRect.
 */
package com.dranonix.art.generator.view.inpaint;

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
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.view.MotionEvent;
import android.view.View;

import app.files.ScreenUtils;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.GeometryUtils.FloatRect;
import com.dranonix.art.generator.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MaskEraserView extends View {

    /**
     * The cursor outline is 3dp on screen, and drawContent divides it by the scale so it keeps
     * that size under zoom.
     */
    private static final float STROKE_WIDTH = ScreenUtils.dpToPx(3.0F);

    /**
     * One sampled point that carries the brush width and edit mode in effect when it was taken.
     * The constructor leaves blurRadius at 0, and applyStrokePaint blurs only when it is non-zero.
     */
    public class Stroke {
        public PointF point = new PointF();
        public float width;
        public float blurRadius;
        public int mode;

        public Stroke(PointF p, float wid,int modeP) {
            point = p;
            mode = modeP;
            width = wid;
        }
    }

    /**
     * currentStroke is the group being drawn now. strokes holds finished groups in the same order
     * as paths, so paths.get(i) is the geometry for strokes.get(i).
     */
    private List<Stroke> currentStroke = new ArrayList<>();
    private List<List<Stroke>> strokes = new ArrayList<>();// grouped strokes
    private Context context;

    public interface EraseCallback {
        void onStrokeFinished(List<Stroke> pointList, int editMode);
    }
    public interface MotionListener {
        void onDown(PointF point, MotionEvent event, boolean disableDrawing, boolean isPlayPenEvent);
        void onMove(PointF point, MotionEvent event,boolean isPlayPenEvent);
        void onUp(PointF point, MotionEvent event);
    }


    private boolean touching;
    private boolean moved;
    /**
     * The brush diameter in view pixels. Widths are stored as radius / scale, so with radius 160
     * at scale 2 a stroke is 80 canvas units wide and still appears 160 px on screen.
     */
    private float radius = 160f;
    private int editType;
    /**
     * 0 means single-finger drawing. Any other value keeps points out of strokes and blocks
     * saving, and the value 1 also skips onDraw entirely.
     */
    private int fingerState = 0;
    private Path path;
    private FloatRect frameRect;
    private Bitmap maskBitmap;
    private Bitmap layerBitmap;
    private Canvas layerCanvas;
    private PointF currPoint = new PointF();
    private boolean showCurrPoint = false;
    private EraseCallback eraseCallback;
    private MotionListener motionListener;

    public boolean hidden = false;
    private boolean exporting = false;
    private final Xfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private final Xfermode srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    private final Xfermode dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private final java.util.List<Path> paths = new java.util.ArrayList<>();
    private final Paint strokePaint = new Paint();
    private final Paint cursorPaint = new Paint();
    private final Paint fillPaint = new Paint();

    private float scale = 1f;
    private float tranX;
    private float tranY;
    /**
     * drawMatrix maps canvas to view, and inverseMatrix maps view touches back to canvas.
     */
    private final Matrix drawMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    public MaskEraserView(Context context) {
        super(context);
        this.context = context;
        initPaints();
        // Software rendering keeps BlurMaskFilter and the PorterDuff modes in effect on this
        // view's canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private void startStroke(PointF p) {
        path = new Path();
        path.moveTo(p.x, p.y);
        currentStroke = new ArrayList<>(100);
        // The width is fixed when the point is sampled, so a later zoom does not change strokes
        // that already exist.
        currentStroke.add(new Stroke(p, radius / getScale(),editType));
    }

    private void drawStrokes(Canvas canvas) {
        for (int i = 0; i < strokes.size(); i++) {
            List<Stroke> pts = strokes.get(i);
            // Empty groups are skipped because applyStrokePaint reads element 0.
            if(pts == null || pts.isEmpty()){
                continue;
            }

            applyStrokePaint(pts);
            // A group without a matching path, for example after setPointFullList, gets its paint
            // set but draws nothing.
            if(i<paths.size()){
                canvas.drawPath(this.paths.get(i), strokePaint);
            }
        }
    }

    private void finishStroke(boolean save) {
        showCurrPoint = false;
        // A stroke is kept only when a path exists and save is true. The in-progress state is
        // reset either way, so a dropped stroke leaves no trace.
        if (save && path != null) {
            this.paths.add(path);
            strokes.add(currentStroke);
            if (eraseCallback != null) {
                eraseCallback.onStrokeFinished(currentStroke,editType);
            }
        }
        currentStroke = new ArrayList<>(100);
        path = null;
    }

    private void initPaints() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setAntiAlias(true);
        cursorPaint.setDither(true);
        cursorPaint.setStrokeCap(Paint.Cap.ROUND);
        cursorPaint.setStrokeJoin(Paint.Join.ROUND);

        fillPaint.setColor(Integer.MAX_VALUE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
    }

    private void initFrame(FloatRect frameRect, Bitmap maskBitmap) {
        int width = this.getWidth();
        int height = getHeight();
        // If the view is not measured yet, the frame size is used instead. If both are zero, no
        // layer is made and drawContent draws nothing.
        if (width == 0 || height == 0) {
            width = frameRect.wInt();
            height = frameRect.hInt();
        }
        if (width == 0 || height == 0) return;
        layerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layerBitmap);
        // frameRect must be set before setMaskBitmap, which needs it to size and place the mask.
        this.frameRect = frameRect;
        setMaskBitmap(maskBitmap);
        this.updateMatrix();
    }

    private void addPoint(PointF p) {
        showCurrPoint = true;
        if (path != null) {
            currentStroke.add(new Stroke(p, radius / getScale(),editType));
            path.lineTo(p.x, p.y);
        } else {
            startStroke(p);
        }
    }

    private void applyStrokePaint(List<Stroke> pointFullList) {
        Stroke firstPoint = pointFullList.get(0);
        float strokeWidth = firstPoint.width;
        float blurRadius = firstPoint.blurRadius;
        // The first point decides width, blur and mode for the whole group. Mode 1 erases with
        // CLEAR, and every other mode paints with SRC.
        boolean clear = firstPoint.mode == 1;
        strokePaint.setStrokeWidth(strokeWidth);
        // The mask filter is cleared first, so only groups with a non-zero blur are drawn blurred.
        strokePaint.setMaskFilter(null);
        if (clear) {
            strokePaint.setXfermode(clearXfermode);
        }else{
            if (blurRadius != 0) {
                strokePaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
            }

            // The export color and the on-screen color differ, and the exporting flag picks
            // between them.
            strokePaint.setColor(exporting ? -4134418 : 2143349230);
            strokePaint.setXfermode(srcXfermode);
        }
    }

    private void restoreCanvas(Canvas canvas) {
        canvas.restore();
    }

    private void saveCanvas(Canvas canvas) {
        canvas.save();
        // setMatrix replaces the view transform, and the clip keeps strokes from showing outside
        // the frame.
        canvas.setMatrix(drawMatrix);
        canvas.clipRect(frameRect.getLeft(), frameRect.getTop(), frameRect.getRight(),
                frameRect.getBottom());
    }

    private void updateMatrix() {
        this.drawMatrix.reset();
        this.inverseMatrix.reset();
        // The view scales about its centre, then translates. On a 400-wide view with scale 2 and
        // tranX 10, canvas x 100 maps to 200 + 2 * (100 - 200) + 10 = 10.
        this.drawMatrix.postScale(scale, scale, this.getWidth() / 2f, this.getHeight() / 2f);
        this.drawMatrix.postTranslate(tranX, tranY);
        this.drawMatrix.invert(inverseMatrix);
        invalidate();
    }

    // 结束当前触摸；点数不少于 10 且单指时保存笔画
    public void endTouch() {
        // Saving here needs at least 10 points, while ACTION_UP saves any non-empty stroke.
        finishStroke(currentStroke.size() >= 10 && fingerState == 0);
        touching = false;
    }

    public void clearStrokes() {
        strokes.clear();
        paths.clear();
    }

    public void setCurrPoint(PointF currPoint) {
        this.currPoint = currPoint;
    }

    public void setEditType(int mode) {
        editType = mode;
    }


    public void setFingerState(int fingerState) {
        this.fingerState = fingerState;
    }

    public void setFrame(FloatRect frameRect, Bitmap maskBitmap) {
        // post defers the work until after layout, so getWidth and getHeight are real.
        post(() -> initFrame(frameRect, maskBitmap));
    }

    public boolean isTouching() {
        return touching;
    }

    public float[] mapToCanvas(float x, float y) {
        float[] p = new float[]{x, y};
        // The inverse is recomputed each time, so the mapping follows the latest drawMatrix.
        this.drawMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(p);
        return p;
    }

    public void onTouch(MotionEvent event, float mapX, float mapY) {
        PointF currentPoint = new PointF(mapX, mapY);
        currPoint = new PointF(mapX, mapY);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // motionListener is called without a null check on down, move and up, so it must
                // be set before touches arrive.
                motionListener.onDown(currentPoint, event, true, false);
                moved = false;
                touching = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (fingerState == 0) {
                    addPoint(currentPoint);
                    moved = true;
                }else{
                    // When more than one finger is down, moved is false, which forces the full
                    // redraw and adds no points.
                    moved = false;
                }
                motionListener.onMove(currentPoint, event,false);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // fingerState is reset only after the listener runs, so onUp still sees the
                // gesture's finger state.
                finishStroke(currentStroke.size() > 0 && fingerState == 0);
                moved = false;
                touching = false;
                motionListener.onUp(currentPoint, event);
                fingerState = 0;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                finishStroke(false);
                touching = false;
                break;
            }
        }

        invalidate();
    }


    public void setTransform(float s, float x, float y) {
        this.scale = s;
        this.tranX = x;
        this.tranY = y;
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hidden) return;
        // While fingerState is 1 the mask and cursor are hidden.
        if (fingerState == 1) return;
        drawContent(canvas, moved);
    }

    public void drawContent(Canvas canvas, boolean draw_optimized) {
        if (layerBitmap == null) return;
        // While moving, the layer from the last full redraw is reused and only the live path is
        // drawn on top, so saved strokes are not replayed on every move.
        if (draw_optimized && path != null && !currentStroke.isEmpty()) {
            // root view: the origin of coordinate is the top-left corner of view
            // draw optimized current path
            canvas.drawBitmap(layerBitmap, 0, 0, null);
            saveCanvas(canvas);
            applyStrokePaint(currentStroke);
            canvas.drawPath(path, strokePaint);
        } else {

            // Full rebuild: clear the layer, draw the mask, replay every saved group, then copy
            // the layer to the screen.
            layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            layerCanvas.save();
            layerCanvas.setMatrix(drawMatrix);
            layerCanvas.clipRect(frameRect.getLeft(), frameRect.getTop(), frameRect.getRight(), frameRect.getBottom());


            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                strokePaint.setColor(exporting ? -4134418 : 2143349230);
                strokePaint.setXfermode(srcXfermode);
                layerCanvas.drawBitmap(maskBitmap, 0, 0, strokePaint);
            }

            // draw strokes
            drawStrokes(layerCanvas);
            layerCanvas.restore();
            canvas.drawBitmap(layerBitmap, 0, 0, null);
            // Both branches leave one pending save so the cursor is drawn in canvas space.
            // restoreCanvas pops that save at the end.
            saveCanvas(canvas);
        }
        cursorPaint.setStrokeWidth(STROKE_WIDTH / getScale());
        // draw cursor
        if (currPoint != null && showCurrPoint) {
            // The cursor radius is radius / 2 / scale, so its diameter equals the stroke width.
            canvas.drawCircle(currPoint.x, currPoint.y, radius / 2 / getScale(), fillPaint);
            canvas.drawCircle(currPoint.x, currPoint.y, radius / 2 / getScale(), cursorPaint);
        }


        restoreCanvas(canvas);
    }

    /**
     * 获取最终结果的bitmap
     *
     * @param forSave 为 true 时返回可修改的 bitmap
     * @return 最后编辑结果
     */
    public Bitmap exportMask(boolean forSave) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth > 0 && viewHeight > 0) {
            try {
                // drawStrokes runs here without drawMatrix, so the export is in untransformed
                // canvas coordinates whatever the current zoom.
                Bitmap bitmapResult = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmapResult);

                // The flag switches applyStrokePaint to the export color and is cleared once the
                // strokes are drawn.
                this.exporting = true;
                // draw original mask
                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    strokePaint.setColor(-4134418);
                    strokePaint.setXfermode(srcXfermode);
                    canvas.drawBitmap(maskBitmap, 0, 0, strokePaint);
                }
                // draw strokes
                drawStrokes(canvas);
                this.exporting = false;
                if (frameRect != null) {
                    // Crops to the frame. For a frame at (20, 30) sized 300x400 on a 360x480 view,
                    // the result is the 300x400 region starting at (20, 30), with width and height
                    // capped at the view size.
                    Bitmap newBitmap = Bitmap.createBitmap(bitmapResult, Math.max(0, frameRect.xInt()), Math.max(0, frameRect.yInt()),
                            Math.min(viewWidth, frameRect.wInt()), Math.min(viewHeight, frameRect.hInt()));
                    // createBitmap may return its source unchanged, so the source is recycled only
                    // when a new bitmap was made.
                    if (newBitmap != bitmapResult) {
                        bitmapResult.recycle();
                    }
                    bitmapResult = newBitmap;
                    if (forSave) {
                        // With forSave, the result is a mutable copy, and the immutable crop is
                        // recycled.
                        if (!bitmapResult.isMutable()) {
                            newBitmap = bitmapResult.copy(bitmapResult.getConfig(), true);
                            if (newBitmap != bitmapResult) {
                                bitmapResult.recycle();
                            }
                            bitmapResult = newBitmap;
                        }
                    }
                }
                return bitmapResult;
            } catch (Throwable err) {
                System.gc();
                ToastUtils.showResToast(R.string.ERROR);
            }
        }
        return null;
    }

    public Matrix getDrawMatrix() {
        return drawMatrix;
    }

    public FloatRect getFrameRect() {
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

    public void release() {
        BitmapUtil.recycle(layerBitmap);
        BitmapUtil.recycle(maskBitmap);
    }


    public void setMaskBitmap(Bitmap bitmap) {
        if (this.maskBitmap == bitmap) {
            return;
        }
        // The previous mask is recycled. The argument itself is only drawn from, so the caller
        // keeps ownership of it.
        BitmapUtil.recycle(this.maskBitmap);
        if (bitmap == null || bitmap.isRecycled()){
            maskBitmap = null;
        }else{
            if(frameRect != null) {
                try {
                    // The canvas is frame size plus the frame offset on both sides: a frame at x
                    // 20 with width 300 gives 340 px. The source is drawn into the frame's
                    // position so the mask lines up with the stroke coordinates.
                    this.maskBitmap = Bitmap.createBitmap((int) (frameRect.width + frameRect.x * 2), (int) (frameRect.height + frameRect.y * 2), Bitmap.Config.ARGB_8888);
                    Canvas canvasNew = new Canvas(this.maskBitmap);
                    Paint paintNew = new Paint(Paint.ANTI_ALIAS_FLAG);
                    canvasNew.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                            new Rect((int) frameRect.getLeft(), (int) frameRect.getTop(), (int) frameRect.getRight(), (int) frameRect.getBottom()), paintNew);
                } catch (Exception e) {
                    // The old mask is already recycled at this point, so any failure leaves no
                    // mask at all.
                    maskBitmap = null;
                    return;
                }
            }else{
                // Without a frame the mask is dropped, so a mask passed before setFrame only
                // recycles the old one.
                maskBitmap = null;
            }

        }
    }

    public void setMaskEraserViewCallback(EraseCallback cb) {
        eraseCallback = cb;
    }

    public void setMotionListener(MotionListener motionListener) {
        this.motionListener = motionListener;
    }
    public void setPath(Path path) {
        this.path = path;
    }

    public void setPointFullList(List<List<Stroke>> list) {
        // Only the outer list is copied, and paths is not rebuilt from the new groups.
        strokes = new ArrayList<>(list);
    }
    public void setRadius(float radius) {
        this.radius = radius;
        // The radius is kept at 1 or more, so stroke widths stay positive.
        if (radius <= 1f) {
            this.radius = 1f;
        }
    }

    public void setShowCurrPoint(boolean showCurrPoint) {
        this.showCurrPoint = showCurrPoint;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == INVISIBLE || visibility == GONE) {
            if (motionListener != null) {
                // Hiding the view reports onUp with a null point and event, so the listener must
                // accept nulls.
                motionListener.onUp(null, null);
            }
        }
    }

    public void centerPoint() {
        // Puts the cursor at the view centre, mapped into canvas coordinates.
        currPoint.set(getWidth() / 2F, getHeight() / 2F);
        float[] point = new float[]{currPoint.x, currPoint.y};
        this.drawMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(point);
        currPoint.set(point[0], point[1]);
    }
}
