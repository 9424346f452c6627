/*
 * An image view that compares two bitmaps split by a draggable vertical divider, with pinch zoom
 * and panning over one shared normalized viewport. Bitmaps are decoded on a background thread by
 * loadProject or loadImagePath, then passed on the main thread to setBitmaps, which fits the
 * viewport to the view, places the divider at three quarters of the width and marks the view
 * ready. Touches reach an inner gesture detector only while ready and not animating; it either
 * moves the divider or pans and zooms the viewport, and clampViewport keeps the viewport inside
 * the fitted bounds and the divider over the image. Drawing paints the left bitmap across the view
 * and the right bitmap from the divider rightwards, both sampled through the same viewport.
 */
package com.dranonix.art.generator.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.gesture.SimpleTouchGestureDetector;

import com.dranonix.art.generator.activity.save.SaveFullActivity;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.renderModel.RatioHelper;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.vm.AppConfigManager;

public class BeforeAfterView extends AppCompatImageView {

    private float initialWidth;
    /**
     * Divider x in view pixels; -1 means not yet placed, and drawComparison then puts it at three
     * quarters of the width. The drag clamp and clampViewport both read it as pixels.
     */
    private float sliderX = -1f;

    /**
     * Drawn only from the divider to the right edge, and only when leftBitmap is valid too; null
     * selects the single-image branch of drawComparison.
     */
    private Bitmap rightBitmap;
    /**
     * Base layer drawn across the whole view; setBitmaps fits the viewport to this bitmap's aspect
     * ratio, so rightBitmap should share that ratio.
     */
    private Bitmap leftBitmap;

    private Bitmap rightBitmapTop;
    private Bitmap leftBitmapBottom;

    /**
     * Receives click, drag, divider position and viewport changes; each setBitmaps call replaces
     * it.
     */
    private BeforeAfterImageUrlView.SliderListener listener;

    private ValueAnimator sliderAnimator;
    /**
     * True from the slider animation's start until it ends or is cancelled; onTouchEvent bypasses
     * the gesture detector meanwhile.
     */
    private boolean animating;

    /**
     * Reused on every draw so onDraw allocates no rects.
     */
    private final Rect dstRect = new Rect();
    private final Rect srcRect = new Rect();
    private final Rect clipRect = new Rect();
    /**
     * Set by refreshLayout once a valid left bitmap is present and cleared by recycleBitmaps;
     * touches reach the gesture detector only while it is true.
     */
    private boolean ready = false;

    private Paint linePaint;       //线条画笔
    private Paint bitmapPaint;     //图片画笔
    private TextPaint labelPaint;  //文字画笔

    private Bitmap sliderHandleBitmap;

    private boolean hasExtraImages;

    /**
     * While true, the detector returns false for every event, so the view does not consume
     * touches.
     */
    public boolean locked = false;

    public BeforeAfterView(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Main-thread half of loadImagePath: shows one bitmap as the left layer with no right bitmap
     * and no handle.
     */
    private void applyBitmaps(Bitmap afterBitmap, Bitmap bottomBitmap, boolean showProgress) {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                // The activity is going away, so the new bitmaps go to BitmapUtil.recycle instead
                // of being shown.
                BitmapUtil.recycle(afterBitmap);
                BitmapUtil.recycle(bottomBitmap);
                return;
            }
        }
        // The bitmaps in the two slots about to be replaced are passed to BitmapUtil.recycle
        // first; rightBitmap and rightBitmapTop are left alone.
        BitmapUtil.recycle(leftBitmap);
        BitmapUtil.recycle(leftBitmapBottom);
        // A null right bitmap selects the single-image drawing branch; showProgress is passed on
        // as hasExtraImages.
        setBitmaps(null, afterBitmap, null, bottomBitmap, null, showProgress,
                new BeforeAfterImageUrlView.SliderListener() {
                    @Override
                    public void onPositionChanged(float progress) {
                        BeforeAfterCallbacks.notifyProgress(this, progress);
                    }

                    @Override
                    public void onDraggingChanged(boolean dragging) {
                    }

                    @Override
                    public void onClipChanged(RectF rect) {
                        BeforeAfterCallbacks.notifyViewport(this, rect);
                    }

                    @Override
                    public void onClick() {
                        BeforeAfterCallbacks.notifyClick(this);
                    }
                });
    }

    private void loadBitmapFromPath(String path, boolean showProgress) {
        // Runs on the background thread; the decode is bounded by 1080 and the result is posted
        // back to the main thread, where the view's fields and drawing live.
        Bitmap originalBitmap = BitmapUtil.decodeToFit(path, 1080f);
        ThreadUtils.postToMainThread(() -> applyBitmaps(originalBitmap, null, showProgress));
    }

    private void updateSlider(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // The animated value runs 0 to 1, moving the divider from the left edge to three quarters
        // of the width; for a 1080-pixel view at 0.5 this gives 405.
        sliderX = getWidth() / 4f * 3f * value;
        invalidate();
    }

    private final SimpleTouchGestureDetector gestureListener = new SimpleTouchGestureDetector() {
        private final float[] tmpPoint = new float[2];
        // Half-width of the band around the divider in which a touch-down grabs it: 22 dp either
        // side.
        private final int touchSlop = DensityUtils.dp2px(22f);
        // Chosen on each ACTION_DOWN and kept for the whole gesture, so one drag either moves the
        // divider or pans, never both.
        private boolean draggingSlider = false;

        // Pixel x where the image's right edge appears, capped at the view width. Example: view
        // 1080, viewport left -0.25, width 1.5 gives 720 pixels per unit and min(1080, 1.25 × 720)
        // = 900.
        private int maxSliderX() {
            float viewWidth = getWidth();
            float drawFactor = viewWidth / viewport.width();
            return (int) Math.min(viewWidth, (1f - viewport.left) * drawFactor);
        }

        // Pixel x where the image's left edge appears, floored at 0; with the same example, 0.25 ×
        // 720 = 180.
        private int minSliderX() {
            float drawFactor = getWidth() / viewport.width();
            return (int) Math.max(0, (0f - viewport.left) * drawFactor);
        }

        // Turns the pixel point held in tmpPoint into normalized image coordinates: viewport edge
        // plus pixels divided by pixels per unit. Example: view 1080, viewport left -0.25, width
        // 1.5 maps x 540 to -0.25 + 540 / 720 = 0.5. The only caller passes tmpPoint itself as
        // points.
        private void toImageCoords(float[] points) {
            if (points == null || points.length < 2) {
                return;
            }
            computeMidpoint(points);
            int viewWidth = BeforeAfterView.this.getWidth();
            int viewHeight = BeforeAfterView.this.getHeight();
            float w = viewWidth / BeforeAfterView.this.viewport.width();
            float h = viewHeight / BeforeAfterView.this.viewport.height();
            points[0] = BeforeAfterView.this.viewport.left + tmpPoint[0] / w;
            points[1] = BeforeAfterView.this.viewport.top + tmpPoint[1] / h;
        }

        // Only the x distance counts, so the divider can be grabbed anywhere along its height.
        private boolean isNearSlider(MotionEvent event) {
            float x = event.getX();
            return x >= sliderX - touchSlop && x <= sliderX + touchSlop;
        }

        private void panViewport(float dx, float dy) {
            offsetViewport(dx, dy, true);
        }

        private void offsetViewport(float dx, float dy, boolean invalidate) {
            // An axis is frozen while the viewport spans at least the full image along it (size 1
            // or more), so panning only happens along an axis zoomed in past the whole image.
            if (canPanVertically()) {
                dy = 0f;
            }
            if (canPanHorizontally()) {
                dx = 0f;
            }
            int viewWidth = BeforeAfterView.this.getWidth();
            int viewHeight = BeforeAfterView.this.getHeight();
            float w = viewWidth / BeforeAfterView.this.viewport.width();
            float h = viewHeight / BeforeAfterView.this.viewport.height();
            // Pixel deltas are divided by pixels per unit and negated, because dragging the
            // content right must move the visible window left.
            BeforeAfterView.this.viewport.offset(-dx / w, -dy / h);
            // Clamping pulls the window back inside the fitted bounds and keeps the divider over
            // the image.
            BeforeAfterView.this.clampViewport();
            if (invalidate) {
                BeforeAfterView.this.invalidate();
            }
        }

        private void moveSlider(float dx) {
            sliderX += dx;
            // The divider is held between the image's on-screen left and right edges, so it cannot
            // be dragged into the letterbox margin.
            sliderX = Math.max(minSliderX(), Math.min(sliderX, maxSliderX()));
            invalidate();
        }

        private boolean canPanHorizontally() {
            return viewport.width() >= 1f;
        }

        private boolean canPanVertically() {
            return viewport.height() >= 1f;
        }

        private void cancelSliderAnimation() {
            if (sliderAnimator != null && sliderAnimator.isRunning()) {
                sliderAnimator.cancel();
            }
        }

        // Scales the viewport about image point (cx, cy); a scale above 1 shrinks it, which zooms
        // in. zoom / viewport.width() is the magnification relative to the fitted view, and scale
        // is trimmed to keep it between 1 and 10. Example: zoom 1, width 0.2 (5×) and scale 3
        // would give 15×, so scale becomes 10 / 1 × 0.2 = 2 and the new width is 0.1.
        private void zoomAt(float scale, float cx, float cy) {
            if (zoom / viewport.width() * scale > 10) {
                scale = 10 / zoom * viewport.width();
            } else if (zoom / viewport.width() * scale < 1) {
                scale = 1 / zoom * viewport.width();
            }
            //根据缩放比例和中心点进行缩放。
            viewport.left = (viewport.left - cx) / scale + cx;
            viewport.top = (viewport.top - cy) / scale + cy;
            viewport.right = (viewport.right - cx) / scale + cx;
            viewport.bottom = (viewport.bottom - cy) / scale + cy;
            clampViewport();
            invalidate();
        }

        @Override
        protected void onTouchUp(float x, float y, boolean click) {
            super.onTouchUp(x, y, click);
            // A tap the base detector reports as a click is forwarded to the listener.
            if (click && listener != null) {
                listener.onClick();
            }
        }

        @Override
        protected void onSingleDrag(float x, float y, float dx, float dy) {
            super.onSingleDrag(x, y, dx, dy);
            if (draggingSlider) {
                moveSlider(dx);
            } else {
                panViewport(dx, dy);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            if (locked) {
                return false;
            }
            if (motionEvent != null) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        draggingSlider = isNearSlider(motionEvent);
                        lastTouchTime = System.currentTimeMillis();
                        // Touching the view stops a running slider animation so the drag does not
                        // fight it.
                        cancelSliderAnimation();
                        if (draggingSlider && listener != null) {
                            listener.onDraggingChanged(true);
                        }
                        // 未拖动滑块且未放大时允许父容器拦截
                        if (!draggingSlider && zoom / viewport.width() < 1.005f) {
                            // At the fitted view the magnification zoom / viewport.width() is
                            // exactly 1, so an unzoomed pan can be taken over by a scrolling
                            // parent.
                            BeforeAfterView.this.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            BeforeAfterView.this.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        draggingSlider = false;
                        if (listener != null) {
                            listener.onDraggingChanged(false);
                            // The position reported is sliderX in view pixels, not a fraction of
                            // the width.
                            listener.onPositionChanged(sliderX);
                        }
                        //手指抬起后事件向上传递
                        BeforeAfterView.this.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            // Every event, handled above or not, is also passed to the base detector, whose result
            // is returned.
            return super.onTouch(v, motionEvent);
        }

        @Override
        protected void onTwoFingerMove(float dx, float dy, float scale, float rotate) {
            super.onTwoFingerMove(dx, dy, scale, rotate);
            // A two-finger gesture always keeps the parent from intercepting, even when unzoomed.
            BeforeAfterView.this.getParent().requestDisallowInterceptTouchEvent(true);
            // The pinch focus is turned into image coordinates before panning changes the
            // viewport, and zoomAt then scales about that point.
            toImageCoords(tmpPoint);
            panViewport(dx, dy);
            zoomAt(scale, tmpPoint[0], tmpPoint[1]);
        }
    };

    /**
     * Keeps the viewport inside the fitted bounds, then shifts it so the image point under the
     * divider stays within 0..1, and finally reports the viewport.
     */
    private void clampViewport() {
        float viewWidth = getWidth();
        float drawFactor = viewWidth / viewport.width();
        // Fitted bounds rebuilt from zoom, the fitted width. Example: zoom 1.5 allows left down to
        // -0.25 and right up to 1.25. The vertical bounds divide zoom by the viewport's
        // width-to-height ratio, which uniform zooming keeps, recovering the fitted height.
        float minLeft = (1f - zoom) / 2;
        float maxRight = (zoom + 1) / 2;
        float minTop = (1f - zoom / (viewport.width() / viewport.height())) / 2;
        float maxBottom = (zoom / (viewport.width() / viewport.height()) + 1) / 2;
        if (viewport.left < minLeft) {
            viewport.offset(minLeft - viewport.left, 0);
        }
        if (viewport.right > maxRight) {
            viewport.offset(maxRight - viewport.right, 0);
        }
        if (viewport.top < minTop) {
            viewport.offset(0, minTop - viewport.top);
        }
        if (viewport.bottom > maxBottom) {
            viewport.offset(0, maxBottom - viewport.bottom);
        }

        float width = viewport.width();
        // sliderX / drawFactor is the divider's offset from viewport.left in image units, so the
        // sum is the image x under the divider; the viewport is shifted, width unchanged, until
        // that lies within 0..1.
        if (viewport.left + sliderX / drawFactor > 1) {
            viewport.left = 1 - sliderX / drawFactor;
            viewport.right = viewport.left + width;
        }
        if (viewport.left + sliderX / drawFactor < 0) {
            viewport.left = -sliderX / drawFactor;
            viewport.right = viewport.left + width;
        }
        if (listener != null) {
            // The listener receives the live viewport object itself.
            listener.onClipChanged(viewport);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawComparison(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before bitmaps are ready, or while the slider animates, touches go to the default
        // image-view handling.
        if (ready && !animating) {
            boolean b = gestureListener.onTouch(this, event);
            // Redraws after every handled event, whether or not anything moved.
            invalidate();
            return b;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Returns at once on a null project or draft; otherwise decoding runs in prepareImages on a
     * background thread.
     */
    public void loadProject(AiDreamProject project, AiDreamDraft aiDreamDraft, int w, int h, boolean isContrastShow, BeforeAfterImageUrlView.SliderListener listener) {
        if (project == null || aiDreamDraft == null) {
            return;
        }
        ThreadUtils.runOnBackground(() -> prepareImages(project, aiDreamDraft, w, h, isContrastShow, listener));
    }

    /**
     * Empty or null paths are ignored; decoding runs off the main thread.
     */
    public void loadImagePath(String imagePath, int w, int h, boolean isContrastShow) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        ThreadUtils.runOnBackground(() -> loadBitmapFromPath(imagePath, isContrastShow));
    }


    private void drawComparison(Canvas canvas) {
        // Placement waits for the first draw when refreshLayout ran before the view had a width.
        if (sliderX == -1f) {
            initSliderPosition();
        }
        int h = getHeight();
        int w = getWidth();
        int totalH = getHeight();
        if (linePaint != null && BitmapUtil.isValid(rightBitmap) && BitmapUtil.isValid(leftBitmap)) {
            // Image x under the divider. Example: w 1080, sliderX 810, viewport left 0 and width 1
            // give 0.75, so the right bitmap is sampled from 75% of its width.
            float rightImgSliderX = sliderX / w * viewport.width() + viewport.left;
            // 底层：原图（全宽显示）
            dstRect.set(0, 0, w, h);
            // The viewport's normalized edges times the bitmap size pick the source region; in
            // letterbox margins these fall below 0 or past the bitmap size.
            srcRect.set((int) (leftBitmap.getWidth() * viewport.left), (int) (leftBitmap.getHeight() * viewport.top),
                    (int) (leftBitmap.getWidth() * viewport.right), (int) (leftBitmap.getHeight() * viewport.bottom));

            canvas.drawBitmap(leftBitmap, srcRect, dstRect, bitmapPaint);

            // 右侧：从滑块位置开始绘制
            dstRect.set((int) sliderX, 0, w, h);
            // The right layer starts at the image x under the divider, so both layers line up
            // across it.
            clipRect.set(
                    (int) (rightBitmap.getWidth() * rightImgSliderX),
                    (int) (rightBitmap.getHeight() * viewport.top),
                    (int) (rightBitmap.getWidth() * viewport.right),
                    (int) (rightBitmap.getHeight() * viewport.bottom));
            canvas.drawBitmap(rightBitmap, clipRect, dstRect, bitmapPaint);
            if (hasExtraImages && BitmapUtil.isValid(rightBitmapTop)) {
                clipRect.set(
                        (int) (rightBitmapTop.getWidth() * rightImgSliderX),
                        0,
                        (int) (rightBitmapTop.getWidth() * viewport.right),
                        rightBitmapTop.getHeight());
                dstRect.set((int) sliderX, h, w, totalH);
                canvas.drawBitmap(rightBitmapTop, clipRect, dstRect, bitmapPaint);
            }
            linePaint.setColor(Color.parseColor("#C4ECE9"));
            // The divider is a 3 dp filled bar centered on sliderX over the full height.
            canvas.drawRect(sliderX - DensityUtils.dp2px(3f) / 2f, 0, sliderX + DensityUtils.dp2px(3f) / 2f, getHeight(), linePaint);
            // The handle is centered on the divider at mid-height; only this two-bitmap branch
            // draws it, so the single-image path, which passes no handle, never reaches it.
            canvas.drawBitmap(sliderHandleBitmap, sliderX - (sliderHandleBitmap.getWidth() / 2f), getHeight() / 2f - (sliderHandleBitmap.getHeight() / 2f), bitmapPaint);
        } else if (linePaint != null && BitmapUtil.isValid(leftBitmap)) {
            // 底层：原图（全宽显示）
            dstRect.set(0, 0, w, h);
            // Single-image branch: only the left layer, sampled the same way.
            srcRect.set((int) (leftBitmap.getWidth() * viewport.left), (int) (leftBitmap.getHeight() * viewport.top),
                    (int) (leftBitmap.getWidth() * viewport.right), (int) (leftBitmap.getHeight() * viewport.bottom));
            canvas.drawBitmap(leftBitmap, srcRect, dstRect, bitmapPaint);
            if (hasExtraImages && BitmapUtil.isValid(leftBitmapBottom)) {
                srcRect.set(0, 0, leftBitmapBottom.getWidth(), leftBitmapBottom.getHeight());
                dstRect.set(0, h, w, getHeight());
                canvas.drawBitmap(leftBitmapBottom, srcRect, dstRect, bitmapPaint);

            }
        }
    }

    private void initPaints() {
        //创建线条画笔
        linePaint = new Paint();
        linePaint.setStrokeWidth(DensityUtils.dp2px(2f));
        linePaint.setStrokeCap(Paint.Cap.SQUARE);
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        // FILL because the divider is drawn with drawRect.
        linePaint.setStyle(Paint.Style.FILL);
        //创建图片画笔

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        //文字画笔
        labelPaint = new TextPaint();
        labelPaint.setColor(Color.parseColor("#FEFEFE"));
        // Alpha 191 of 255 leaves labels partly transparent.
        labelPaint.setAlpha(191);
        labelPaint.setTextSize(DensityUtils.dp2px(12f));

    }


    /**
     * Also records the width at placement in initialWidth.
     */
    private void initSliderPosition() {
        initialWidth = getWidth();
        sliderX = getWidth() / 4f * 3f;
    }

    private void refreshLayout() {
        // Without a valid left bitmap nothing changes and ready stays false, so touches keep going
        // to the default handler.
        if (!BitmapUtil.isValid(leftBitmap)) return;
        // With width 0 the divider is not placed here; drawComparison places it later if sliderX
        // is still -1.
        if (getWidth() != 0) {
            initSliderPosition();
        }
        ready = true;
        // Clamping here also reports the viewport to the listener just installed by setBitmaps.
        clampViewport();
        invalidate();
    }

    /**
     * 资源清理
     */
    public void recycleBitmaps() {
        // All five bitmaps, the handle included, are passed to BitmapUtil.recycle.
        BitmapUtil.recycle(rightBitmap);
        BitmapUtil.recycle(leftBitmap);
        BitmapUtil.recycle(rightBitmapTop);
        BitmapUtil.recycle(leftBitmapBottom);
        BitmapUtil.recycle(sliderHandleBitmap);
        // Clearing ready hands touches back to the default image-view handling.
        ready = false;
    }

    /**
     * 滑块从左侧移动到 3/4 宽度的动画
     */
    public void startSliderAnimation() {
        // Each call builds a new animator; animating is set at start and cleared in
        // onAnimationEnd, which also runs when the animator is cancelled.
        sliderAnimator = ValueAnimator.ofFloat(0f, 1f);
        sliderAnimator.addUpdateListener(animation -> updateSlider(animation));
        sliderAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }
        });
        sliderAnimator.setDuration(500L);
        sliderAnimator.start();
    }

    /**
     * Main-thread half of loadProject: installs the decoded bitmaps with a listener that forwards
     * every event to the caller's listener and, on click, also opens SaveFullActivity.
     */
    private void applyWithActions(Bitmap rightBitmap,
                                  Bitmap leftBitmap,
                                  Bitmap rightBitmapTop,
                                  Bitmap leftBitmapBottom,
                                  Bitmap sliderHandleBitmap,
                                  boolean hasExtraImages,
                                  BeforeAfterImageUrlView.SliderListener listener,
                                  AiDreamDraft aiDreamDraft,
                                  AiDreamProject project) {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // If the activity is finishing or destroyed, the decoded bitmaps go to
            // BitmapUtil.recycle and nothing is installed.
            if (activity.isDestroyed() || activity.isFinishing()) {
                BitmapUtil.recycle(rightBitmap);
                BitmapUtil.recycle(leftBitmap);
                BitmapUtil.recycle(rightBitmapTop);
                BitmapUtil.recycle(leftBitmapBottom);
                BitmapUtil.recycle(sliderHandleBitmap);
                return;
            }
        }
        setBitmaps(rightBitmap, leftBitmap, rightBitmapTop, leftBitmapBottom, sliderHandleBitmap, hasExtraImages,
                new BeforeAfterImageUrlView.SliderListener() {
                    @Override
                    public void onPositionChanged(float progress) {
                        BeforeAfterCallbacks.notifyProgress(this, progress);
                        if (listener != null) listener.onPositionChanged(progress);
                    }

                    @Override
                    public void onDraggingChanged(boolean dragging) {
                        if (listener != null) listener.onDraggingChanged(dragging);
                    }

                    @Override
                    public void onClipChanged(RectF rect) {
                        if (listener != null) listener.onClipChanged(rect);
                    }

                    @Override
                    public void onClick() {
                        BeforeAfterCallbacks.notifyClick(this);
                        if (listener != null) listener.onClick();
                        // The draft's wallpaper flag is passed as 1 or 0, together with the
                        // project's source path.
                        int wallpaperRatio = aiDreamDraft.isWallpaperRatio() ? 1 : 0;
                        SaveFullActivity.Companion.start(context, project.getSrcPath(), wallpaperRatio);
                    }
                });
    }


    /**
     * Visible image region in normalized coordinates, where 0..1 covers the whole image and values
     * outside it are letterbox margin; drawing, gestures and clamping all share it.
     */
    private final RectF viewport = new RectF(0, 0, 1, 1);
    /**
     * Viewport width at the fitted view; zoom / viewport.width() is the current magnification, 1
     * when fitted.
     */
    private float zoom = 1f;

    /**
     * Background step of loadProject: decodes the project source as the left bitmap and the
     * draft's before image as the right one, then posts both to applyWithActions.
     */
    private void prepareImages(AiDreamProject project, AiDreamDraft aiDreamDraft, int w, int h, boolean isContrastShow, BeforeAfterImageUrlView.SliderListener listener) {
        int type = AppConfigManager.getInstance().getStrength(project.id);
        Bitmap b2 = BitmapUtil.decodeToFit(aiDreamDraft.getSavePageBeforePath(), 1920);
        Bitmap a2 = BitmapUtil.decodeToFit(project.getSrcPath(), 3000);
        // The right bitmap is cropped to the left bitmap's aspect ratio, since drawComparison
        // samples both through the same normalized viewport.
        Bitmap scaled = (b2 != null) ? com.dranonix.art.generator.utils.BitmapUtil.cropToAspectRatio(b2, (1f * a2.getWidth()) / a2.getHeight(), true) : b2;
        float[] outViewSize = new float[2];
        RatioHelper.getViewportSize(w, h, (1f * a2.getWidth()) / a2.getHeight(), outViewSize);
        // The handle icon depends on whether the project's strength is 4; either one is decoded at
        // 50 × 50.
        Bitmap bitmap = type == 4
                ? com.dranonix.art.generator.utils.BitmapUtil.decodeResource(getResources(), R.drawable.icon_album_contrast_2, 50, 50)
                : com.dranonix.art.generator.utils.BitmapUtil.decodeResource(getResources(), R.drawable.icon_album_contrast, 50, 50);
        // isContrastShow becomes hasExtraImages; no extra top or bottom bitmaps are passed.
        ThreadUtils.postToMainThread(() -> applyWithActions(scaled, a2, null, null, bitmap, isContrastShow, listener, aiDreamDraft, project));
    }

    /**
     * Runs on the main thread and reads the view's current width and height, so the fit matches
     * the layout only once the view is measured. It stores the bitmaps and listener, fits the
     * viewport to the left bitmap centered on the image, and calls refreshLayout.
     */
    public void setBitmaps(Bitmap rightBitmap,
                           Bitmap leftBitmap,
                           Bitmap rightBitmapTop,
                           Bitmap leftBitmapBottom,
                           Bitmap sliderHandleBitmap,
                           boolean hasExtraImages,
                           BeforeAfterImageUrlView.SliderListener listener) {
        this.listener = listener;
        this.rightBitmap = rightBitmap;
        this.leftBitmap = leftBitmap;
        this.rightBitmapTop = rightBitmapTop;
        this.leftBitmapBottom = leftBitmapBottom;
        this.sliderHandleBitmap = sliderHandleBitmap;
        this.hasExtraImages = hasExtraImages;
        // With an invalid left bitmap the previous viewport and zoom are kept.
        if (BitmapUtil.isValid(leftBitmap)) {
            float imgAspect = 1f * leftBitmap.getWidth() / leftBitmap.getHeight();
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            float viewAspect = viewWidth / viewHeight * 1f;

            // Example: a 1080 × 1920 view (aspect 0.5625) showing a square image takes the else
            // branch with scale 1.778, giving top -0.389 and bottom 1.389 while width stays 1; a
            // wider view instead widens the viewport past 0..1.
            if (viewAspect > imgAspect) {
                // 左右留边，上下填满
                float scale = viewAspect / imgAspect;
                viewport.set((1f - scale) / 2f, 0f, (1f + scale) / 2f, 1f);
            } else {
                // 上下留边，左右填满
                float scale = imgAspect / viewAspect;
                viewport.set(0f, (1f - scale) / 2f, 1f, (1f + scale) / 2f);
            }
            // Storing the fitted width makes the starting magnification exactly 1.
            zoom = viewport.width();
        }
        refreshLayout();
    }

    /**
     * Set to the current time on each ACTION_DOWN.
     */
    private long lastTouchTime;

}
