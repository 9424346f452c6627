/*
 * Draws a pose preview: a filled background, the main pose's skeletons drawn relative to an anchor
 * point, an overlay pose on top, and then cleared bars outside the pose's aspect-ratio viewport.
 * Drawing happens in an offscreen layer, so the bars can be cut out to transparency instead of
 * being painted over.
 */
package com.dranonix.art.generator.view.poseEdit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import com.dranonix.art.generator.renderModel.PointMes;
import com.dranonix.art.generator.renderModel.Pose;
import com.dranonix.art.generator.renderModel.RatioHelper;
import com.dranonix.art.generator.utils.DensityUtils;

import com.dranonix.art.generator.cn.R;

import pose.render.PoseBitmapRenderer;

public class PoseCanvasView extends View {
    private static final Xfermode srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);

    /**
     * Shared anchor used by setPose when no anchor is given.
     */
    private static final PointMes defaultPoint = new PointMes(-2L, -1);
    private final int backgroundColor;
    private final PoseBitmapRenderer poseRenderer;
    private final Paint paint = new Paint();
    private final Rect clipRect = new Rect();
    private Pose pose;
    private Pose overlayPose;
    private PointMes anchorPoint;
    /**
     * Changed by setStrokeWidth, which does not request a redraw, so a new width shows on the next
     * draw.
     */
    private int strokeWidth = DensityUtils.dp2px(4);

    public PoseCanvasView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setPose(Pose pose) {
        setPoseAndAnchor(pose, defaultPoint);
    }

    public void setPoseAndAnchor(Pose pose, PointMes anchor) {
        this.pose = pose;
        this.anchorPoint = anchor;
        invalidate();
    }

    public void setOverlayPose(Pose overlayPose) {
        this.overlayPose = overlayPose;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // The offscreen layer matters because the transparent SRC paint replaces the layer's
        // pixels instead of blending with them, so the bars end up see-through over whatever lies
        // beneath the view.
        int checkpoint = canvas.saveLayer(0, 0, width, height, null);
        canvas.drawColor(backgroundColor);

        if (pose != null) {

            float r = pose.getRatioValue();
            // 主姿势
            poseRenderer.setPose(pose);
            poseRenderer.drawPoseSkeletonsForPoint(anchorPoint, canvas, strokeWidth);

            // 覆盖层姿势
            poseRenderer.setPose(overlayPose);
            // The overlay is drawn after the main pose, so it sits on top.
            poseRenderer.drawPoseSkeletons(canvas, strokeWidth);

            Size viewPortSize = RatioHelper.getViewportSize(width, height, r);
            // If the viewport spans the full width, the bars are at top and bottom; otherwise they
            // are at left and right. For a 1080x1920 view with a 1080x1440 viewport, the top bar
            // covers 0 to 240 and the bottom bar covers 1680 to 1920.
            if (Math.abs(width - viewPortSize.getWidth()) < 1e-6) {
                clipRect.set(0, 0, width, (height - viewPortSize.getHeight()) / 2);
            } else {
                clipRect.set(0, 0, (width - viewPortSize.getWidth()) / 2, height);
            }
            // Clears the first bar; the rect is then reused for the second bar, which the shared
            // drawRect below clears.
            canvas.drawRect(clipRect, paint);

            if (Math.abs(width - viewPortSize.getWidth()) < 1e-6) {
                clipRect.set(0, (viewPortSize.getHeight() + height) / 2, width, height);
            } else {
                clipRect.set((viewPortSize.getWidth() + width) / 2, 0, width, height);
            }
        } else {
            clipRect.setEmpty();
        }

        // With no pose the rect is empty, so nothing is cleared.
        canvas.drawRect(clipRect, paint);
        canvas.restoreToCount(checkpoint);
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public PoseCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.attrIds132);
        // Attribute index 0 of the styleable sets the background fill, with black as the default.
        this.backgroundColor = ta.getColor(0, Color.BLACK);
        ta.recycle();

        this.poseRenderer = new PoseBitmapRenderer();
        paint.setColor(Color.TRANSPARENT);
        // SRC with a transparent colour writes zero alpha, which is how onDraw clears the bars.
        paint.setXfermode(srcXfermode);
    }
}
