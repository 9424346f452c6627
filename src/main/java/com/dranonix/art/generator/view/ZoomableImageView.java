/*
 * Shows two images side by side, split at a vertical divider, and lets the user drag the divider,
 * pan with one finger and pinch-zoom with two. The geometry lives in two values: the normalized
 * viewport rectangle, where the image spans 0 to 1 on each axis, and currentX, the divider's
 * normalized x. Drawing maps both to screen pixels by dividing the view size by the viewport size.
 * The gesture handler starts a divider drag when a press lands on the divider, and otherwise pans
 * and zooms. Lifting the finger animates the viewport back toward the image edges. Image and label
 * bitmaps are built on a background thread and used on the main thread.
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
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.gesture.SimpleTouchGestureDetector;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.renderModel.RatioHelper;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.ThreadUtils;

/**
 * AI 增强预览
 */
public class ZoomableImageView extends AppCompatImageView {

    private final float DESIGN_WIDTH = 375;
    private final float screenWidth = DensityUtils.getScreenWidthCached();
    /**
     * Ratio of the screen width to a 375-unit design width, used to size text, padding and labels;
     * a 1080 px wide screen gives 2.88.
     */
    private final float DESIGN_SCALE = screenWidth / DESIGN_WIDTH;
    /**
     * Shared by the divider, the label backgrounds and the outside mask; each user sets the color
     * just before drawing, so its color is whatever the last user set.
     */
    private final Paint dividerPaint = new Paint();
    private static final int ICON_SIZE = DensityUtils.dpToPx(18f);
    private static final int DIVIDER_WIDTH = DensityUtils.dpToPx(1f);
    /**
     * Horizontal half-width of the zone around the divider that counts as grabbing it.
     */
    private static final int HANDLE_TOUCH_RADIUS = DensityUtils.dpToPx(22f);

    /**
     * Output buffer for RatioHelper.getViewportSize; only its first entry is read.
     */
    private final float[] tmpPoints = new float[2];
    /**
     * Scratch target filled by computeViewport and passed on by snapViewport.
     */
    private final RectF tmpRect = new RectF();
    /**
     * One animator reused for every snap; animateViewport replaces its listeners each time.
     */
    private final ValueAnimator viewportAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
    /**
     * True while a snap animation runs; the gesture handler refuses touches meanwhile.
     */
    private boolean animating = false;
    private Bitmap beforeBitmap, afterBitmap; // 处理前和处理后的图片
    private Bitmap beforeLabel, afterLabel;   // 处理前和处理后的图片说明
    private Bitmap handleBitmap; // 拖拽把手图片
    /**
     * Held while setBitmaps recycles and replaces the two image bitmaps.
     */
    private final Object bitmapLock = new Object(); // 位图锁

    private Paint textPaint, bitmapPaint;
    private float currentX = 0f; // 当前中间分隔线的x轴坐标，以整幅图片宽度为1的归一化坐标
    /**
     * 是否锁定了触摸事件，为true时不响应触摸
     */
    public boolean touchLocked = false;

    private float scale = 1.0f; // 视口到视图缩放比例，未设置Bitmap之前为1
    /**
     * It may extend past 0 or 1 when the image is zoomed out or panned, leaving empty bands; every
     * screen mapping divides by its width and height, so they must stay above zero.
     */
    private final RectF viewport = new RectF(); // 屏幕可见区域，以整幅图片为1的归一化坐标

    private final RectF afterRect = new RectF(); // 分隔线右侧部分在屏幕上的绘制区域
    private final RectF beforeRect = new RectF(); // 分隔线左侧部分在屏幕上的绘制区域
    private final Rect srcBeforeRect = new Rect();
    private final Rect srcAfterRect = new Rect();

    /**
     * Turns raw touches into changes of viewport and currentX: each press decides whether the
     * divider is being dragged, and the base detector's drag and pinch callbacks are routed to the
     * helpers below.
     */
    private final SimpleTouchGestureDetector gestureHandler = new SimpleTouchGestureDetector() {

        // Set at ACTION_DOWN from isOnHandle and kept for the rest of the gesture.
        private boolean dragging = false;
        // Receives the two-finger midpoint and is then converted to image coordinates by
        // mapPointToImage.
        private final float[] midpoint = new float[2];

        /**
         * 将两指中点映射到图片上的归一化坐标
         *
         * @param point 输出数组，先填入两指中点，再换算为图片上的坐标
         */
        private void mapPointToImage(float[] point) {
            // A shorter array cannot hold an x and y pair, so nothing is written.
            if (point == null || point.length < 2) {
                return;
            }
            // 映射屏幕坐标，到结果图片坐标
            super.computeMidpoint(point);
            int viewWidth = getWidth();
            int viewHeight = getHeight();

            // Screen pixels per normalized unit; a screen offset divided by it is an image offset.
            // In a 1000 px wide view with a viewport 0.5 wide this is 2000, so a midpoint at x 400
            // with viewport.left 0.2 maps to 0.4.
            float scaleX = viewWidth / viewport.width();
            float scaleY = viewHeight / viewport.height();

            float worldX = viewport.left + (point[0] / scaleX);
            float worldY = viewport.top + (point[1] / scaleY);
            point[0] = worldX;
            point[1] = worldY;
        }

        // Hit test for the divider: the touch must lie within HANDLE_TOUCH_RADIUS of the divider's
        // screen x, and between the screen y of the image's top and bottom edges, limited to the
        // view.
        private boolean isOnHandle(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();

            int viewWidth = getWidth();
            int viewHeight = getHeight();

            float scaleX = viewWidth / viewport.width();
            float scaleY = viewHeight / viewport.height();

            float dividerX = (currentX - viewport.left) * scaleX;
            // Screen y of the image's top edge, or 0 when the image reaches above the view.
            float dividerTop = Math.max(0, -viewport.top * scaleY);
            // Screen y of the image's bottom edge, limited to the view height.
            float dividerBottom = Math.min(viewHeight, viewHeight - (viewport.bottom - 1f) * scaleY);
            return x >= dividerX - HANDLE_TOUCH_RADIUS &&
                    x <= dividerX + HANDLE_TOUCH_RADIUS &&
                    y >= dividerTop &&
                    y <= dividerBottom;
        }

        /**
         * 移动视口
         *
         * @param dx 屏幕上的水平移动距离
         * @param dy 屏幕上的竖直移动距离
         */
        private void moveViewportTo(float dx, float dy) {
            // Pans and always requests a redraw.
            moveViewport(dx, dy, true);
        }

        /**
         * 移动视口
         *
         * @param dx      屏幕上的水平移动距离
         * @param dy      屏幕上的竖直移动距离
         * @param animate 是否立即重绘
         */
        private void moveViewport(float dx, float dy, boolean animate) {
            // Along an axis where the whole image already fits in the viewport, panning is
            // switched off.
            dy = isHeightFull() ? 0 : dy;
            dx = isWidthFull() ? 0 : dx;
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            float scaleX = viewWidth / viewport.width();
            float scaleY = viewHeight / viewport.height();

            // Horizontal panning works through the divider. The viewport shifts exactly as far as
            // currentX, so the divider keeps its screen position, and panning stops once currentX
            // reaches 0 or 1. At 2000 px per unit, dx 100 moves currentX from 0.5 to 0.45 and the
            // viewport left by 0.05.
            float newCurrentX = Math.min(1, Math.max(0, currentX - dx / scaleX));
            float translationX = newCurrentX - currentX;


            float translationY = -dy / scaleY;
            // Vertical panning is limited so that top may reach 1 and bottom may reach 0, but
            // neither can pass it.
            if (viewport.top + translationY >= 1) {
                translationY = 1 - viewport.top;
            } else if (viewport.bottom + translationY <= 0) {
                translationY = -viewport.bottom;
            }
            viewport.offset(translationX, translationY);
            currentX = newCurrentX;
            // The flag only decides whether a redraw is requested.
            if (animate) {
                invalidate();
            }
        }

        // Moves the divider by a screen distance. It clamps first to the image range 0..1, then to
        // 3%..97% of the view width. In a 1000 px view showing the whole image, currentX 0.98 plus
        // dx 10 gives 0.99, which is screen x 990; that is clamped to 970, so currentX becomes
        // 0.97.
        private void moveDivider(float dx) {
            int viewWidth = getWidth();
            float scaleX = viewWidth / viewport.width();
            float newCurrentX = Math.min(1, Math.max(0, currentX + dx / scaleX));
            float screenX = (newCurrentX - viewport.left) * scaleX;
            float screenX2 = Math.min(Math.max(screenX, 3f / 100 * viewWidth), 97f / 100 * viewWidth);
            newCurrentX = screenX2 / scaleX + viewport.left;
            currentX = newCurrentX;
            invalidate();
        }

        // Zooms by a gesture factor around a pivot given in image coordinates; a factor above 1
        // shrinks the viewport around the pivot.
        private void zoomViewport(float scale, float pivotX, float pivotY) {
            int viewWidth = getWidth();
            float scaleX = viewWidth / viewport.width();
            // this.scale over the viewport width is the current zoom, and the factor is cut so the
            // zoom stays between 1 and 20. With scale 1 and a viewport 0.5 wide the zoom is 2, so
            // a factor of 15 becomes 10.
            if ((ZoomableImageView.this.scale / viewport.width()) * scale > 20) {
                scale = 20 / (ZoomableImageView.this.scale) * viewport.width();
            } else if ((ZoomableImageView.this.scale / viewport.width()) * scale < 1) {
                scale = 1 / (ZoomableImageView.this.scale) * viewport.width();
            }
            // Divider's screen x before zooming; it is restored after the viewport changes.
            float focusX = (currentX - viewport.left) * scaleX;

            // 约束缩放后分隔线不超出视口左右边缘
            if ((viewport.left - pivotX) / scale + pivotX > currentX) {
                scale = (viewport.left - pivotX) / (currentX - pivotX);
            }
            if ((viewport.right - pivotX) / scale + pivotX < currentX) {
                scale = (viewport.right - pivotX) / (currentX - pivotX);
            }
            // 缩放视口
            viewport.left = (viewport.left - pivotX) / scale + pivotX;
            viewport.top = (viewport.top - pivotY) / scale + pivotY;
            viewport.right = (viewport.right - pivotX) / scale + pivotX;
            viewport.bottom = (viewport.bottom - pivotY) / scale + pivotY;

            // 缩放后，修正currentX，保持分隔线在屏幕上的位置不变
            float scaleX2 = viewWidth / viewport.width();
            // The expression reduces to the new viewport.left plus focusX over the new pixels per
            // unit, so the divider stays at the same screen x.
            currentX = currentX + (focusX / scaleX2 - (currentX - viewport.left));

            invalidate();
        }

        @Override
        protected void onSingleDrag(float startX, float startY, float dx, float dy) {
            super.onSingleDrag(startX, startY, dx, dy);
            // One-finger motion drags the divider when the press began on it, and pans otherwise.
            if (dragging) {
                moveDivider(dx);
            } else {
                moveViewportTo(dx, dy);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches are refused while a snap animation runs or while touchLocked is set;
            // returning here also keeps the event from the base detector.
            if (animating) {
                return false;
            }
            if (touchLocked) {
                return false;
            }
            if (event != null) {
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        dragging = isOnHandle(event);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Releasing or cancelling starts a snap back toward the image edges.
                        snapViewport();
                        break;
                }
            }
            return super.onTouch(v, event);
        }

        @Override
        protected void onTwoFingerMove(float dx, float dy, float scale, float variation) {
            super.onTwoFingerMove(dx, dy, scale, variation);
            // The midpoint is mapped while the viewport is still unpanned, so the pivot refers to
            // where the fingers were; panning is applied first, then zooming around that point.
            mapPointToImage(midpoint);
            moveViewportTo(dx, dy);
            zoomViewport(scale, midpoint[0], midpoint[1]);
        }

    };

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Paints and label assets are prepared as soon as the view is constructed.
        initPaints();
    }

    /**
     * textPaint must be set up before loadLabelAssets, because the label sizes are measured with
     * it.
     */
    private void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        // 初始化文字画笔
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        // 12 design units; with DESIGN_SCALE 2 the text is 24 px.
        textPaint.setTextSize(12 * DESIGN_SCALE);

        loadLabelAssets();
    }

    private void loadLabelAssets() {
        // The drawable and its intrinsic size are read on the calling thread and handed to the
        // background task.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_album_contrast);
        int iconWidth = drawable.getIntrinsicWidth();
        int iconHeight = drawable.getIntrinsicHeight();

        // 耗时操作放到后台
        ThreadUtils.runOnBackground(() -> {
            prepareLabels(iconWidth, drawable, iconHeight);
        });
    }

    private void prepareLabels(int iconWidth, Drawable drawable, int iconHeight) {
        // Square handle bitmap, ICON_SIZE pixels on a side; it stays blank until
        // drawLabelsOnBitmaps paints the icon on the main thread.
        handleBitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_4444);

        String beforeText = getContext().getString(R.string.ai_enhance_before);
        String afterText = getContext().getString(R.string.ai_enhance_after);
        float RADIUS = 3 * DESIGN_SCALE;
        float PADDING = 8 * DESIGN_SCALE;

        // The label width is the measured text width in px, plus PADDING on each side.
        float beforeTextWidth = textPaint.measureText(beforeText);
        float beforeWidth = beforeTextWidth + 2 * PADDING;
        // Both labels are 25 design units tall. With DESIGN_SCALE 2, PADDING is 16, so text 40 px
        // wide gives a 72 by 50 label.
        float beforeHeight = 25 * DESIGN_SCALE;
        // The float sizes are truncated to whole pixels here, while the drawing step still centers
        // using the float widths.
        beforeLabel = Bitmap.createBitmap((int) beforeWidth, (int) beforeHeight, Bitmap.Config.ARGB_4444);
        float afterTextWidth = textPaint.measureText(afterText);
        float afterWidth = afterTextWidth + 2 * PADDING;
        float afterHeight = 25 * DESIGN_SCALE;
        afterLabel = Bitmap.createBitmap((int) afterWidth, (int) afterHeight, Bitmap.Config.ARGB_4444);

        // 绘制时切回主线程
        ThreadUtils.postToMainThread(() -> {
            // Every measured value is passed along, so the main thread only paints.
            drawLabelsOnBitmaps(iconWidth, drawable, iconHeight, RADIUS,
                    beforeText, beforeWidth, beforeTextWidth, beforeHeight, PADDING,
                    afterText, afterWidth, afterTextWidth, afterHeight);
        });
    }

    private void drawLabelsOnBitmaps(int iconWidth, Drawable drawable, int iconHeight, float RADIUS,
                                     String beforeText, float beforeWidth, float beforeTextWidth, float beforeHeight, float PADDING,
                                     String afterText, float afterWidth, float afterTextWidth, float afterHeight) {
        Canvas handleCanvas = new Canvas(handleBitmap);
        // Both axes use the width ratio, so the icon is scaled uniformly to ICON_SIZE wide and its
        // height follows the icon's aspect.
        handleCanvas.scale(ICON_SIZE * 1.0f / iconWidth, ICON_SIZE * 1.0f / iconWidth);
        drawable.setBounds(0, 0, iconWidth, iconHeight);
        drawable.draw(handleCanvas);

        Canvas beforeCanvas = new Canvas(beforeLabel);
        // Half-transparent black rounded background; dividerPaint's color is later overwritten in
        // drawComparison.
        dividerPaint.setColor(0x80000000);
        beforeCanvas.drawRoundRect(
                0, 0, beforeLabel.getWidth(), beforeLabel.getHeight(), RADIUS, RADIUS, dividerPaint
        );
        // The text is centered horizontally with its baseline PADDING above the bottom; a 50 px
        // label with 16 px padding puts the baseline at 34.
        beforeCanvas.drawText(beforeText, (beforeWidth - beforeTextWidth) / 2,
                beforeHeight - PADDING, textPaint);

        Canvas afterCanvas = new Canvas(afterLabel);
        dividerPaint.setColor(0x80000000);
        afterCanvas.drawRoundRect(
                0, 0, afterLabel.getWidth(), afterLabel.getHeight(), RADIUS, RADIUS, dividerPaint
        );
        afterCanvas.drawText(afterText, (afterWidth - afterTextWidth) / 2,
                afterHeight - PADDING, textPaint);

        // Redraw so the finished handle and labels appear.
        invalidate();
    }

    /**
     * Takes both bitmaps over: the previous ones are recycled under bitmapLock before the fields
     * are replaced.
     */
    public void setBitmaps(Bitmap before, Bitmap after) {
        synchronized (bitmapLock) {
            // 回收旧的before位图（如果有）
            if (beforeBitmap != null) {
                beforeBitmap.recycle();
            }
            beforeBitmap = before;

            // 回收旧的after位图（如果有）
            if (afterBitmap != null) {
                afterBitmap.recycle();
            }
            afterBitmap = after;
        }
        // 计算缩放比例
        int longSide = getWidth();
        int shortSide = getHeight();
        // Before layout the width and height are 0, so scale is computed in onSizeChanged once
        // the view is sized.
        if (!BitmapUtil.isBitmapAvailable(beforeBitmap) ||
                !BitmapUtil.isBitmapAvailable(afterBitmap) ||
                longSide <= 0 || shortSide <= 0) {
            return;
        }
        // Only the before image's size sets the aspect ratio.
        int width = beforeBitmap.getWidth();
        int height = beforeBitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        RatioHelper.getViewportSize(longSide, shortSide, (1f * width) / height, tmpPoints);
        scale = (longSide * 1f) / tmpPoints[0];
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0 || !BitmapUtil.isBitmapAvailable(beforeBitmap) ||
                !BitmapUtil.isBitmapAvailable(afterBitmap) ||
                beforeBitmap.getWidth() <= 0 || beforeBitmap.getHeight() <= 0) {
            return;
        }
        RatioHelper.getViewportSize(w, h, (1f * beforeBitmap.getWidth()) / beforeBitmap.getHeight(), tmpPoints);
        scale = (w * 1f) / tmpPoints[0];
        invalidate();
    }

    // 在后台线程执行图片加载的方法
    public void loadImages(final String beforePath, final String afterPath, final Runnable onComplete) {
        // 大图解码放到后台线程
        ThreadUtils.runOnBackground(() -> {
            decodeBitmapsAsync(beforePath, afterPath, onComplete);
        });
    }

    private void decodeBitmapsAsync(String beforePath, String afterPath, Runnable onComplete) {
        // Both images are decoded with subsampling against the same 1000 by 1000 bound, and the
        // result is then posted to the main thread.
        int maxSize = getMaxUIBitmapSize();
        // 解码处理前的图片
        Bitmap beforeBitmap = BitmapUtil.decodeSampledBitmap(beforePath, maxSize, maxSize);
        // 解码处理后的图片
        Bitmap afterBitmap = BitmapUtil.decodeSampledBitmap(afterPath, maxSize, maxSize);

        // 赋值和UI操作切回主线程
        ThreadUtils.postToMainThread(() -> {
            applyBitmapsOnUi(beforeBitmap, afterBitmap, onComplete);
        });
    }

    /**
     * The bitmaps are applied only if the host Activity is neither destroyed nor finishing; with
     * any other context they are always applied. onComplete runs in every case, even when the
     * bitmaps were not applied.
     */
    private void applyBitmapsOnUi(Bitmap beforeBitmap, Bitmap afterBitmap, Runnable onComplete) {
        // 在主线程设置位图并刷新UI
        if (getContext() != null) {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                // 检查Activity是否仍然存活
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    setBitmaps(beforeBitmap, afterBitmap);
                }
            } else {
                setBitmaps(beforeBitmap, afterBitmap);
            }
        }
        // 执行完成回调
        if (onComplete != null) {
            onComplete.run();
        }
    }

    /**
     * Fixed bound in pixels, passed as both target width and height when decoding.
     */
    private int getMaxUIBitmapSize() {
        return 1000;
    }

    /**
     * True when the viewport is at least as wide as the image, so the whole width is visible.
     */
    private boolean isWidthFull() {
        return viewport.width() >= 1;
    }

    private boolean isHeightFull() {
        return viewport.height() >= 1;
    }

    /**
     * Animates the viewport from its current bounds to targetRect over 300 ms; a request made
     * while an animation runs is dropped.
     */
    private void animateViewport(RectF targetRect) {
        if (animating) {
            return;
        }
        animating = true;

        // The animator is shared, so the previous snap's listeners are removed before new ones are
        // added.
        viewportAnimator.removeAllUpdateListeners();
        viewportAnimator.removeAllListeners();
        viewportAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Start, end and ratio are captured once, when the listener is created at the start of
            // this animation.
            private final RectF startRect = new RectF(viewport);
            private final RectF endRect = new RectF(targetRect);
            // Divider's fractional position inside the viewport, held constant so the divider
            // keeps its screen place while the viewport moves. Left 0.2, width 0.5 and currentX
            // 0.45 give 0.5; an end left of 0 then puts currentX at 0.25.
            private final float ratio = (currentX - viewport.left) / viewport.width();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                viewport.left = startRect.left + (endRect.left - startRect.left) * fraction;
                viewport.top = startRect.top + (endRect.top - startRect.top) * fraction;
                viewport.right = startRect.right + (endRect.right - startRect.right) * fraction;
                viewport.bottom = startRect.bottom + (endRect.bottom - startRect.bottom) * fraction;

                currentX = viewport.left + ratio * viewport.width();

                invalidate();
            }
        });
        viewportAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing the flag lets touches through again.
                animating = false;
            }
        });
        viewportAnimator.start();
    }

    private void snapViewport() {
        // 获取调整后的视口矩形
        if (computeViewport(tmpRect)) {
            animateViewport(tmpRect);
        }
    }

    // 计算图片调整方向，用于Snap边缘
    private int getImageAdjustDirection() {
        // Gravity constants are used as bit flags. Because of the else-if, each axis contributes
        // at most one side, so the mask checks in computeViewport never see LEFT and RIGHT
        // together.
        int imageAdjustDirection = 0;
        // 判断是否有图片触碰到x轴边界线
        if (viewport.left < 0 && viewport.right < 1) {
            imageAdjustDirection |= Gravity.LEFT;
        } else if (viewport.left > 0 && viewport.right > 1) {
            imageAdjustDirection |= Gravity.RIGHT;
        }
        // 判断是否有图片触碰到y轴边界线
        if (viewport.top < 0 && viewport.bottom < 1) {
            imageAdjustDirection |= Gravity.TOP;
        } else if (viewport.top > 0 && viewport.bottom > 1) {
            imageAdjustDirection |= Gravity.BOTTOM;
        }
        return imageAdjustDirection;
    }

    private boolean computeViewport(RectF out) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // With no laid-out size, or with a near-zero viewport, no target is produced.
        if (out == null || viewWidth == 0 || viewHeight == 0) {
            return false;
        }
        // 当前Bitmap可见区域的大小，是相对于Bitmap的
        if (viewport.width() < 0.00001 || viewport.height() < 0.00001) {
            return false;
        }
        boolean ret = false;

        float left = viewport.left;
        float right = viewport.right;
        float top = viewport.top;
        float bottom = viewport.bottom;

        float w = viewport.width();
        float h = viewport.height();
        // 边缘调节方向
        int imageAdjustDirection = getImageAdjustDirection();
        // When the whole width is visible the viewport is centered on the image; otherwise it is
        // pushed against the side where a gap shows, keeping its width. The vertical axis works
        // the same way. ret becomes true whenever an axis is full or a flag is set, even if the
        // target equals the current viewport.
        if (isWidthFull()) {
            // 居中
            left = 0.5f - w / 2;
            right = 0.5f + w / 2;
            ret = true;
        } else {
            // 靠左靠右
            if ((imageAdjustDirection & Gravity.LEFT) == Gravity.LEFT) {
                left = 0f;
                right = w;
                ret = true;
            } else if ((imageAdjustDirection & Gravity.RIGHT) == Gravity.RIGHT) {
                left = 1f - w;
                right = 1f;
                ret = true;
            }
        }
        if (isHeightFull()) {
            // 居中
            top = 0.5f - h / 2;
            bottom = 0.5f + h / 2;
            ret = true;
        } else {
            // 靠上靠下
            if ((imageAdjustDirection & Gravity.TOP) == Gravity.TOP) {
                top = 0f;
                bottom = h;
                ret = true;
            } else if ((imageAdjustDirection & Gravity.BOTTOM) == Gravity.BOTTOM) {
                top = 1f - h;
                bottom = 1f;
                ret = true;
            }
        }
        // 为了防止居中时分割线越过图片，currentX不能超越viewport的左右边界
        if (currentX - viewport.left + left > 1) {
            currentX = 1 - left + viewport.left;
        }
        if (currentX - viewport.left + left < 0) {
            currentX = -left + viewport.left;
        }

        // Width and height are unchanged; only the position moves.
        out.set(left, top, right, bottom);

        return ret;
    }

    /**
     * Draws the viewport part left of the divider from afterBitmap and the part right of it from
     * beforeBitmap, each cropped to the image, then draws the divider bar and the handle.
     */
    private void drawComparison(Canvas canvas) {
        int canvasWidth = getWidth();
        int canvasHeight = getHeight();
        if (!BitmapUtil.isBitmapAvailable(beforeBitmap) || !BitmapUtil.isBitmapAvailable(afterBitmap)) {
            return;
        }
        // Nothing of the image is visible when the viewport lies wholly outside 0..1.
        if (viewport.left >= 1 || viewport.right <= 0 || viewport.top >= 1 || viewport.bottom <= 0) {
            return;
        }
        // Source rectangles are taken in each bitmap's own pixel size and clamped to its bounds,
        // so two images of different resolution still line up in normalized space.
        int afterWidth = afterBitmap.getWidth();
        int afterHeight = afterBitmap.getHeight();
        int beforeWidth = beforeBitmap.getWidth();
        int beforeHeight = beforeBitmap.getHeight();

        // 分隔线左侧部分的源矩形，取自afterBitmap
        srcBeforeRect.set(
                (int) Math.max(0, viewport.left * afterWidth),
                (int) Math.max(0, viewport.top * afterHeight),
                (int) Math.min(afterWidth, currentX * afterWidth),
                (int) Math.min(afterHeight, viewport.bottom * afterHeight)
        );
        // 分隔线右侧部分的源矩形，取自beforeBitmap
        srcAfterRect.set(
                (int) Math.max(0, currentX * beforeWidth),
                (int) Math.max(0, viewport.top * beforeHeight),
                (int) Math.min(beforeWidth, viewport.right * beforeWidth),
                (int) Math.min(beforeHeight, viewport.bottom * beforeHeight)
        );

        // 计算映射到屏幕的缩放比例
        float scaleX = canvasWidth / viewport.width();
        float scaleY = canvasHeight / viewport.height();

        // 计算目标矩形（屏幕坐标）
        // 左侧部分目标矩形
        beforeRect.set(
                Math.max(0, -viewport.left) * scaleX,
                Math.max(0, -viewport.top) * scaleY,
                Math.min((currentX - viewport.left) * scaleX, canvasWidth),
                Math.min(canvasHeight - (viewport.bottom - 1) * scaleY, canvasHeight)
        );

        // 右侧部分目标矩形
        afterRect.set(
                Math.max(0, currentX - viewport.left) * scaleX,
                Math.max(0, -viewport.top) * scaleY,
                Math.min(canvasWidth, canvasWidth - (viewport.right - 1) * scaleX),
                Math.min(canvasHeight, canvasHeight - (viewport.bottom - 1) * scaleY)
        );

        // 绘制左右两部分（注意差异化源矩形）
        canvas.drawBitmap(
                afterBitmap, srcBeforeRect, beforeRect, bitmapPaint
        );
        // beforeBitmap fills the part right of the divider.
        canvas.drawBitmap(
                beforeBitmap, srcAfterRect, afterRect, bitmapPaint
        );

        // 在分界线位置绘制分隔线
        dividerPaint.setColor(Color.WHITE);
        // Bar 2 × DIVIDER_WIDTH wide, centered on the divider's screen x and spanning the image's
        // visible height.
        canvas.drawRect(
                (currentX - viewport.left) * scaleX - DIVIDER_WIDTH,
                beforeRect.top,
                (currentX - viewport.left) * scaleX + DIVIDER_WIDTH,
                beforeRect.bottom,
                dividerPaint
        );
        // The handle is null until prepareLabels runs; once drawn, it is centered on the divider
        // and on the visible image height.
        if (handleBitmap != null) {
            float x = (currentX - viewport.left) * scaleX;
            canvas.drawBitmap(handleBitmap, x - ICON_SIZE / 2f, beforeRect.centerY() - ICON_SIZE / 2f, bitmapPaint);
        }
    }

    /**
     * Fills the bands where the viewport extends beyond the image, each converted to screen pixels
     * and limited to the canvas, with dividerPaint set to transparent.
     */
    private void drawOutsideMask(Canvas canvas) {
        int canvasWidth = getWidth();
        int canvasHeight = getHeight();
        dividerPaint.setColor(Color.TRANSPARENT);
        float scaleX = canvasWidth / viewport.width();
        float scaleY = canvasHeight / viewport.height();
        // 绘制左侧非真实图片区域
        if (viewport.left < 0) {
            canvas.drawRect(
                    0,
                    0,
                    Math.min(-viewport.left * scaleX, canvasWidth),
                    canvasHeight,
                    dividerPaint
            );
        }
        // 绘制右侧非真实图片区域
        if (viewport.right > 1) {
            canvas.drawRect(
                    Math.max(canvasWidth - (viewport.right - 1) * scaleX, 0),
                    0,
                    canvasWidth,
                    canvasHeight,
                    dividerPaint
            );
        }

        // 绘制上方非真实图片区域
        if (viewport.top < 0) {
            canvas.drawRect(
                    0,
                    0,
                    canvasWidth,
                    Math.min(-viewport.top * scaleY, canvasHeight),
                    dividerPaint
            );
        }
        // 绘制下方非真实图片区域
        if (viewport.bottom > 1) {
            canvas.drawRect(
                    0,
                    Math.max(canvasHeight - (viewport.bottom - 1) * scaleY, 0),
                    canvasWidth,
                    canvasHeight,
                    dividerPaint
            );
        }
    }

    /**
     * Places afterLabel at the bottom left of the visible image and beforeLabel at the bottom
     * right, each cut where the divider passes over it, so a label shows only on its own side.
     */
    private void drawLabels(Canvas canvas) {
        if (beforeLabel == null || afterLabel == null) {
            return;
        }
        int canvasWidth = getWidth();
        int canvasHeight = getHeight();

        float scaleX = canvasWidth / viewport.width();
        float scaleY = canvasHeight / viewport.height();

        // Screen y of the image's bottom edge and screen x of its right edge.
        float viewportBottom = (1f - viewport.top) * scaleY;
        float viewportRight = (1f - viewport.left) * scaleX;
        float currentXOnCanvas = (currentX - viewport.left) * scaleX;

        // 10 design units between the labels and the image or canvas edges; each label's bottom
        // sits padding above whichever is higher, the image's bottom edge or the canvas bottom.
        float padding = 10 * DESIGN_SCALE;

        // 左侧：after图片说明，裁剪到分隔线
        float y = Math.min(canvasHeight, viewportBottom) - padding - afterLabel.getHeight();

        float beforeLabelStartX = Math.max(0, -viewport.left * scaleX) + padding;
        float beforeLabelEndX = currentXOnCanvas - DIVIDER_WIDTH; // 多余的部分直接裁剪掉，只绘制图片说明位于分隔线左侧的部分
        if (beforeLabelEndX > beforeLabelStartX) {  // 分隔线只有到达图片说明的x轴坐标，才绘制图片说明
            // The source width is cut to the room between the start and the divider, so the
            // label's right part is hidden. srcBeforeRect and beforeRect are reused here after
            // drawComparison has finished with them.
            srcBeforeRect.set(0, 0, (int) Math.min(afterLabel.getWidth(), beforeLabelEndX - beforeLabelStartX), afterLabel.getHeight());
            beforeRect.set(beforeLabelStartX, y, beforeLabelStartX + srcBeforeRect.width(), y + srcBeforeRect.height());
            // 通过调整源Bitmap Rect只绘制Bitmap内容可见的部分
            canvas.drawBitmap(afterLabel, srcBeforeRect, beforeRect, bitmapPaint);
        }
        // 右侧：分隔线到before图片说明
        // 说明右对齐至padding处，但是超过分隔线部分要裁剪掉，只保留分隔线右侧部分
        float afterLabelEndX = Math.min(canvasWidth, viewportRight) - padding;
        // The label is right-aligned to afterLabelEndX.
        float afterLabelStartX = afterLabelEndX - beforeLabel.getWidth();
        if (currentXOnCanvas + DIVIDER_WIDTH < afterLabelEndX) {
            // The source left edge moves right by as much as the divider covers. A 72 px label
            // ending at 980 starts at 908; a divider edge at 932 gives a source starting at 24,
            // drawn from 932 to 980.
            srcAfterRect.set(
                    (int) Math.max(0, currentXOnCanvas + DIVIDER_WIDTH - afterLabelStartX),
                    0,
                    beforeLabel.getWidth(),
                    beforeLabel.getHeight()
            );
            afterRect.set(afterLabelEndX - srcAfterRect.width(), y, afterLabelEndX, y + srcAfterRect.height());
            canvas.drawBitmap(beforeLabel, srcAfterRect, afterRect, bitmapPaint);

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the mask goes first, and drawLabels must follow drawComparison because it
        // reuses the same rectangles.
        super.onDraw(canvas);
        drawOutsideMask(canvas);
        drawComparison(canvas);
        drawLabels(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes through the gesture handler.
        return gestureHandler.onTouch(this, event);
    }

    /**
     * Not clamped and no redraw requested; the value shows on the next draw.
     */
    public void setCurrentX(float currentX) {
        this.currentX = currentX;
    }

    /**
     * Sets the normalized viewport as given, without clamping or a redraw; the change shows on the
     * next draw.
     */
    public void setViewport(float left, float top, float right, float bottom) {
        this.viewport.left = left;
        this.viewport.top = top;
        this.viewport.right = right;
        this.viewport.bottom = bottom;
    }

    /**
     * @param viewportNormalizedRect 以整幅原图宽度或高度为1的归一化视口矩形
     */
    public void setViewportNormalizedRectInImage(RectF viewportNormalizedRect) {
        this.setViewport(
                viewportNormalizedRect.left,
                viewportNormalizedRect.top,
                viewportNormalizedRect.right,
                viewportNormalizedRect.bottom
        );
    }

    /**
     * Recycles the image bitmaps, both labels and the handle through BitmapUtil; the fields still
     * reference them afterwards.
     */
    public void recycleBitmaps() {
        BitmapUtil.recycleBitmap(beforeBitmap);
        BitmapUtil.recycleBitmap(afterBitmap);
        BitmapUtil.recycleBitmap(beforeLabel);
        BitmapUtil.recycleBitmap(afterLabel);
        BitmapUtil.recycleBitmap(handleBitmap);
    }

}
