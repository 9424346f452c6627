/*
 * Converts pose geometry between a skeleton's own point units and view pixels: each point is
 * scaled by half the skeleton's port size, rotated by the skeleton's rotation, and moved to a
 * center derived from its port ratio center and the view size. The same mapping drives hit testing
 * in findPoint and the pixel bounding boxes of a skeleton or a whole pose, while scaleSkeleton and
 * clear edit the model directly. All work goes through static scratch matrices, arrays and rects,
 * so callers must copy a returned array or rect before the next call and must not call these
 * methods from several threads at once.
 */
package app.pose;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Size;

import color.ColorUtil;
import com.dranonix.art.generator.renderModel.Point;
import com.dranonix.art.generator.renderModel.PointMes;
import com.dranonix.art.generator.renderModel.Pose;
import com.dranonix.art.generator.renderModel.RatioHelper;
import com.dranonix.art.generator.renderModel.Skeleton;
import com.dranonix.art.generator.utils.DensityUtils;

public enum PoseGeometry {
    INS,
    ;

    /**
     * Returned by calcSkeletonFrame and overwritten by each of its calls.
     */
    private static final RectF scratchRect = new RectF();
    /**
     * Returned by calcPointCoord; calcPoseFrameWithTransform maps it in place after each call.
     */
    private static final float[] scratchCoord = {0, 0};
    private static final Matrix scratchMatrix = new Matrix();
    private static final float[] scratchPoint = new float[2];
    private static final float[] scratchBuffer = new float[2];

    /**
     * A touch closer than 10 dp, in pixels, to a mapped point selects that point.
     */
    private static final int hitRadius = DensityUtils.dpToPx(10);

    private static final Matrix scratchMatrix2 = new Matrix();
    private static final Point scratchPointObj = new Point();
    /**
     * Shared result of both calcPoseFrame methods.
     */
    private static final RectF poseFrame = new RectF();
    private static final Matrix poseMatrix = new Matrix();


    /**
     * Returns the first point within hitRadius of the touch, with skeletonId and pointIdx set. If
     * no point is hit, the touch is mapped back into point units and only skeletonId is set when
     * it lies inside the box spanned by the points in those units. A null skeleton, or a touch
     * outside that box, gives an unmodified PointMes.
     */
    private static PointMes hitTestSkeleton(Skeleton skeleton, int portW, int portH, float x, float y) {
        PointMes res = new PointMes();
        if (skeleton == null) return res;

        final int w = skeleton.getPortW();
        final int h = skeleton.getPortH();

        scratchMatrix.reset();
        // Scale comes before rotate, as in calcPointCoord and the skeleton drawing.
        scratchMatrix.postScale(w / 2f, h / 2f);
        scratchMatrix.postRotate(skeleton.getRotation());
        scratchMatrix.postTranslate(
                (1f + skeleton.getPortRatioCenterX()) * portW / 2f,
                (1f + skeleton.getPortRatioCenterY()) * portH / 2f
        );

        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;

        int idx = 0;
        for (final Point u : skeleton.getPoints()) {

            // The point-unit bounds are gathered during the same pass, for the fallback box test
            // after the loop.
            minX = Math.min(minX, u.x);
            maxX = Math.max(maxX, u.x);

            minY = Math.min(minY, u.y);
            maxY = Math.max(maxY, u.y);

            scratchPoint[0] = u.x;
            scratchPoint[1] = u.y;
            scratchMatrix.mapPoints(scratchPoint);
            // Returning on the first hit means an earlier point wins when two points' hit circles
            // overlap.
            if (isWithinHitRadius(scratchPoint[0], scratchPoint[1], x, y)) {
                res.skeletonId = skeleton.getId();
                res.pointIdx = idx;
                return res;
            }

            idx ++;
        }

        // In-place inversion lets the box test run in unrotated point space. A touch inside a
        // rotated skeleton's own box then still counts even where the screen-aligned bounds would
        // differ.
        scratchMatrix.invert(scratchMatrix);

        scratchPoint[0] = x;
        scratchPoint[1] = y;
        scratchMatrix.mapPoints(scratchPoint);

        // E.g. points with x from -0.5 to 0.5: a touch that maps back to x = 0.2 passes the x
        // test.
        if (scratchPoint[0] >= minX && scratchPoint[0] <= maxX
            && scratchPoint[1] >= minY && scratchPoint[1] <= maxY) {
            res.skeletonId = skeleton.getId();
        }
        return res;
    }

    /**
     * 距离是否在 hit 半径下
     * @param x1 x1
     * @param y1 y1
     * @param x2 x2
     * @param y2 y2
     * @return b
     */
    private static boolean isWithinHitRadius(float x1, float y1, float x2, float y2) {
        return ColorUtil.colorDistance(x1, y1, x2, y2) < hitRadius;
    }

    /**
     * 计算骨骼显示屏幕宽高
     * @param s 骨骼
     * @param viewWidth 屏幕宽
     * @param viewHeight 屏幕高
     */
    public static void calcAndSetPortSize(Skeleton s, int viewWidth, int viewHeight, float ratio) {
        if (s == null) return;
        // Each skeleton's port size comes from the view size and the ratio, and calcPointCoord and
        // the hit test scale points by it.
        Size sz = RatioHelper.getViewportSize(viewWidth, viewHeight,ratio);
        s.setPortW(sz.getWidth());
        s.setPortH(sz.getHeight());
    }

    /**
     * 计算实际坐标 (基于屏幕坐标系)
     * @param s s
     * @param p p
     * @param w  canvas width
     * @param h  canvas height
     * @return 屏幕坐标系
     */
    public static float[] calcPointCoord(Skeleton s, Point p, int w, int h) {
        // A null point returns whatever the previous call left in scratchCoord.
        if (p == null) return scratchCoord;
        scratchMatrix.reset();
        // Example with rotation 0: port width 400, point x 0.5, view width 1000 and ratio center 0
        // give 0.5 * 200 + 500 = 600.
        scratchMatrix.postScale(s.getPortW() / 2f, s.getPortH() / 2f);
        scratchMatrix.postRotate(s.getRotation());
        scratchMatrix.postTranslate(
                (1f + s.getPortRatioCenterX()) * w / 2f,
                (1f + s.getPortRatioCenterY()) * h / 2f
        );
        scratchCoord[0] = p.x;
        scratchCoord[1] = p.y;
        scratchMatrix.mapPoints(scratchCoord);
        return scratchCoord;
    }

    /**
     * 计算姿势外接盒子 (视图像素坐标)
     * @param p p
     * @param w 屏幕宽
     * @param h 屏幕高
     * @return rect
     */
    public static RectF calcPoseFrame(Pose p, int w, int h) {

        // Inverted extremes let the first point set all four edges. With no skeletons or points,
        // the frame stays with left greater than right.
        poseFrame.set(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);

        for (final Skeleton use : p.skeletons) {

            for (final Point point : use.getPoints()) {

                float[] coord = calcPointCoord(use, point, w, h);
                poseFrame.left = Math.min(poseFrame.left, coord[0]);
                poseFrame.right = Math.max(poseFrame.right, coord[0]);
                poseFrame.top = Math.min(poseFrame.top, coord[1]);
                poseFrame.bottom = Math.max(poseFrame.bottom, coord[1]);
            }
        }

        return poseFrame;
    }

    /**
     * 计算姿势外接盒子 （带旋转角度)
     * @param p p
     * @param w 屏幕宽
     * @param h 屏幕高
     * @return rect
     */
    public static RectF calcPoseFrameWithTransform(Pose p, int w, int h, float transform) {

        // First pass: every pixel point is rotated by -transform about the origin, and the bounds
        // are taken in that rotated frame.
        poseFrame.set(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);

        poseMatrix.reset();
        poseMatrix.postRotate(-transform);

        for (final Skeleton use : p.skeletons) {
            for (final Point point : use.getPoints()) {

                float[] coord = calcPointCoord(use, point, w, h);
                poseMatrix.mapPoints(coord);

                poseFrame.left = Math.min(poseFrame.left, coord[0]);
                poseFrame.right = Math.max(poseFrame.right, coord[0]);
                poseFrame.top = Math.min(poseFrame.top, coord[1]);
                poseFrame.bottom = Math.max(poseFrame.bottom, coord[1]);
            }
        }

        // The first box's center is rotated back by +transform, giving that center in view pixels.
        poseMatrix.reset();
        poseMatrix.postRotate(transform);
        float[] coord = new float[]{poseFrame.centerX(), poseFrame.centerY()};
        poseMatrix.mapPoints(coord);


        // Second pass: rotating about that center keeps the box the same size as the first pass.
        // Rotating the returned rect by transform about its center then covers every point in view
        // pixels. With transform 0, both passes give the same result as calcPoseFrame.
        poseMatrix.reset();
        poseMatrix.postRotate(-transform, coord[0], coord[1]);
        poseFrame.set(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);

        for (final Skeleton use : p.skeletons) {
            for (final Point point : use.getPoints()) {

                float[] _coord = calcPointCoord(use, point, w, h);
                poseMatrix.mapPoints(_coord);

                poseFrame.left = Math.min(poseFrame.left, _coord[0]);
                poseFrame.right = Math.max(poseFrame.right, _coord[0]);
                poseFrame.top = Math.min(poseFrame.top, _coord[1]);
                poseFrame.bottom = Math.max(poseFrame.bottom, _coord[1]);
            }
        }
        return poseFrame;
    }
    /**
     * 计算骨骼框中心比例坐标
     * @param s s
     * @return 中心坐标
     */
    public static Point calcSkeletonCenterRatioCoord(Skeleton s) {
        // Returns the center of the points' box in point units, not their mean, e.g. x values -1,
        // 0 and 0.5 give -0.25. With no points, the extremes cancel and the center is (0,0).
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (final Point u : s.getPoints()) {

            minX = Math.min(minX, u.x);
            maxX = Math.max(maxX, u.x);

            minY = Math.min(minY, u.y);
            maxY = Math.max(maxY, u.y);
        }

        return new Point(
                (minX + maxX) / 2f,
                (minY + maxY) / 2f
        );
    }

    /**
     * 计算骨骼框 (视图像素坐标)
     * @param s s
     * @param w 屏幕宽
     * @param h 屏幕高
     * @return rect
     */
    public static RectF calcSkeletonFrame(Skeleton s, int w, int h) {
        // A null skeleton returns whatever the previous call left in scratchRect.
        if (s == null) return scratchRect;

        final float deltaX = (1f + s.getPortRatioCenterX()) * w / 2f;
        final float deltaY = (1f + s.getPortRatioCenterY()) * h / 2f;
        final float sw = s.getPortW();
        final float sh = s.getPortH();


        final Point[] pp = s.getPoints();

        scratchRect.set(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);

        for (final Point point : pp) {

            scratchRect.left = Math.min(scratchRect.left, point.x);
            scratchRect.right = Math.max(scratchRect.right, point.x);

            scratchRect.top = Math.min(scratchRect.top, point.y);
            scratchRect.bottom = Math.max(scratchRect.bottom, point.y);
        }

        // Converts the point-unit box to pixels relative to the skeleton's own origin, before
        // rotation and placement.
        scratchRect.left = scratchRect.left * sw / 2f;
        scratchRect.right = scratchRect.right * sw / 2f;

        scratchRect.top = scratchRect.top * sh / 2f;
        scratchRect.bottom = scratchRect.bottom * sh / 2f;
        // Only the box center is rotated. Width and height stay those of the unrotated box. E.g. a
        // 200 by 100 box centered at (100,50) rotated 90 degrees is centered at (-50,100) and
        // stays 200 wide.
        scratchCoord[0] = scratchRect.centerX();
        scratchCoord[1] = scratchRect.centerY();
        scratchMatrix.reset();
        scratchMatrix.postRotate(s.getRotation());
        scratchMatrix.mapPoints(scratchCoord);


        final float centerX = scratchCoord[0];
        final float centerY = scratchCoord[1];

        final float widHalf = scratchRect.width() / 2f;
        final float heiHalf = scratchRect.height() / 2f;
        // The view-pixel offset of the skeleton center is added last, as in calcPointCoord.
        scratchRect.left = centerX - widHalf + deltaX;
        scratchRect.right = centerX + widHalf + deltaX;

        scratchRect.top = centerY - heiHalf + deltaY;
        scratchRect.bottom = centerY + heiHalf + deltaY;

        return scratchRect;
    }

    /**
     * 清空
     * @param p p
     */
    public static void clear(Pose p) {

        if (p == null || p.skeletons == null) return;

        p.skeletons.clear();
    }

    /**
     * 寻找选中点
     * @param p p
     * @param portW 屏幕宽
     * @param portH 屏幕高
     * @param x x
     * @param y y
     * @return 选中点信息
     */
    public static PointMes findPoint(Pose p, int portW, int portH, float x, float y) {
        PointMes point = new PointMes();
        if (p == null) return point;
        // The last skeleton in the list is tested first. The first result whose exists() is true
        // ends the search; an empty list returns a fresh PointMes.
        for (int i = p.skeletons.size() - 1; i >= 0; i --) {
            point = hitTestSkeleton(p.skeletons.get(i), portW, portH, x, y);
            if (point.exists()) {
                break;
            }
        }
        return point;
    }

    /**
     * 寻找骨骼
     * @param id 骨骼id
     * @return 骨骼
     */
    public static Skeleton findSkeleton(Pose pose, long id) {
        if (pose == null) return null;
        // With duplicate ids, the first matching skeleton in list order is returned; no match
        // gives null.
        for (Skeleton s : pose.skeletons) {
            if (s.getId() == id) {
                return s;
            }
        }
        return null;
    }

    /**
     * 寻找骨骼
     * @param m pointMes
     * @return 骨骼
     */
    public static Skeleton findSkeleton(Pose pose, PointMes m) {
        if (pose == null || m == null) return null;

        for (Skeleton s : pose.skeletons) {
            if (s.getId() == m.skeletonId) {
                return s;
            }
        }
        return null;
    }

    /**
     * 比例骨骼
     * @param skeleton skeleton
     * @param mul 比例
     */
    public static void scaleSkeleton(Skeleton skeleton, float mul) {
        // Scales about the center of the points' box, so that center stays fixed.
        Point centerWrapPoint = PoseGeometry.calcSkeletonCenterRatioCoord(skeleton);
        scaleSkeleton(skeleton, mul, centerWrapPoint.x, centerWrapPoint.y);
    }

    /**
     * 比例骨骼
     */
    public static void scaleSkeleton(Skeleton skeleton, float mul, float x, float y) {
        // Each point moves along its offset from (x,y), e.g. mul 2 about 0.25 takes 0.5 to 0.75.
        // Mul 1 leaves points unchanged and mul 0 collapses them onto (x,y).
        for (Point u : skeleton.getPoints()) {
            u.x = (u.x - x) * mul + x;
            u.y = (u.y - y) * mul + y;
        }
    }

    /**
     * 计算骨骼显示窗口大小
     * @param p p
     * @param w 视图宽
     * @param h 视图高
     */
    public static void calcAndSetPortSize(Pose p, int w, int h) {
        if (p == null) return;
        // One ratio from the pose sizes the port of every skeleton.
        float ratio = p.getRatioValue();
        for (Skeleton u : p.skeletons) {
            calcAndSetPortSize(u, w, h, ratio);
        }
    }
}
