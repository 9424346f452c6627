/*
 * Shows three images side by side in one view, split by two draggable vertical handles. The
 * line-art bitmap fills the area left of the left handle, the left bitmap fills the strip between
 * the handles, and the colored bitmap fills the area right of the right handle, each with a label
 * and an optional bottom overlay strip. loadDraft decodes the bitmaps on a background thread and
 * posts them to the main thread. setImages then stores them and marks the view ready once the
 * line-art bitmap is valid. Touch input moves the handles, keeping them at least minGap apart and
 * inside the view, and reports clicks, drag state and the left handle position to the listener.
 */
package com.dranonix.art.generator.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.aidream.ImageInfo;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.vm.AppConfigManager;

public class BeforeAfterSliderView extends AppCompatImageView {

    /**
     * Which handle the current gesture moves; DRAG_NONE means no handle is grabbed, either because
     * the touch missed both or because no gesture is active.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_RIGHT = 2;

    /**
     * Time of the last ACTION_DOWN, used on ACTION_UP to tell a tap of under 150 ms from a drag.
     */
    private long lastTouchTime;
    // minimum distance between the two handles
    private final float minGap = DensityUtils.dp(54);

    /**
     * -1 marks positions not yet computed; onDraw recomputes both handles while either one is
     * still -1.
     */
    private float leftX = -1; // position of left handle
    private float rightX = -1; // position of right handle

    private Paint linePaint;
    private Paint labelBackgroundPaint;
    private Paint bitmapPaint;
    private TextPaint whiteTextPaint;
    private TextPaint darkTextPaint;

    private int dragState;
    /**
     * Distance from the touch point to the grabbed handle at ACTION_DOWN, so the handle keeps that
     * offset instead of jumping under the finger.
     */
    private float dragOffset = 0;
    /**
     * Right bound while dragging; set in updateHandlePositions, and set lazily in dragHandle if it
     * is still zero.
     */
    private float viewWidth;

    private Bitmap coloredBitmap;
    private Bitmap coloredOverlay;

    private Bitmap lineartBitmap;
    private Bitmap lineartOverlay;

    private Bitmap leftBitmap;
    private Bitmap leftOverlay;
    /**
     * Set from the showLogo argument; gates drawing of all three overlay bitmaps.
     */
    private boolean showOverlays;

    private BeforeAfterImageUrlView.SliderListener sliderListener;
    private RectF drawRect = new RectF();
    private Rect sourceRect = new Rect();

    private Bitmap handleBitmap;

    /**
     * Becomes true once a valid line-art bitmap has been set, and false after recycleBitmaps;
     * while false, touches go to the superclass.
     */
    private boolean ready = false;
    private boolean locked;

    /**
     * Any running animation is cancelled as soon as a drag begins on either handle.
     */
    private ValueAnimator slideAnimator;

    /**
     * Sums the per-character widths, rounding each one up, so the result can exceed the paint's
     * own measurement by up to one pixel per character. Null or empty text gives 0. Example:
     * widths 7.2 and 6.1 give 8 + 7 = 15.
     */
    public static int measureText(Paint paint, String text) {
        int width = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }

    /**
     * Euclidean distance between two points, used for the circular hit test around each handle's
     * centre.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public BeforeAfterSliderView(Context context) {
        super(context);
        initPaints();
    }


    /**
     * Builds all paints once. The dark text paint centres text horizontally on the x passed to
     * drawText, which the label drawing relies on, and loads its font from the app assets.
     */
    private void initPaints() {
        linePaint = new Paint();
        linePaint.setStrokeWidth(DensityUtils.dp(2));
        linePaint.setStrokeCap(Paint.Cap.SQUARE);
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        // Gives the white divider lines and handle discs a soft grey shadow.
        linePaint.setShadowLayer(DensityUtils.dp(3), 0, 1, Color.GRAY);

        labelBackgroundPaint = new Paint();
        labelBackgroundPaint.setColor(Color.parseColor("#E0F6FC"));
        labelBackgroundPaint.setAntiAlias(true);
        labelBackgroundPaint.setStyle(Paint.Style.FILL);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        whiteTextPaint = new TextPaint();
        whiteTextPaint.setColor(Color.parseColor("#FEFEFE"));
        whiteTextPaint.setAlpha(191);
        whiteTextPaint.setTextSize(DensityUtils.dp(12));

        darkTextPaint = new TextPaint();
        darkTextPaint.setColor(Color.BLACK);
        darkTextPaint.setTextSize(DensityUtils.dp(12));
        darkTextPaint.setTextAlign(Paint.Align.CENTER); // 水平居中

        darkTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/Rubik-Regular.ttf"));

    }

    /**
     * Places the left handle at three quarters of the width and the right one minGap beyond it.
     * Example: width 1080 px and minGap 162 px (54 dp at density 3) give leftX 810 and rightX 972.
     */
    private void updateHandlePositions() {
        viewWidth = getWidth();
        leftX = getWidth() / 4F * 3F;
        rightX = leftX + minGap;
    }

    /**
     * Nothing happens until the line-art bitmap is valid. When the view is not laid out yet (width
     * 0), the handles stay at -1 and onDraw positions them on its first pass.
     */
    private void checkReady() {
        if (!BitmapUtil.isValid(lineartBitmap)) {
            return;
        }
        if (getWidth() != 0) {
            updateHandlePositions();
        }
        ready = true;
        invalidate();
    }

    /**
     * Runs on the background thread started by loadDraft and does all decoding there, then hands
     * the results to applyBitmaps on the main thread. The result image is decoded only for a
     * before/after draft that has crop info; otherwise null goes in as the colored bitmap. The
     * second source path becomes the bitmap shown between the handles.
     */
    private void decodeDraftBitmaps(
            AiDreamProject aiDreamProject,
            AiDreamDraft aiDreamDraft,
            boolean showLogo
    ) {
        //生成的图
        int resultReqWidth = 1080;
        int handleReqWidth = 50;
        int style = AppConfigManager.getInstance().getStrength(aiDreamProject.id);
        Bitmap resultBitmap = null;
        if (aiDreamDraft.isBeforeAfterDraft()) {
            ImageInfo imageCropInfo = aiDreamDraft.imageCropInfo;
            if (imageCropInfo != null) {
                resultBitmap = BitmapUtil.decodeScaled(
                        imageCropInfo.imageCropPath,
                        resultReqWidth
                );
            }
        }
        Bitmap lineartBitmap = BitmapUtil.decodeScaled(
                aiDreamProject.getSrcPath(),
                resultReqWidth
        );
        Bitmap styleBitmap = BitmapUtil.decodeScaled(aiDreamProject.getSrcPath2(), 1080);
        Bitmap handleBitmap;
        // A strength value of 4 for this project selects the alternate handle icon; either icon is
        // decoded at a requested 50 x 50 size.
        if (style == 4) {
            handleBitmap = BitmapUtil.decodeResource(
                    getResources(),
                    R.drawable.icon_album_contrast_2,
                    handleReqWidth,
                    handleReqWidth
            );
        } else {
            handleBitmap = BitmapUtil.decodeResource(
                    getResources(),
                    R.drawable.icon_album_contrast,
                    handleReqWidth,
                    handleReqWidth
            );
        }

        // resultBitmap is assigned twice, so it is not effectively final and must be copied before
        // the lambda can capture it.
        Bitmap finalResultBitmap = resultBitmap;
        Bitmap finalLineartBitmap = lineartBitmap;
        Bitmap finalHandleBitmap = handleBitmap;
        Bitmap finalStyleBitmap = styleBitmap;
        ThreadUtils.postToMainThread(() ->
                applyBitmaps(
                        finalResultBitmap,
                        finalLineartBitmap,
                        null,
                        null,
                        finalHandleBitmap,
                        finalStyleBitmap,
                        null,
                        showLogo
                ));
    }

    /**
     * Runs on the main thread. If the hosting Activity is finishing or destroyed, the decoded
     * bitmaps are recycled instead of being attached. Otherwise they go to setImages together with
     * a listener that forwards position, viewport and click events to BeforeAfterCallbacks,
     * passing itself as the source, and ignores drag-state changes.
     */
    private void applyBitmaps(
            Bitmap coloredBitmap,
            Bitmap lineartBitmap,
            Bitmap coloredOverlay,
            Bitmap lineartOverlay,
            Bitmap handleBitmap,
            Bitmap leftBitmap,
            Bitmap leftOverlay,
            boolean showLogo
    ) {
        Context context = getContext();
        if (context instanceof Activity) {
            boolean finished = ((Activity) context).isDestroyed()
                    || ((Activity) context).isFinishing();
            if (finished) {
                BitmapUtil.recycle(coloredBitmap);
                BitmapUtil.recycle(lineartBitmap);
                BitmapUtil.recycle(coloredOverlay);
                BitmapUtil.recycle(lineartOverlay);
                BitmapUtil.recycle(handleBitmap);
                BitmapUtil.recycle(leftBitmap);
                return;
            }
        }
        setImages(
                coloredBitmap,
                lineartBitmap,
                leftBitmap,
                coloredOverlay,
                lineartOverlay,
                leftOverlay,
                handleBitmap,
                showLogo, new BeforeAfterImageUrlView.SliderListener() {
                    @Override
                    public void onPositionChanged(float position) {
                        BeforeAfterCallbacks.notifyProgress(this, position);
                    }

                    @Override
                    public void onDraggingChanged(boolean isDragging) {

                    }

                    @Override
                    public void onClipChanged(RectF viewport) {
                        BeforeAfterCallbacks.notifyViewport(this, viewport);
                    }

                    @Override
                    public void onClick() {
                        BeforeAfterCallbacks.notifyClick(this);
                    }
                }
        );
    }

    /**
     * Returns silently when either argument is null. Otherwise decoding runs off the main thread,
     * and the view updates later, once the bitmaps are posted back.
     */
    public void loadDraft(
            AiDreamProject aiDreamProject,
            AiDreamDraft aiDreamDraft,
            int leftOutputWidth,
            int leftOutputHeight,
            boolean showLogo
    ) {
        if (aiDreamProject == null || aiDreamDraft == null) {
            return;
        }
        ThreadUtils.runOnBackground(() -> decodeDraftBitmaps(
                aiDreamProject,
                aiDreamDraft,
                showLogo
        ));
    }

    /**
     * Replaces every bitmap and the listener in one call, and showLogo turns overlay drawing on or
     * off. checkReady then decides whether the view can draw and accept touches.
     */
    public void setImages(
            Bitmap coloredBitmap,
            Bitmap lineartBitmap,
            Bitmap leftBitmap,
            Bitmap coloredOverlay,
            Bitmap lineartOverlay,
            Bitmap leftOverlay,
            Bitmap handleBitmap,
            boolean showLogo,
            BeforeAfterImageUrlView.SliderListener sliderListener
    ) {
        this.sliderListener = sliderListener;
        this.coloredBitmap = coloredBitmap;
        this.lineartBitmap = lineartBitmap;
        this.leftBitmap = leftBitmap;
        this.coloredOverlay = coloredOverlay;
        this.lineartOverlay = lineartOverlay;
        this.leftOverlay = leftOverlay;
        this.handleBitmap = handleBitmap;
        this.showOverlays = showLogo;
        checkReady();
    }

    /**
     * Recycles these bitmaps and clears ready, so later touches fall through to the superclass.
     */
    public void recycleBitmaps() {
        BitmapUtil.recycle(coloredBitmap);
        BitmapUtil.recycle(lineartBitmap);
        BitmapUtil.recycle(coloredOverlay);
        BitmapUtil.recycle(lineartOverlay);
        BitmapUtil.recycle(handleBitmap);
        ready = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (leftX == -1 || rightX == -1) {
            // for initial or just in case leftX or rightX is still -1
            updateHandlePositions();
        }
        // All three main bitmaps must be valid before any part of the comparison is drawn;
        // overlays are checked separately where they are drawn.
        if (linePaint == null || !BitmapUtil.isValid(coloredBitmap) ||
                !BitmapUtil.isValid(lineartBitmap)
                || !BitmapUtil.isValid(leftBitmap)) {
            return;
        }
        int dp20 = DensityUtils.dp(20);

        // The line-art bitmap is stretched over the whole view as the base layer. Later layers
        // cover it only from leftX rightwards, so it stays visible left of the left handle.
        drawRect.set(0, 0, getWidth(), getHeight());
        sourceRect.set(0, 0, lineartBitmap.getWidth(), lineartBitmap.getHeight());
        canvas.drawBitmap(lineartBitmap, sourceRect, drawRect, bitmapPaint);
        // Overlays are stretched into a full-width 20 dp strip along the bottom edge, and are
        // drawn only when showOverlays is set.
        if (showOverlays && BitmapUtil.isValid(lineartOverlay)) {
            sourceRect.set(0, 0, lineartOverlay.getWidth(), lineartOverlay.getHeight());
            drawRect.set(0, getHeight() - dp20, getWidth(), getHeight());
            canvas.drawBitmap(lineartOverlay, sourceRect, drawRect, bitmapPaint);
        }

        //"线稿彩图"的label
        String text = getContext().getText(R.string.lienartedit_complete_colored).toString();
        // Label width is the measured text plus 8 dp of padding.
        float rectW = measureText(darkTextPaint, text) + DensityUtils.dp(8);
        //小于minGap的话，要特别处理一下，不能小于
        if (rectW < minGap) {
            rectW = minGap;
        }
        // The first label's background ends exactly at leftX, so it sits just left of the left
        // handle on the base layer and is not covered by the strip drawn next.
        canvas.drawRoundRect(
                leftX - rectW - 1,
                0,
                leftX,
                DensityUtils.dp(20),
                DensityUtils.dp(3),
                DensityUtils.dp(3),
                labelBackgroundPaint
        );
        Paint.FontMetricsInt fontMetricsInt = darkTextPaint.getFontMetricsInt();
        // Baseline that centres the text vertically in the 20 dp label strip: the strip's middle
        // minus the average of the font's top and bottom. Example: a 60 px strip with top -38 and
        // bottom 10 gives 30 + 19 - 5 = 44.
        int baseLineY =
                (int) (DensityUtils.dp(20) / 2F - fontMetricsInt.top / 2 -
                        fontMetricsInt.bottom / 2);
        // darkTextPaint is centre-aligned, so this x is the middle of the label box.
        canvas.drawText(
                text,
                leftX - rectW / 2,
                baseLineY,
                darkTextPaint
        );

        // region between the two handles
        drawRect.set(0, 0, getWidth(), getHeight());
        // saveLayer with these bounds clips all drawing until restore to the strip between the
        // handles, so the full-size left bitmap shows only there.
        canvas.saveLayer(leftX, 0, rightX, getHeight(), null);
        sourceRect.set(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight());
        canvas.drawBitmap(leftBitmap, sourceRect, drawRect, bitmapPaint);
        if (showOverlays && BitmapUtil.isValid(leftOverlay)) {
            sourceRect.set(0, 0, leftOverlay.getWidth(), leftOverlay.getHeight());
            drawRect.set(0, getHeight() - dp20, getWidth(), getHeight());
            canvas.drawBitmap(leftOverlay, sourceRect, drawRect, bitmapPaint);
        }

        //线稿的label
        text = getContext().getText(R.string.lienartedit_complete_lineart).toString();
        rectW = measureText(darkTextPaint, text) + DensityUtils.dp(8);
        //小于minGap的话，要特别处理一下，不能小于
        if (rectW < minGap) {
            rectW = minGap;
        }
        // The second label ends at rightX inside the clipped strip; when the label is wider than
        // the gap, the layer bounds cut off its left part.
        canvas.drawRoundRect(
                rightX - rectW - 1,
                0,
                rightX,
                DensityUtils.dp(20),
                DensityUtils.dp(3),
                DensityUtils.dp(3),
                labelBackgroundPaint
        );
        canvas.drawText(
                text,
                rightX - rectW / 2,
                baseLineY,
                darkTextPaint
        );
        canvas.restore();

        //有色图
        drawRect.set(0, 0, getWidth(), getHeight());
        // Second clipped layer: the colored bitmap is stretched over the whole view but shows only
        // from rightX to the right edge.
        canvas.saveLayer(rightX, 0, getWidth(), getHeight(), null);
        sourceRect.set(0, 0, coloredBitmap.getWidth(), coloredBitmap.getHeight());
        canvas.drawBitmap(
                coloredBitmap,
                sourceRect,
                drawRect,
                bitmapPaint
        );
        if (showOverlays && BitmapUtil.isValid(coloredOverlay)) {
            sourceRect.set(0, 0, coloredOverlay.getWidth(), coloredOverlay.getHeight());
            drawRect.set(0, getHeight() - dp20, getWidth(), getHeight());
            canvas.drawBitmap(coloredOverlay, sourceRect, drawRect, bitmapPaint);
        }
        canvas.restore();

        // Handles are drawn last so they sit above all three layers. Each one is a 3 dp line
        // centred on the handle's x, a white disc of the icon's radius at mid-height, and the icon
        // centred on that disc.
        canvas.drawRect(leftX - DensityUtils.dp(3) / 2F, 0, leftX + DensityUtils.dp(3) / 2F, getHeight(), linePaint);
        canvas.drawCircle(leftX, getHeight() / 2f, handleBitmap.getWidth() / 2f, linePaint);
        canvas.drawBitmap(
                handleBitmap,
                leftX - handleBitmap.getWidth() / 2f,
                getHeight() / 2f - handleBitmap.getHeight() / 2f,
                bitmapPaint
        );

        canvas.drawRect(rightX - DensityUtils.dp(3) / 2F, 0, rightX + DensityUtils.dp(3) / 2F, getHeight(), linePaint);
        canvas.drawCircle(rightX, getHeight() / 2f, handleBitmap.getWidth() / 2f, linePaint);
        canvas.drawBitmap(
                handleBitmap,
                rightX - handleBitmap.getWidth() / 2f,
                getHeight() / 2f - handleBitmap.getHeight() / 2f,
                bitmapPaint
        );
    }

    /**
     * A touch grabs a handle when it lies within 100 px of the handle's centre at mid-height, or
     * within 5 dp of its line at any height. The left handle is tested first, so it wins where
     * both zones overlap. A miss leaves dragState as it was, normally DRAG_NONE after the previous
     * up or cancel.
     */
    private void beginDrag(float x, float y) {
        // check if user clicked close to left line
        if (distance(x, y, leftX, getHeight() / 2F) < 100 || Math.abs(leftX - x) < DensityUtils.dp(5)) {
            dragState = DRAG_LEFT;
            dragOffset = leftX - x;
            // make sure we cancel any ongoing animation
            if (slideAnimator != null && slideAnimator.isRunning()) {
                slideAnimator.cancel();
            }
        } else if (distance(x, y, rightX, getHeight() / 2F) < 100 || Math.abs(rightX - x) < DensityUtils.dp(5)) {
            dragState = DRAG_RIGHT;
            dragOffset = rightX - x;
            // as above
            if (slideAnimator != null && slideAnimator.isRunning()) {
                slideAnimator.cancel();
            }
        }
    }

    /**
     * Moves only the grabbed handle, to the finger position plus the stored offset. It then pushes
     * or clamps the handles so the gap never drops below minGap and both handles stay within
     * 0..viewWidth.
     */
    private void dragHandle(float x, float y) {
        // as it might take couple of cycles to lay out, check if viewWidth is initialized
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }

        // We need to update only the appropriate line, and make sure that the two
        // handles stay at least minGap apart.
        // Also, make sure we don't move close/outside of view's bounds.
        if (dragState == DRAG_LEFT) {
            // Example with width 1080 and minGap 162: dragging the left handle to 950 while rightX
            // is 972 pushes rightX to 1112. That is past the edge, so rightX becomes 1080 and
            // leftX is pulled back to 918.
            leftX = x + dragOffset;
            if (rightX - leftX < minGap) { // are we going too fast?
                rightX = leftX + minGap;
                if (rightX > viewWidth) { // are we going too far and dragging right handle outside?
                    rightX = viewWidth;
                    leftX = viewWidth - minGap;
                }
            }
            if (leftX < 0) { // seems like left handle is trying to cross border?
                leftX = 0;
            }
        } else if (dragState == DRAG_RIGHT) {
            // Mirror of the left case: dragging the right handle to 100 would put leftX at -62, so
            // leftX becomes 0 and rightX 162.
            rightX = x + dragOffset;
            if (rightX - leftX < minGap) { // just like above - are we going too fast?
                leftX = rightX - minGap;
                if (leftX < 0) { // are we going to far and dragging left handle outside?
                    leftX = 0;
                    rightX = leftX + minGap;
                }
            }
            if (rightX > viewWidth) { // trying to cross right border?
                rightX = viewWidth;
            }
        }
        invalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before images are set, or while locked, the view handles touches like a plain image
        // view.
        if (!ready || locked)
            return super.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchTime = System.currentTimeMillis();
                beginDrag(event.getX(), event.getY());
                // A touch that misses both handles returns the superclass result; a hit tells the
                // parent not to intercept the rest of the gesture.
                if (dragState != DRAG_NONE) {
                    if (sliderListener != null)
                        sliderListener.onDraggingChanged(true);
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    return super.onTouchEvent(event);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                dragHandle(event.getX(), event.getY());
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Only an ACTION_UP that ends a handle gesture within 150 ms of the down event
                // counts as a click; a cancel never does.
                if (dragState != DRAG_NONE
                        && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - lastTouchTime < 150 && sliderListener != null)
                        sliderListener.onClick();
                }
                // On up or cancel the drag ends, and the listener receives the left handle's x in
                // pixels, whatever the dragState was.
                dragState = DRAG_NONE;
                if (sliderListener != null) {
                    sliderListener.onDraggingChanged(false);
                    sliderListener.onPositionChanged(leftX);
                }
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            break;
        }
        // Every event that reaches this point triggers a redraw and is consumed.
        invalidate();
        return true;
    }
}
