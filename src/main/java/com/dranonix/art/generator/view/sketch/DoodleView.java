/*
 * A drawing surface that keeps finished strokes as a list of copied path and paint pairs, plus a
 * redo list, over an optional background bitmap. Touch input arrives through onTouch as a point
 * and a MotionEvent action code. The live stroke is built in currentPath and committed on
 * ACTION_UP, or earlier through setHasDoubleHandler. Draw mode paints with SRC and eraser mode
 * with CLEAR, both inside a saved layer, so erased pixels reveal bgColor. Pen and eraser widths
 * come from 0–100 progress values via progressToSize, and DoodleListener.onStrokesChanged reports
 * commits, undos and redos.
 */
package com.dranonix.art.generator.view.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dranonix.art.generator.activity.DoodleActivity;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.vm.DoodleViewModel;

import java.util.ArrayList;
import java.util.List;

public class DoodleView extends View {
    private int penSize;
    private Xfermode srcXfermode;
    private Xfermode clearXfermode;
    private Paint penPaint;
    private Paint cursorPaint;
    private int bgColor = Color.WHITE;
    private Matrix bitmapMatrix;
    private Bitmap bufferBitmap;
    private DoodleViewModel viewModel;

    /**
     * Each stored stroke owns its own Paint, so later changes to pen color, width or mode do not
     * alter strokes already committed.
     */
    private static abstract class DrawableStroke {
        Paint paint;

        abstract void drawStroke(Canvas canvas);
    }

    private static class PathStroke extends DrawableStroke {
        Path path;

        @Override
        void drawStroke(Canvas canvas) {
            Log.e("TAG", "draw: " + paint.getXfermode());

            canvas.drawPath(path, paint);
        }
    }

    private Path currentPath;
    private Rect srcRect = new Rect();
    private RectF dstRect = new RectF();
    PaintFlagsDrawFilter drawFilter;
    private float lastX, lastY;
    private List<DrawableStroke> strokes;
    private List<DrawableStroke> undoStrokes;
    private DoodleListener listener;
    private boolean hasChanges;
    private boolean touching; // 是否正在绘制中
    private int penSizeProgress = 10;            // 铅笔默认进度
    private int eraserSizeProgress = 50;         // 橡皮默认进度

    private DoodleMode mode = DoodleMode.DRAW;

    private boolean doubleHandler = false;
    private boolean moved = false; //是否绘制中进行了移动

    public boolean hasChangesFlag() {
        return hasChanges;
    }

    public int getPenSize() {
        return penSize;
    }

    private int eraserSize;

    public int getEraserSize() {
        return eraserSize;
    }

    private void initPaints() {
        // These defaults agree with progressToSize at the default progress values. At density 3,
        // the pen is 5 + 9 = 14 px (progress 10) and the eraser 5 + 45 = 50 px (progress 50).
        penSize = 5 + DensityUtils.dpToPx(3);
        eraserSize = 5 + DensityUtils.dpToPx(15);

        penPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setAntiAlias(true);
        penPaint.setFilterBitmap(true);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeWidth(penSize);
        penPaint.setColor(Color.BLACK);
        // SRC replaces pixels with the pen color, while CLEAR wipes them to transparent within the
        // layer that onDraw saves.
        srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        penPaint.setXfermode(srcXfermode);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // It clears no bits and sets the anti-alias and bitmap-filter bits, so it forces both on
        // for every draw made on the canvas it is installed on.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        cursorPaint = new Paint();
        cursorPaint.setColor(Color.parseColor("#A685F8"));
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setStrokeWidth(8);

        //勾画临摹数据ViewModel
        if (getContext() instanceof DoodleActivity) {
            // The view model is found only when the context is a DoodleActivity; otherwise
            // viewModel stays null and commits skip the isEnabled update.
            viewModel = ((DoodleActivity) getContext()).sketchHolder.getViewModelProvider().get(DoodleViewModel.class);
        }
    }

    /**
     * Runs after undo and redo and returns early before any stroke list exists. When a matrix is
     * set, it re-applies bufferBitmap through setLastBufferBitmap, which also marks hasChanges,
     * and then redraws.
     */
    private void restoreBuffer() {
        if (strokes == null) {
            return;
        }
        if (bufferBitmap != null && bitmapMatrix != null) {
            setLastBufferBitmap(bufferBitmap);
        }
        invalidate();
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Copies both currentPath and penPaint, because callers reset currentPath right afterwards and
     * penPaint keeps changing. Each commit clears the redo list, but only draw-mode strokes set
     * hasChanges and enable the view model.
     */
    private void commitPath() {
        moved = false;

        if (strokes == null) {
            strokes = new ArrayList<>();
        }

        Path path = new Path(currentPath);
        Paint paint = new Paint(penPaint);
        PathStroke stroke = new PathStroke();
        stroke.path = path;
        stroke.paint = paint;

        strokes.add(stroke);
        if (undoStrokes != null) {
            undoStrokes.clear();
        }

        if (mode == DoodleMode.DRAW) {
            hasChanges = true;
            if (viewModel != null)
                viewModel.isEnabled.setValue(Boolean.TRUE);
        }

        if (listener != null) {
            listener.onStrokesChanged();
        }
    }

    public boolean canRedo() {
        return undoStrokes != null && undoStrokes.size() > 0;
    }

    public boolean canUndo() {
        return strokes != null && strokes.size() > 0;
    }

    /**
     * Empties only the committed strokes. undoStrokes, bufferBitmap and hasChanges stay as they
     * are, and no listener is called.
     */
    public void clearStrokes() {
        if (strokes == null) {
            strokes = new ArrayList<>();
        }
        strokes.clear();
        invalidate();
    }

    /**
     * Integer math, multiplying before dividing. With dpToPx(30) = 90, progress 0 gives 5 px,
     * progress 10 gives 14 and progress 100 gives 95.
     */
    public int progressToSize(int progress) {
        return 5 + DensityUtils.dpToPx(30) * progress / 100;
    }

    public int getEraserSizeProgress() {
        return eraserSizeProgress;
    }

    public DoodleMode getMode() {
        return mode;
    }

    public int getPenColor() {
        return penPaint.getColor();
    }

    public int getPenSizeProgress() {
        return penSizeProgress;
    }

    /**
     * Moves the most recently undone stroke back onto strokes. The redo list only fills through
     * undo, and undo needs strokes to exist.
     */
    public void redo() {
        int size = undoStrokes == null ? 0 : undoStrokes.size();
        if (size > 0) {
            DrawableStroke drawableStroke = undoStrokes.remove(size - 1);
            strokes.add(drawableStroke);
            restoreBuffer();
            if (listener != null) {
                listener.onStrokesChanged();
            }
        }
    }

    /**
     * Recycles the bitmap but keeps the reference; onDraw checks it with BitmapUtil.isBitmapValid
     * before drawing it.
     */
    public void recycleBuffer() {
        if (bufferBitmap != null && !bufferBitmap.isRecycled()) {
            bufferBitmap.recycle();
        }
    }

    /**
     * If a second finger arrives after the current stroke has moved, the partial stroke is
     * committed and the path cleared, so the pinch does not extend it. While the flag stays true,
     * ACTION_UP does not commit.
     */
    public void setHasDoubleHandler(boolean hasDoubleHandler) {
        this.doubleHandler = hasDoubleHandler;
        if (doubleHandler && moved && currentPath != null) {
            commitPath();
            currentPath.reset();
        }
    }

    /**
     * Null is ignored, and any non-null bitmap counts as a change even before a stroke is drawn.
     */
    public void setLastBufferBitmap(Bitmap bitmap) {
        if (bitmap == null) return;
        this.bufferBitmap = bitmap;

        hasChanges = true;
    }

    public void setmCallback(DoodleListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the last stroke onto undoStrokes, creating that list on first use, then redraws and
     * notifies.
     */
    public void undo() {
        int size = strokes == null ? 0 : strokes.size();
        if (size > 0) {
            DrawableStroke drawableStroke = strokes.remove(size - 1);
            if (undoStrokes == null) {
                undoStrokes = new ArrayList<>();
            }
            undoStrokes.add(drawableStroke);
            restoreBuffer();
            if (listener != null) {
                listener.onStrokesChanged();
            }
        }
    }

    /**
     * touchMode is a MotionEvent action constant; any other value only updates the stroke width.
     * Width is divided by getScaleX so the on-screen stroke keeps its size when the view is
     * scaled: a 20 px pen at scale 2 is set to 10.
     */
    public void onTouch(PointF touchPoint, int touchMode) {

        float touchX = touchPoint.x;
        float touchY = touchPoint.y;

        if (mode == DoodleMode.ERASER) {
            penPaint.setStrokeWidth(eraserSize / getScaleX());
        } else {
            penPaint.setStrokeWidth(penSize / getScaleX());
        }

        switch (touchMode) {
            case MotionEvent.ACTION_DOWN:
                lastX = touchX;
                lastY = touchY;
                if (currentPath == null) {
                    currentPath = new Path();
                } else {
                    currentPath.reset();
                }
                currentPath.moveTo(touchX, touchY);
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous point becomes the control point and the midpoint the end, which
                // smooths the line. From (0,0), a move to (10,4) curves to (5,2), and the next
                // move continues from there.
                currentPath.quadTo(lastX, lastY, (touchX + lastX) / 2, (touchY + lastY) / 2);
                moved = true;
                invalidate();
                lastX = touchX;
                lastY = touchY;
                break;
            case MotionEvent.ACTION_UP:
                if (!doubleHandler)
                    commitPath();
                currentPath.reset();
                touching = false;
                invalidate();
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted before saveLayer, so CLEAR strokes inside the layer expose
        // this color rather than transparency. Because the buffer bitmap is also drawn inside the
        // layer, eraser strokes remove its pixels too.
        canvas.drawColor(bgColor);
        canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        canvas.setDrawFilter(drawFilter);
        if (BitmapUtil.isBitmapValid(bufferBitmap)) {
            try {
                if (bitmapMatrix != null) {
                    canvas.drawBitmap(bufferBitmap, bitmapMatrix, null);
                } else {
                    // Without a matrix, the whole bitmap is stretched to the view bounds.
                    srcRect.set(0, 0, bufferBitmap.getWidth(), bufferBitmap.getHeight());
                    dstRect.set(0, 0, getWidth(), getHeight());
                    canvas.drawBitmap(bufferBitmap, srcRect, dstRect, null);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        if (strokes != null) {
            for (int i = 0; i < strokes.size(); i++) {
                strokes.get(i).drawStroke(canvas);
            }
        }
        // The live path is drawn with penPaint itself, so it follows the current settings until it
        // is committed.
        if (currentPath != null && penPaint != null) {
            canvas.drawPath(currentPath, penPaint);
        }
        // The cursor is a dot with the current pen or eraser diameter at the last touch point,
        // shown only while a touch is in progress.
        if (touching) {
            int cursorSize;
            cursorPaint.setStyle(Paint.Style.FILL);
            cursorPaint.setStrokeWidth(8);
            if (mode == DoodleMode.ERASER) {
                cursorSize = eraserSize;
            } else {
                cursorSize = penSize;
            }
            canvas.drawCircle(lastX, lastY, cursorSize / 2f, cursorPaint);
        }
        // Restoring composites the layer, including its cleared pixels, onto the background color.
        canvas.restore();
        super.onDraw(canvas);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    /**
     * The width set here is not divided by the view scale; onTouch applies the scaled width on the
     * next event.
     */
    public void setEraserSizeProgress(int progress) {
        this.eraserSizeProgress = progress;
        eraserSize = progressToSize(progress);
        if (mode == DoodleMode.ERASER) {
            penPaint.setStrokeWidth(eraserSize);
        }

    }

    /**
     * Switching mode swaps the transfer mode and the width; calling with the current mode changes
     * nothing.
     */
    public void setMode(DoodleMode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            if (mode == DoodleMode.DRAW) {
                penPaint.setXfermode(srcXfermode);
                penPaint.setStrokeWidth(penSize);
            } else {
                penPaint.setXfermode(clearXfermode);
                penPaint.setStrokeWidth(eraserSize);
            }

        }
    }

    public void setPenColor(int color) {
        penPaint.setColor(color);
    }

    public void setPenSizeProgress(int progress) {
        this.penSizeProgress = progress;
        penSize = progressToSize(progress);
        if (mode == DoodleMode.DRAW) {
            penPaint.setStrokeWidth(penSize);
        }

    }

    public interface DoodleListener {
        void onStrokesChanged();
    }

    public enum DoodleMode {
        DRAW,
        ERASER
    }
}
