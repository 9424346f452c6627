/*
 * Draws every skeleton of the held Pose, either straight onto a caller's canvas or into a new
 * bitmap. Each skeleton gets a fresh SkeletonRenderer for each call. The bitmap path scales the
 * view size until it covers the target size, paints a black background, draws the skeletons at
 * that scale, then crops the centre. A null pose makes the bitmap methods return null and the
 * canvas methods draw nothing. setPose swaps the pose between calls.
 */
package pose.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.dranonix.art.generator.renderModel.PointMes;
import com.dranonix.art.generator.renderModel.Pose;
import com.dranonix.art.generator.renderModel.Skeleton;
import com.dranonix.art.generator.utils.BitmapUtil;

public class PoseBitmapRenderer {
    private Pose pose;

    public PoseBitmapRenderer() {
        this(null);
    }

    public PoseBitmapRenderer(Pose pose) {
        this.pose = pose;
    }

    private Bitmap renderScaledBitmap(int width, int height, int strokeWidth, int viewWidth, int viewHeight) {
        if (pose == null) {
            return null;
        }

        float scaleW = width * 1.0f / viewWidth;
        float scaleH = height * 1.0f / viewHeight;

        // Taking the larger factor makes the scaled view cover the whole target. For example,
        // width 1080, height 1440 and a 540 by 900 view give factors 2 and 1.6, so the scale is 2
        // and the output is 1080 by 1800.
        float scale = Math.max(scaleW, scaleH);
        float outputW = viewWidth * scale;
        float outputH = viewHeight * scale;

        Bitmap output = Bitmap.createBitmap((int) outputW, (int) outputH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(Color.BLACK);

        drawSkeletons(canvas, strokeWidth, scale);

        // Centre crop: in that example leftOffset is 0 and topOffset is (1800 - 1440) / 2 = 180.
        int leftOffset = (int) ((outputW - width) / 2);
        int topOffset = (int) ((outputH - height) / 2);

        return BitmapUtil.cropBitmap(output, leftOffset, topOffset, width, height);
    }


    /**
     * Passes no point selection, so every bone keeps its full colour.
     */
    private void drawSkeletons(Canvas canvas, int strokeWidth, float scale) {
        drawSkeletonsScaled(null, canvas, strokeWidth, scale);
    }

    private void drawSkeletonsScaled(PointMes pointMes, Canvas canvas, int strokeWidth, float scale) {
        if (pose == null) {
            return;
        }
        for (Skeleton skeleton : pose.skeletons) {
            new SkeletonRenderer(skeleton).drawBonesScaled(pointMes, canvas, strokeWidth, scale);
        }
    }

    public Bitmap renderBitmap(int width, int strokeWidth, int viewWidth, int viewHeight) {
        if (pose == null) {
            return null;
        }
        // Height follows the pose ratio: width 1080 with ratio 0.75 gives 1440.
        return renderScaledBitmap(width, (int) (width / pose.getRatioValue()), strokeWidth, viewWidth, viewHeight);
    }

    public void drawPoseSkeletons(Canvas canvas, int strokeWidth) {
        drawPoseSkeletonsForPoint(null, canvas, strokeWidth);
    }

    /**
     * Draws at the canvas's own scale. When pointMes is given, SkeletonRenderer uses it to decide
     * which bones to dim.
     */
    public void drawPoseSkeletonsForPoint(PointMes pointMes, Canvas canvas, int strokeWidth) {
        if (pose == null) {
            return;
        }
        for (Skeleton skeleton : pose.skeletons) {
            new SkeletonRenderer(skeleton).drawBones(pointMes, canvas, strokeWidth);
        }
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }
}
