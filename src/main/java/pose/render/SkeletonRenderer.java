/*
 * Draws one skeleton of 18 joints: first 17 coloured bones as rotated ovals between joint pairs,
 * then a filled circle for each joint. A Matrix maps each joint's coordinates to canvas pixels. It
 * scales them, rotates them about the origin, then moves them to the skeleton's centre on the
 * canvas. An optional PointMes selection dims bones by lowering their alpha. drawBones and
 * drawBonesScaled take the same steps, except that the scaled version multiplies the matrix scale
 * by an extra factor. The paint, matrix and two point buffers are reused on every draw.
 */
package pose.render;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Size;

import com.dranonix.art.generator.renderModel.Point;
import com.dranonix.art.generator.renderModel.PointMes;
import com.dranonix.art.generator.renderModel.RatioHelper;
import com.dranonix.art.generator.renderModel.Skeleton;

import geometry.GeometryUtil;

public class SkeletonRenderer {
    private final Skeleton skeleton;
    private final Paint paint;
    /**
     * Two-float scratch arrays for a bone's start and end points; Matrix.mapPoints overwrites them
     * in place.
     */
    private final float[] srcBuffer = new float[2];
    private final float[] dstBuffer = new float[2];
    private final Matrix matrix = new Matrix();

    public SkeletonRenderer(Skeleton skeleton) {
        this.skeleton = skeleton;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Joint numbers start at 1, so the drawing code reads points[from - 1] and points[to - 1].
     */
    public static class Bone {
        public int from;
        public int to;
        public int color;

        public Bone(int from, int to, int color) {
            this.from = from;
            this.to = to;
            this.color = color;
        }
    }

    /**
     * Seventeen bones, with ARGB colours whose alpha is 0xB3 (179 of 255). The highest joint
     * number used is 18, so a skeleton needs at least 18 points.
     */
    public static final Bone[] BONES = new Bone[]{
            new Bone(1, 2, 0xB30000FF),
            new Bone(2, 3, 0xB3FF0000),
            new Bone(3, 4, 0xB3FFAA00),
            new Bone(4, 5, 0xB3FFFF00),
            new Bone(2, 6, 0xB3FF5500),
            new Bone(6, 7, 0xB3AAFF00),
            new Bone(7, 8, 0xB355FF00),
            new Bone(2, 9, 0xB300FF00),
            new Bone(9, 10, 0xB300FF55),
            new Bone(10, 11, 0xB300FFAA),
            new Bone(2, 12, 0xB300FFFF),
            new Bone(12, 13, 0xB300AAFF),
            new Bone(13, 14, 0xB30055FF),
            new Bone(1, 15, 0xB35500FF),
            new Bone(15, 17, 0xB3AA00FF),
            new Bone(1, 16, 0xB3FF00FF),
            new Bone(16, 18, 0xB3FF00AA)
    };

    /**
     * One opaque colour for each joint, picked by the joint's position in the points array. The
     * joint loop indexes this array by that position, so points.length must not exceed 18.
     */
    private static final int[] POINT_COLORS = new int[]{
            0xFF0000FF,
            0xFFFF0000,
            0xFFFFAA00,
            0xFFFFFF00,
            0xFFFF5500,
            0xFFAAFF00,
            0xFF55FF00,
            0xFF00FF00,
            0xFF00FF55,
            0xFF00FFAA,
            0xFF00FFFF,
            0xFF00AAFF,
            0xFF0055FF,
            0xFF5500FF,
            0xFFAA00FF,
            0xFFFF00FF,
            0xFFFF00AA,
            0xFFFF0055
    };

    /**
     * Fits the skeleton to its port size, capped by the viewport, then draws bones whose
     * half-thickness is strokeWidth and joints whose radius is strokeWidth.
     */
    public void drawBones(PointMes pointMes, Canvas canvas, int strokeWidth) {

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        int skeletonWidth = skeleton.getPortW();
        int skeletonHeight = skeleton.getPortH();
        // The port's aspect ratio, for example 600 by 800 gives 0.75, is handed to RatioHelper to
        // get the viewport for this canvas.
        float ratio = skeletonWidth * 1f / skeletonHeight;
        Size viewport = RatioHelper.getViewportSize(canvasWidth, canvasHeight, ratio);
        int viewportWidth = viewport.getWidth();
        int viewportHeight = viewport.getHeight();

        // The draw size never exceeds the port size, so a larger canvas does not enlarge the
        // skeleton past it.
        int drawWidth = Math.min(skeletonWidth, viewportWidth);
        int drawHeight = Math.min(skeletonHeight, viewportHeight);

        matrix.reset();
        // The scale is halved so that a coordinate of 1 lands half the draw size from the centre.
        // The post calls apply in order: scale, then rotate about the origin, then translate.
        matrix.postScale(drawWidth / 2f, drawHeight / 2f);
        matrix.postRotate(skeleton.getRotation(), 0, 0);
        // Maps a centre ratio from -1..1 to a fraction of the canvas: -1 gives 0 (left or top
        // edge), 0 gives 0.5 (the middle) and 1 gives 1.
        float cx = (skeleton.getPortRatioCenterX() + 1) / 2f;
        float cy = (skeleton.getPortRatioCenterY() + 1) / 2f;
        matrix.postTranslate(canvasWidth * cx, canvasHeight * cy);

        Point[] points = skeleton.getPoints();

        for (Bone bone : BONES) {
            int color = bone.color;
            // Dim bones that are not related to the selected point or skeleton.
            if (pointMes != null) {
                // When a point is selected, every bone that does not end at that point is dimmed.
                // A bone that does end at it, and every bone when the selection is not a point, is
                // dimmed only if skeletonId is neither -2 nor this skeleton's id.
                if (!pointMes.isPoint() || pointMes.pointIdx == bone.from - 1 || pointMes.pointIdx == bone.to - 1) {
                    if (pointMes.skeletonId != -2 && pointMes.skeletonId != skeleton.getId()) {
                        // The mask keeps RGB and cuts the alpha from 0xB3 to 0xB3 & 0x33 = 0x33,
                        // about 20 percent opacity.
                        color &= 0x33FFFFFF;
                    }
                } else {
                    color &= 0x33FFFFFF;
                }
            }
            paint.setColor(color);
            Point src = points[bone.from - 1];
            srcBuffer[0] = src.x;
            srcBuffer[1] = src.y;
            matrix.mapPoints(srcBuffer);

            Point end = points[bone.to - 1];
            dstBuffer[0] = end.x;
            dstBuffer[1] = end.y;
            matrix.mapPoints(dstBuffer);
            // The oval spans the full mapped bone length and is twice strokeWidth thick.
            float width = GeometryUtil.getDistance(srcBuffer[0], srcBuffer[1], dstBuffer[0], dstBuffer[1]);
            float height = strokeWidth * 2;

            float posX = (srcBuffer[0] + dstBuffer[0]) / 2f;
            float posY = (srcBuffer[1] + dstBuffer[1]) / 2f;
            float angle = GeometryUtil.getAngle(
                    srcBuffer[0], srcBuffer[1], dstBuffer[0], dstBuffer[1]
            );

            // save and restore keep the rotation to this bone; without restore, every later bone
            // and joint would also be rotated.
            canvas.save();
            // Turning the axis-aligned oval about the bone's midpoint, by the angle GeometryUtil
            // gives for the segment, lines it up with the bone.
            canvas.rotate(angle, posX, posY);
            float left = posX - width / 2f;
            float right = posX + width / 2f;
            float top = posY - height / 2f;
            float bottom = posY + height / 2f;
            canvas.drawOval(left, top, right, bottom, paint);
            canvas.restore();
        }

        // Joints are drawn after all bones so they sit on top.
        for (int i = 0; i < points.length; i++) {
            Point point = points[i];
            srcBuffer[0] = point.x;
            srcBuffer[1] = point.y;
            matrix.mapPoints(srcBuffer);
            paint.setColor(POINT_COLORS[i]);
            float left = srcBuffer[0] - strokeWidth;
            float right = srcBuffer[0] + strokeWidth;
            float top = srcBuffer[1] - strokeWidth;
            float bottom = srcBuffer[1] + strokeWidth;
            canvas.drawOval(left, top, right, bottom, paint);
        }
    }

    /**
     * Works like drawBones, but multiplies the matrix scale by scale. The stroke width and the
     * centre translation are not scaled. PoseBitmapRenderer calls this on a bitmap already sized
     * to the view times scale.
     */
    public void drawBonesScaled(PointMes pointMes, Canvas canvas, int strokeWidth, float scale) {

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        int skeletonWidth = skeleton.getPortW();
        int skeletonHeight = skeleton.getPortH();
        float ratio = skeletonWidth * 1f / skeletonHeight;
        Size viewport = RatioHelper.getViewportSize(canvasWidth, canvasHeight, ratio);
        int viewportWidth = viewport.getWidth();
        int viewportHeight = viewport.getHeight();

        int drawWidth = Math.min(skeletonWidth, viewportWidth);
        int drawHeight = Math.min(skeletonHeight, viewportHeight);

        matrix.reset();
        // For example, a draw width of 540 with scale 2 puts a coordinate of 1 at 540 px from the
        // centre.
        matrix.postScale(drawWidth / 2f * scale, drawHeight / 2f * scale);
        matrix.postRotate(skeleton.getRotation(), 0, 0);
        float cx = (skeleton.getPortRatioCenterX() + 1) / 2f;
        float cy = (skeleton.getPortRatioCenterY() + 1) / 2f;
        matrix.postTranslate(canvasWidth * cx, canvasHeight * cy);

        Point[] points = skeleton.getPoints();

        for (Bone bone : BONES) {

            int color = bone.color;

            // Dim bones that are not related to the selected point or skeleton.
            if (pointMes != null) {
                // Same dimming rule as drawBones.
                if (!pointMes.isPoint() || pointMes.pointIdx == bone.from - 1 || pointMes.pointIdx == bone.to - 1) {
                    if (pointMes.skeletonId != -2 && pointMes.skeletonId != skeleton.getId()) {
                        color &= 0x33FFFFFF;
                    }
                } else {
                    color &= 0x33FFFFFF;
                }
            }

            paint.setColor(color);
            Point src = points[bone.from - 1];
            srcBuffer[0] = src.x;
            srcBuffer[1] = src.y;
            matrix.mapPoints(srcBuffer);

            Point end = points[bone.to - 1];
            dstBuffer[0] = end.x;
            dstBuffer[1] = end.y;
            matrix.mapPoints(dstBuffer);
            float width = GeometryUtil.getDistance(srcBuffer[0], srcBuffer[1], dstBuffer[0], dstBuffer[1]);
            // The thickness stays at twice strokeWidth, unaffected by scale.
            float height = strokeWidth * 2;

            float posX = (srcBuffer[0] + dstBuffer[0]) / 2f;
            float posY = (srcBuffer[1] + dstBuffer[1]) / 2f;
            float angle = GeometryUtil.getAngle(
                    srcBuffer[0], srcBuffer[1], dstBuffer[0], dstBuffer[1]
            );

            canvas.save();
            canvas.rotate(angle, posX, posY);
            float left = posX - width / 2f;
            float right = posX + width / 2f;
            float top = posY - height / 2f;
            float bottom = posY + height / 2f;
            canvas.drawOval(left, top, right, bottom, paint);
            canvas.restore();
        }

        for (int i = 0; i < points.length; i++) {
            Point point = points[i];
            srcBuffer[0] = point.x;
            srcBuffer[1] = point.y;
            matrix.mapPoints(srcBuffer);
            paint.setColor(POINT_COLORS[i]);
            float left = srcBuffer[0] - strokeWidth;
            float right = srcBuffer[0] + strokeWidth;
            float top = srcBuffer[1] - strokeWidth;
            float bottom = srcBuffer[1] + strokeWidth;
            canvas.drawOval(left, top, right, bottom, paint);
        }
    }
}
